package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A stand-in for the Google Mobile Ads SDK (not the real SDK), written from this project's calls.
 * A banner view: a load answers on the main looper, a moment later.
 */
public final class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * The listener is read when the load answers, so it may be set after loadAd.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The real AdView throws IllegalStateException when the size or ad unit id is unset. This one
     * fetches and draws nothing, and a missing id is reported as error 1.
     */
    public void loadAd(AdRequest adRequest) {
        final String unitId = adUnitId;
        handler.postDelayed(() -> {
            int error = StandInLoad.loadError(getContext(), unitId);
            if (adListener == null) {
                return;
            }
            if (error < 0) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(error);
            }
        }, 100);
    }

    /** Drops the loads still pending, so the listener hears nothing more. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
