package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A stand-in for the Google Mobile Ads SDK (not the real SDK), written from this project's calls.
 * The older interstitial, made with a Context. Loads and shows answer on the main looper; a shown
 * ad opens and, a moment later, is closed by the viewer.
 */
public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The real class throws IllegalStateException when no ad unit id is set. Here that load fails
     * with code 1 a moment later.
     */
    public void loadAd(AdRequest adRequest) {
        loading = true;
        final String unitId = adUnitId;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            int error = StandInLoad.loadError(context, unitId);
            loading = false;
            loaded = error < 0;
            if (adListener == null) {
                return;
            }
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(error);
            }
        }, 100);
    }

    /**
     * Shows the loaded ad once; an ad that is not loaded is not shown.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // No ad screen appears: the listener only hears opened, then closed.
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }, 100);
        main.postDelayed(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }, 200);
    }
}
