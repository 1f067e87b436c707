/*
 * Negative codes are failures and 0 is success. Codes 100 to 103 report authorization,
 * authorization failure, cancel and logout.
 */
package com.brirator.core.common.constant;

/**
 * Result codes of init, login and queries. The SDK server answers 0 for success.
 */
public enum StatusCode {
    SUCCESS(0, "success"),
    FAIL(-1, "fail"),
    FAIL_NONETWORK(-2, "network unavailable"),
    AUTHORIZED(100, "authorized"),
    AUTHFAIL(101, "authorization failed"),
    CANCEL(102, "cancelled"),
    LOGOUT_SUCCESS(103, "logout success");

    private final int code;
    private final String des;

    StatusCode(int code, String des) {
        this.code = code;
        this.des = des;
    }

    public int getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }

    /**
     * The constant with this code, FAIL for an unknown code.
     */
    public static StatusCode fromStatusCode(int code) {
        for (StatusCode statusCode : values()) {
            if (statusCode.code == code) {
                return statusCode;
            }
        }
        // An unknown code falls back to FAIL. For example, fromStatusCode(5) returns FAIL with
        // code -1, so an unrecognized server answer reads as a failure, never as null.
        return FAIL;
    }
}
