package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * The load and show steps that MaxInterstitialAd and MaxRewardedAd share, and the ad and error
 * values that the stand-in reports. Every callback runs on the main looper: a load answers after
 * LOAD_MS (an empty unit id fails to load), a shown ad is displayed after SHOW_MS and closed by the
 * user WATCH_MS later. An ad is ready from its load until it is shown.
 */
abstract class StandInAd {

    static final long LOAD_MS = 5000;
    static final long SHOW_MS = 500;
    static final long WATCH_MS = 5000;
    static final MaxError ERROR = new MaxError() {
    };

    final String adUnitId;
    final MaxAd ad;
    MaxAdListener listener;
    private boolean ready;

    StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.ad = ad(adUnitId);
    }

    static MaxAd ad(final String adUnitId) {
        return new MaxAd() {
            @Override
            public String getAdUnitId() {
                return adUnitId;
            }
        };
    }

    static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdLoadFailed(adUnitId, ERROR);
                } else {
                    ready = true;
                    listener.onAdLoaded(ad);
                }
            }
        }, LOAD_MS);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        if (!ready) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdDisplayFailed(ad, ERROR);
                }
            }, SHOW_MS);
            return;
        }
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                onVideoStarted();
            }
        }, SHOW_MS);
        post(new Runnable() {
            @Override
            public void run() {
                onVideoEnded();
                listener.onAdHidden(ad);
            }
        }, SHOW_MS + WATCH_MS);
    }

    /** Runs right after onAdDisplayed. */
    void onVideoStarted() {
    }

    /** Runs when the user has watched the ad, right before onAdHidden. */
    void onVideoEnded() {
    }
}
