/*
 * Drives one native ad placement for a Unity game on Android, with all state kept in static fields
 * shared by its methods. Init creates the SDK loader and a reusable ad container, then starts the
 * first request. Load sizes the ad to the full screen width and 15% of the screen height; a failed
 * load retries through DelayLoad after 30 seconds. ShowAd runs on the UI thread, attaches the
 * container at the bottom of the activity and renders the fetched ad into it with
 * NativeAdRenderer. Closing the ad detaches the container and requests the next one. Init must run
 * before the other calls, since they use the stored activity.
 */
package com.welterex.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welterex.nativead.NativeAdRenderer;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NativeController {
    private static final String TAG = "AdAgent[Native]";
    private static Boolean mIsLoad = false;
    /**
     * True from the start of a request until its load or fail callback, so Load never sends a
     * second request while one is pending.
     */
    private static Boolean mIsLoading = false;
    private static Activity curMainActivity;
    /**
     * Non-null only while a delayed retry is scheduled; DelayLoad checks it so that repeated
     * failures queue a single retry.
     */
    private static TimerTask mTaskLoad;
    static ATNative atNatives;

    private static String NATIVE_AD_CODE = "YOUR_NATIVE_PLACEMENT_ID";//广告位ID

    static ATNativeAdView anyThinkNativeAdView;
    static NativeAd mNativeAd;
    /**
     * Pixel size chosen by the latest Load and reused by ShowAd when it first attaches the
     * container.
     */
    static int adViewWidth;
    static int adViewHeight;

    public static boolean IsReady() {
        return true;
    }

    public static void LoadAd(String adSlot) {

    }

    public static void Init() {
        curMainActivity = UnityPlayer.currentActivity;

        // The listener only clears the loading flag and leaves showing to ShowAd. A failure
        // schedules a retry rather than reloading at once, so a persistent error does not loop
        // requests.
        atNatives = new ATNative(curMainActivity, NATIVE_AD_CODE, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.i(TAG, "onNativeAdLoaded");
                mIsLoading = false;
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.i(TAG, "onNativeAdLoadFail:" + adError.getFullErrorInfo());
                mIsLoading = false;
                DelayLoad();
            }
        });

        if (anyThinkNativeAdView==null){
             anyThinkNativeAdView = new ATNativeAdView(curMainActivity);
        }
        Load();
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 before truncation to round: at
     * density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21 px.
     */
    static int dip2px(float dpValue) {
        final float scale = curMainActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static void ShowAd() {
        if (atNatives == null) {
            return;
        }
        Log.i(TAG, "native ShowAd");
        curMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no ad has loaded yet, nothing is shown and no new request is made here.
                final NativeAd nativeAd = atNatives.getNativeAd();
                if (nativeAd != null) {
                    if (anyThinkNativeAdView != null) {

                        // Clears the previous ad's views so that rendering starts from an empty
                        // container.
                        anyThinkNativeAdView.removeAllViews();

                        // Adding a view that already has a parent throws, so the container is
                        // attached only on the first show or after RemoveAd has detached it.
                        if (anyThinkNativeAdView.getParent() == null) {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adViewWidth, adViewHeight);
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            curMainActivity.addContentView(anyThinkNativeAdView, layoutParams);
                        }
                    }

                    mNativeAd = nativeAd;

                    mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                            Log.i(TAG, "native ad onAdImpressed:\n" + entity.toString());
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                            Log.i(TAG, "native ad onAdClicked:\n" + entity.toString());
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                            Log.i(TAG, "native ad onAdVideoStart");
                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                            Log.i(TAG, "native ad onAdVideoEnd");
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
                            Log.i(TAG, "native ad onAdVideoProgress:" + i);
                        }
                    });

                    mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                        @Override
                        public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                            Log.i(TAG, "native ad onAdCloseButtonClick");

                            // Closing detaches the container and, through RemoveAd, starts loading
                            // the next ad.
                            RemoveAd();
                        }
                    });


                    NativeAdRenderer nativeAdRenderer = new NativeAdRenderer(curMainActivity);

                    // A fresh renderer is made for each show. prepare then gets the click views
                    // that this render call just collected, so these two calls must run in this
                    // order.
                    nativeAd.renderAdView(anyThinkNativeAdView, nativeAdRenderer);

                    nativeAd.prepare(anyThinkNativeAdView, nativeAdRenderer.getRenderedViews(), null);
                }

            }
        });
    }

    private static void Load() {
        Log.i(TAG, "native LoadAd");
        if (atNatives == null || mIsLoading) {
            return;
        }
        mIsLoading = true;
        // Example: on a 1080 x 2400 screen, the ad is requested at 1080 x 360 pixels.
        adViewWidth = curMainActivity.getResources().getDisplayMetrics().widthPixels;
        adViewHeight = (int) (curMainActivity.getResources().getDisplayMetrics().heightPixels * 0.15f);
        Map<String, Object> localMap = new HashMap<String, Object>();
        localMap.put("key_width", adViewWidth);
        localMap.put("key_height", adViewHeight);
        atNatives.setLocalExtra(localMap);
        atNatives.makeAdRequest();
    }

    public static void RemoveAd() {
        Log.i(TAG, "native RemoveAd");
        if (anyThinkNativeAdView != null) {
            curMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Detaching and reloading run together on the UI thread, so a request for the
                    // next ad starts as soon as this one is gone.
                    ViewGroup parentView = (ViewGroup) anyThinkNativeAdView.getParent();
                    if (parentView != null) {
                        parentView.removeView(anyThinkNativeAdView);
                    }
                    Load();
                }
            });
        }
    }

    static void DelayLoad() {
        if (mTaskLoad == null) {
            final Timer timer = new Timer();
            mTaskLoad = new TimerTask() {
                @Override
                public void run() {
                    // This task is the timer's last, so its thread ends after it.
                    timer.cancel();
                    mTaskLoad = null;
                    Load();
                }
            };
            // One-shot timer: after 30000 ms the task clears mTaskLoad and calls Load, which does
            // nothing if a request is already pending.
            timer.schedule(mTaskLoad, 30000);//30秒延迟
        }
    }

}
