package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * A rewarded ad: one instance per ad unit. A shown ad reports the video started after it is
 * displayed, and the video completed and the user rewarded before it is hidden.
 */
public class MaxRewardedAd extends StandInAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Ignores the activity, which the SDK shows the ad over.
     */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd rewardedAd = INSTANCES.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onVideoStarted() {
        ((MaxRewardedAdListener) listener).onRewardedVideoStarted(ad);
    }

    @Override
    void onVideoEnded() {
        MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
        rewardedListener.onRewardedVideoCompleted(ad);
        // This reward has no label or amount, unlike the SDK's MaxReward.
        rewardedListener.onUserRewarded(ad, new MaxReward() {
        });
    }
}
