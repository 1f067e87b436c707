package com.applovin.sdk;

import android.content.Context;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 */
public class AppLovinSdkUtils {

    private AppLovinSdkUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
