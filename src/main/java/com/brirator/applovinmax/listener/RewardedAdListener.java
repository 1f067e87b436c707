/*
 * Base MAX rewarded listener; subclasses implement needReload and rewardedStatus. A load failure
 * asks for a reload after an exponentially growing delay, and a successful load resets the count.
 * A display failure asks for an immediate reload, and so does a hide, after ADS_CLOSED has been
 * reported. The reward flag is cleared when a video starts and set when a reward is granted.
 */
package com.brirator.applovinmax.listener;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.concurrent.TimeUnit;

/**
 * Records whether the user earned a reward during the current video. Status is reported through
 * rewardedStatus.
 */
public abstract class RewardedAdListener implements MaxRewardedAdListener {

    private int retryAttempt = 0;
    /**
     * The value holds until the next video starts, so it still describes the last video after the
     * ad closes.
     */
    private boolean rewarded=false;

    public abstract void needReload(String adUnitId);

    public abstract void rewardedStatus(AdStatus adStatus, String adUnitId);

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        // Clearing the flag here stops a reward from an earlier video carrying over.
        rewarded=false;
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        rewarded=true;
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryAttempt++;
        // Example: failure 1 waits 2 s, failure 5 waits 32 s, and failure 6 and later wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                needReload(adUnitId);
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Reloads at once; the reward flag is left unchanged.
        needReload(ad.getAdUnitId());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        rewardedStatus(AdStatus.ADS_OPENED, ad.getAdUnitId());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        rewardedStatus(AdStatus.ADS_CLOSED, ad.getAdUnitId());
        // needReload does not touch the reward flag, so getRewardStatus still gives this video's
        // result when called from rewardedStatus or after it.
        needReload(ad.getAdUnitId());
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        rewardedStatus(AdStatus.ADS_CLICKED, ad.getAdUnitId());
    }

    /**
     * 获取奖励发放状态
     */
    public boolean getRewardStatus(){
        // True only when onUserRewarded has fired since the last video start.
        return rewarded;
    }

}
