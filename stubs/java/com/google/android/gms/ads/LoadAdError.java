package com.google.android.gms.ads;

/**
 * A stand-in for the Google Mobile Ads SDK (not the real SDK), written from this project's calls.
 */
public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
