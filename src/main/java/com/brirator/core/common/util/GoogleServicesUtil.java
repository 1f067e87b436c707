/*
 * Treats an installed Play Store package as the sign that Google services exist; the package check
 * is done by AppResUtil.
 */
package com.brirator.core.common.util;

import android.content.Context;

/**
 * Google Play services on this device.
 */
public class GoogleServicesUtil {

    /**
     * True when the Play Store app is installed.
     */
    public static boolean isSupportGoogleServices(Context context) {
        return AppResUtil.isAppInstalled(context, "com.android.vending");
    }
}
