/*
 * Loads an AdMob app-open ad and shows it when the app comes to the foreground while the game
 * activity is current. The constructor registers for process lifecycle events; each ON_START goes
 * through onStart to showAdIfAvailable, which shows a cached ad under four hours old if
 * AppOpenPolicy allows it and otherwise calls fetchAd. A load that finishes within three seconds
 * of construction is shown at once, which covers a cold start. After the ad is dismissed or fails
 * to show, the cached ad is cleared and a new load begins. isShowingAd is static, so all instances
 * share it.
 */
package com.brirator.applovinmax.admob;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.brirator.core.app.BaseSdkApplication;
import com.brirator.core.common.util.GameExitHelper;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.HandlerUtil;
import com.brirator.core.common.util.LogUtil;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver {

    /**
     * Cached ad: null until a load succeeds, and set back to null after dismissal or a failed
     * show.
     */
    private AppOpenAd appOpenAd = null;
    AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Epoch milliseconds of the last successful load; the four-hour expiry check compares against
     * it.
     */
    private long loadTime = 0;
    /**
     * Set when the ad appears and cleared on dismissal; while it is true, showAdIfAvailable does
     * not start a second show and only calls fetchAd.
     */
    private static boolean isShowingAd = false;
    private final BaseSdkApplication myApplication;
    /**
     * Stays true until three seconds have passed or the first load has landed; a load that arrives
     * while it is true is shown straight away.
     */
    private boolean isFirstLoaded = true;

    public AppOpenManager(BaseSdkApplication myApplication) {
        this.myApplication = myApplication;
        // Observing the process lifecycle means ON_START fires when the whole app returns to the
        // foreground, not on every activity switch.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // After 3000 ms a load only caches the ad, and it waits for the next ON_START to be shown.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                isFirstLoaded = false;
            }
        }, 3000);
        // Remote values are copied into preferences first, because allowShowHotStart reads them
        // from there.
        AppOpenPolicy.initFirebaseConfig();
        // The result is ignored; on the first run this call stores the first-start time that
        // starts the install delay.
        AppOpenPolicy.allowShowHotStart();
    }

    /**
     * 展示广告
     */
    public void showAdIfAvailable() {
        // Because && short-circuits, allowShowHotStart runs, and may write its first-start time,
        // only when no ad is showing and a fresh ad is cached.
        if (!isShowingAd && isAdAvailable() && AppOpenPolicy.allowShowHotStart()) {
            sendTrack(1, null, null);
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            LogUtil.v("开屏日志打印：  onAdDismissedFullScreenContent");
                            // fetchAd returns early while an ad is available, so the ad must be
                            // cleared before the reload.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                            sendTrack(4, null, null);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            LogUtil.v("开屏日志打印：  onAdFailedToShowFullScreenContent");
                            // The failed ad is dropped too, so a new one loads.
                            appOpenAd = null;
                            fetchAd();
                            sendTrack(2, adError.getCode() + "", adError.getMessage());
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            LogUtil.v("开屏日志打印：  onAdShowedFullScreenContent");
                            isShowingAd = true;
                            sendTrack(3, null, null);
                            // The time stored here is what allowShowHotStart checks against the
                            // hot-start interval.
                            AppOpenPolicy.setHasShow();
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // The ad is shown over the game activity, whichever activity is in front.
            Activity activity = GameExitHelper.getGameActivity();
            appOpenAd.show(activity);
        } else {
            fetchAd();
        }
    }

    /**
     * 加载广告
     */
    public void fetchAd() {
        // A valid ad is kept. An ad that is four or more hours old counts as unavailable, so a new
        // one is loaded.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        LogUtil.v("开屏日志打印：  onAppOpenAdLoaded");
                        AppOpenManager.this.appOpenAd = ad;
                        AppOpenManager.this.loadTime = (new Date()).getTime();
                        // Example: a load that finishes 2 s after construction is shown now if the
                        // game activity is current; one that finishes at 5 s is only cached.
                        if (isFirstLoaded) {
                            isFirstLoaded = false;
                            // Any Throwable from the activity lookup or from showing is swallowed,
                            // so the ad stays cached.
                            try {
                                if (GameExitHelper.getCurrentActivity() == GameExitHelper.getGameActivity()) {
                                    showAdIfAvailable();
                                }
                            } catch (Throwable ignored) {

                            }
                        } else {
                            LogUtil.v("开屏日志打印：  超出三秒，或已加载");
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LogUtil.v("开屏日志打印：  onAppOpenAdFailedToLoad");
                    }
                };
        // Loads landscape only when screen_orientation_main is sensor landscape (6); any other
        // value loads portrait.
        int orientation =
                AppResUtil.findIntegerByName("screen_orientation_main") == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        ? AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE : AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
        // The ad unit id comes from the string resource admob_openscreen, and the load uses the
        // application context.
        AdRequest request = getAdRequest();
        AppOpenAd.load(myApplication,
                AppResUtil.findStringByName("admob_openscreen"), request, orientation, loadCallback);
    }

    /**
     * 构建广告请求
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * 评估广告加载时间判断广告是否过期
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: with numHours 4 the limit is 14,400,000 ms, so an ad loaded 3 h 59 m ago passes
        // and one loaded exactly 4 h ago fails, because the comparison is strict.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * 得到广告状态
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * 生命周期注解
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        LogUtil.v("开屏日志打印：  onStart");
        // When another activity is in front, nothing is shown and no load is started.
        if (GameExitHelper.getCurrentActivity() == GameExitHelper.getGameActivity()) {
            showAdIfAvailable();
        }
    }

    //type:1,展示请求，2：失败 3：展示 4：关闭
    private void sendTrack(int type, String errorCode, String errorMsg) {
    }
}
