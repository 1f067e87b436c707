/*
 * Base MAX banner listener that subclasses finish by implementing needReload and bannerStatus. A
 * load failure asks for a reload after a delay that grows with each failure, and a successful load
 * resets the count. Display, hide and click are reported as AdStatus values; a display failure or
 * a hide asks for an immediate reload.
 */
package com.brirator.applovinmax.listener;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.brirator.core.common.util.LogUtil;

import java.util.concurrent.TimeUnit;

public abstract class BannerAdListener implements MaxAdViewAdListener {

    /**
     * Number of load failures in a row since the last successful load.
     */
    private int retryAttempt;

    public abstract void needReload(String adUnitId);

    public abstract void bannerStatus(AdStatus adStatus, String adUnitId);

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttempt++;
        // Example: failure 1 waits 2 s, failure 2 waits 4 s, and failure 6 and later all wait 64
        // s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // The no-argument Handler uses the calling thread's Looper, so this callback must arrive
        // on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                needReload(adUnitId);
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A display failure reloads at once, without backoff, and leaves the retry count as it is.
        needReload(ad.getAdUnitId());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        LogUtil.e("BannerListener  ADS_OPENED");
        bannerStatus(AdStatus.ADS_OPENED, ad.getAdUnitId());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        LogUtil.e("BannerListener  ADS_CLOSED");
        bannerStatus(AdStatus.ADS_CLOSED, ad.getAdUnitId());
        // The close status is reported before the reload is requested.
        needReload(ad.getAdUnitId());
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        LogUtil.e("BannerListener  ADS_CLICKED");
        bannerStatus(AdStatus.ADS_CLICKED, ad.getAdUnitId());
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

}
