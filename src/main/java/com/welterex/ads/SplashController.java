/*
 * Shows a full-screen splash ad once at startup and removes it when it closes or fails. Init
 * builds the container view and sets an AdMob request as the mediation request. It then either
 * shows an ad that is already ready or starts a load whose callback shows it. The container is
 * added to the activity only when the SDK reports the ad shown. RemoveSplash, reached on dismissal
 * or on no-fill, detaches the container and destroys the ad. The view, activity and ad are static
 * and shared by both methods, so Init must run first.
 */
package com.welterex.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.admob.AdmobATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class SplashController {
    private static final String TAG = "AdAgent[Splash]";
    private static String SPLASH_AD_CODE = "YOUR_SPLASH_PLACEMENT_ID";//广告位ID
    private static FrameLayout splashView;
    private static Activity curMainActivity;
    private static ATSplashAd splashAd;

    public static void Init() {
        curMainActivity = UnityPlayer.currentActivity;
        splashView = new FrameLayout(curMainActivity);

        // splashLp never lays out a view; it only carries the screen size in pixels, which is
        // passed to the SDK as local extras below.
        FrameLayout.LayoutParams splashLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        splashView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        splashLp.width = curMainActivity.getResources().getDisplayMetrics().widthPixels;
        splashLp.height = curMainActivity.getResources().getDisplayMetrics().heightPixels;



        // The AdMob app and unit IDs form the mediation request, and its ad source ID is set to
        // the same placement ID used for the splash ad.
        ATMediationRequestInfo atMediationRequestInfo = new AdmobATRequestInfo("ca-app-pub-0000000000000000~0000000000", "ca-app-pub-0000000000000000/0000000000",AdmobATRequestInfo.ORIENTATION_PORTRAIT);
        atMediationRequestInfo.setAdSourceId(SPLASH_AD_CODE);
        // The last argument, 5000, is the load timeout in milliseconds.
        splashAd = new ATSplashAd(
                curMainActivity, //activity context
                SPLASH_AD_CODE, //广告位ID
                atMediationRequestInfo,
                new ATSplashAdListener() {
                    @Override
                    public void onAdLoaded(boolean isTimeout) {
                        // The isTimeout flag is ignored, so a late load is still shown.
                        splashAd.show(curMainActivity, splashView);
                    }

                    @Override
                    public void onAdLoadTimeout() {
                        Log.i(TAG, "onAdLoadTimeout");
                    }

                    @Override
                    public void onNoAdError(AdError adError) {
                        //Your processing logic when there is no ad loaded
                        Log.i(TAG, "onNoAdError---------:" + adError.getFullErrorInfo());
                        RemoveSplash();
                    }

                    @Override
                    public void onAdShow(ATAdInfo ATAdInfo) {
                        //Your processing logic of showing an ad
                        FrameLayout.LayoutParams bottomLlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The container is attached here rather than in Init, so nothing covers
                        // the game when no ad arrives.
                        curMainActivity.addContentView(splashView, bottomLlp);
                    }

                    @Override
                    public void onAdClick(ATAdInfo ATAdInfo) {
                        //Your processing logic of clicking on an ad
                    }

                    @Override
                    public void onAdDismiss(ATAdInfo ATAdInfo, IATSplashEyeAd iATSplashEyeAd) {
                        //Your processing logic when an ad closes
                        RemoveSplash();
                    }
                }, 5000);

        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", splashLp.width);
        localMap.put("key_height", splashLp.height);
        splashAd.setLocalExtra(localMap);


        //Start to load a splash ad.
        if (splashAd.isAdReady()) {
            Log.i(TAG, "SplashAd is ready to show.");
            splashAd.show(curMainActivity, splashView);
        } else {
            Log.i(TAG, "SplashAd isn't ready to show, start to request.");
            splashAd.loadAd();
        }
    }

    /**
     * This can be called from any thread, because the view removal is posted to the UI thread. The
     * ad is destroyed whether or not the view was attached; a second call's removal finds
     * splashView null and does nothing.
     */
    public static void RemoveSplash() {
        if (splashView != null) {
            curMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The check repeats on the UI thread because an earlier queued call may
                    // already have cleared splashView.
                    if (splashView == null) {
                        return;
                    }
                    ViewGroup parentView = (ViewGroup) splashView.getParent();
                    if (parentView != null) {
                        parentView.removeView(splashView);
                        // splashView is cleared only when it was attached; an unattached container
                        // stays set.
                        splashView = null;
                    }

                    if (splashAd != null) {
                        splashAd.onDestory();
                        splashAd = null;
                    }
                }
            });
        }
    }
}
