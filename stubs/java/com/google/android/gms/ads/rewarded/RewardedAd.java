package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInLoad;

/**
 * A stand-in for the Google Mobile Ads SDK (not the real SDK), written from this project's calls.
 * The older rewarded ad, made with a Context and an ad unit id. Loads and shows answer on the
 * main looper; a shown ad opens, is watched to the end (the reward is earned) and closed.
 */
public class RewardedAd {

    private final Context context;
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            int error = StandInLoad.loadError(context, adUnitId);
            loaded = error < 0;
            if (loaded) {
                callback.onRewardedAdLoaded();
            } else {
                callback.onRewardedAdFailedToLoad(error);
            }
        }, 100);
    }

    /**
     * Shows the loaded ad once; an ad that is not loaded fails with 2 (not ready).
     */
    public void show(Activity activity, final RewardedAdCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!loaded) {
            main.postDelayed(() -> callback.onRewardedAdFailedToShow(2), 100);
            return;
        }
        loaded = false;
        // Nothing is displayed and the activity is unused. Unlike with a real viewer, every shown
        // ad grants the reward just before it closes.
        main.postDelayed(callback::onRewardedAdOpened, 100);
        main.postDelayed(() -> {
            callback.onUserEarnedReward(new RewardItem() {
            });
            callback.onRewardedAdClosed();
        }, 200);
    }
}
