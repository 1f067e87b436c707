package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * A banner (320x50 dp) or MREC (300x250 dp) view. A load answers on the main looper after
 * StandInAd.LOAD_MS: an empty unit id fails to load; otherwise the view holds a blank creative of
 * its format's size, placed by the view's gravity, and reports the ad loaded and displayed. The
 * stand-in never refreshes on a timer (a repeating task would keep the main looper from running
 * dry), so starting and stopping auto-refresh change nothing.
 */
public class MaxAdView extends RelativeLayout {

    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdLoadFailed(adUnitId, StandInAd.ERROR);
                    return;
                }
                if (getChildCount() == 0) {
                    boolean mrec = adFormat == MaxAdFormat.MREC;
                    addView(new View(getContext()), new LayoutParams(
                            AppLovinSdkUtils.dpToPx(getContext(), mrec ? 300 : 320),
                            AppLovinSdkUtils.dpToPx(getContext(), mrec ? 250 : 50)));
                }
                MaxAd ad = StandInAd.ad(adUnitId);
                listener.onAdLoaded(ad);
                listener.onAdDisplayed(ad);
            }
        }, StandInAd.LOAD_MS);
    }

    /** Drops the loads still pending, so the listener hears nothing more. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }
}
