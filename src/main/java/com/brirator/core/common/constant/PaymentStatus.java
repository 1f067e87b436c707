/*
 * Codes are 0 for success, 1 for finished, -1 for fail, and -100 to -102 for not run, unsupported
 * and cancelled. FINISH is the only positive code and is distinct from SUCCESS.
 */
package com.brirator.core.common.constant;

/**
 * Result of the store payment step. NULL means the step did not run.
 */
public enum PaymentStatus {
    SUCCESS(0, "success"),
    FAIL(-1, "fail"),
    NULL(-100, "not run"),
    UNSUPPORT(-101, "Google services not supported"),
    CANCEL(-102, "cancelled"),
    FINISH(1, "finished");

    private final int code;
    private final String des;

    PaymentStatus(int code, String des) {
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
