/*
 * Uses the payment enums' codes for success (0), fail (-1) and cancel (-102), but has no -100
 * not-run value.
 */
package com.brirator.core.common.constant;

/**
 * Result of a share.
 */
public enum ShareStatus {
    SUCCESS(0, "success"),
    FAIL(-1, "fail"),
    CANCEL(-102, "cancelled");

    private final int code;
    private final String des;

    ShareStatus(int code, String des) {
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
