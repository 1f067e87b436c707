/*
 * Base MAX interstitial listener; subclasses implement needReload and interstitialStatus. A load
 * failure asks for a reload after an exponentially growing delay. Display, hide and click are
 * reported as AdStatus values; a hide or a display failure asks for an immediate reload.
 */
package com.brirator.applovinmax.listener;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.concurrent.TimeUnit;

public abstract class InterstitialAdListener implements MaxAdListener {

    /**
     * Number of load failures in a row; onAdLoaded sets it back to zero.
     */
    private int retryAttempt;

    public abstract void needReload(String adUnitId);

    public abstract void interstitialStatus(AdStatus adStatus, String adUnitId);

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Interstitial ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttempt++;
        // Example: failure 3 waits 8 s, and from the sixth failure on the wait stays at 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // The Handler is bound to the Looper of the thread delivering this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                needReload(adUnitId);
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        needReload(ad.getAdUnitId());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        interstitialStatus(AdStatus.ADS_OPENED, ad.getAdUnitId());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        interstitialStatus(AdStatus.ADS_CLOSED, ad.getAdUnitId());
        // The close status goes out first, then a fresh ad is requested for the same unit.
        needReload(ad.getAdUnitId());
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        interstitialStatus(AdStatus.ADS_CLICKED, ad.getAdUnitId());
    }

}
