package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * A full-screen ad of one ad unit; loads and shows as StandInAd describes.
 */
public class MaxInterstitialAd extends StandInAd {

    /**
     * Ignores the activity, which the SDK shows the ad over.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
