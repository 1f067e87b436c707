package com.google.android.gms.ads;

/**
 * A stand-in for the Google Mobile Ads SDK (not the real SDK), written from this project's calls.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
