package com.google.android.gms.ads.rewarded;

/**
 * A stand-in for the Google Mobile Ads SDK (not the real SDK), written from this project's calls.
 * The older show callback of RewardedAd.
 */
public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    /**
     * The older form, with the error code (2 not ready).
     */
    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
