package com.google.android.gms.ads;

/**
 * A stand-in for the Google Mobile Ads SDK (not the real SDK), written from this project's calls.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    /**
     * The older form, with the error code (1 invalid request, 2 network error).
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
