package com.google.android.gms.ads;

/**
 * A stand-in for the Google Mobile Ads SDK (not the real SDK), written from this project's calls.
 */
public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
