/*
 * Implements the Google Mobile Ads completion callback. The InitializationStatus argument, which
 * holds each adapter's state, is never read, so nothing here waits for or branches on the results
 * of initialization.
 */
package com.brirator.admob.listener;

import com.brirator.core.common.util.LogUtil;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Told by MobileAds.initialize when the AdMob SDK has started; it only logs.
 */
public class AdmobInitListener implements OnInitializationCompleteListener {

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        LogUtil.d("LyAD admob initialization complete");
    }
}
