/*
 * Base MAX MREC listener; subclasses implement needReload and mrecStatus. Only a load failure
 * leads to a reload request, after an exponentially growing delay, and only a click is reported as
 * an AdStatus. Display, hide, expand, collapse and display failure are only logged.
 */
package com.brirator.applovinmax.listener;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.brirator.core.common.util.LogUtil;

import java.util.concurrent.TimeUnit;

public abstract class MrecAdListener implements MaxAdViewAdListener {

    /**
     * Number of load failures in a row since the last success; it sets the backoff exponent.
     */
    private int retryAttempt;

    public abstract void needReload(String adUnitId);

    public abstract void mrecStatus(AdStatus adStatus, String adUnitId);

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        LogUtil.e("MaxMRECListener  onAdLoadFailed");
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttempt++;
        // Example: failure 4 waits 16 s, and any failure count of six or more waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // The no-argument Handler needs a Looper on the thread that delivers this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                needReload(adUnitId);
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Only logs; no reload is requested after a display failure.
        LogUtil.e("MaxMRECListener  onAdDisplayFailed");
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        LogUtil.e("MaxMRECListener  onAdClicked");
        // A click is the only event this listener reports through mrecStatus.
        mrecStatus(AdStatus.ADS_CLICKED, ad.getAdUnitId());
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        LogUtil.e("MaxMRECListener  onAdExpanded");

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        LogUtil.e("MaxMRECListener  onAdCollapsed");

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        LogUtil.e("MaxMRECListener  onAdDisplayed");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        LogUtil.e("MaxMRECListener  onAdHidden");
    }

}
