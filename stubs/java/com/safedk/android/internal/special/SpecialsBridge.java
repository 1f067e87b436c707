package com.safedk.android.internal.special;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

/**
 * A stand-in for SafeDK's SpecialsBridge (not the real SDK), written from this project's calls:
 * it shows the ad it is given.
 */
public class SpecialsBridge {

    public static void rewardedAdShow(RewardedAd rewardedAd, Activity activity, RewardedAdCallback callback) {
        rewardedAd.show(activity, callback);
    }

    public static void interstitialAdShow(InterstitialAd interstitialAd) {
        interstitialAd.show();
    }
}
