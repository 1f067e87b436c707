/*
 * Each outcome has an int code and a description. Success is 0 and the not-run marker is -100, the
 * same codes that NotifyServerStatus and PaymentStatus use.
 */
package com.brirator.core.common.constant;

/**
 * Result of creating an order on the SDK server. NULL means the step did not run.
 */
public enum CreateOrderStatus {
    SUCCESS(0, "success"),
    NULL(-100, "not run");

    private final int code;
    private final String des;

    CreateOrderStatus(int code, String des) {
        this.code = code;
        this.des = des;
    }

    public int getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }
}
