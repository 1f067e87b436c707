package com.applovin.mediation;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * Called on the main thread as an ad loads, shows and closes.
 */
public interface MaxAdListener {

    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);
}
