/*
 * Uses the same code scheme as CreateOrderStatus and PaymentStatus: 0 for success and -100 for a
 * step that did not run.
 */
package com.brirator.core.common.constant;

/**
 * Result of notifying the SDK server of a purchase. NULL means the step did not run.
 */
public enum NotifyServerStatus {
    SUCCESS(0, "success"),
    NULL(-100, "not run");

    private final int code;
    private final String des;

    NotifyServerStatus(int code, String des) {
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
