package com.google.android.gms.ads.rewarded;

/**
 * A stand-in for the Google Mobile Ads SDK (not the real SDK), written from this project's calls.
 * The older load callback of RewardedAd.
 */
public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    /**
     * The older form, with the error code (1 invalid request, 2 network error).
     */
    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
