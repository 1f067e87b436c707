/*
 * Opens this package's store page through a market: link; startActivity throws
 * ActivityNotFoundException when no installed app handles that scheme.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The store page of this app.
 */
public class MarketUtil {

    public static void openMarketDetailPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
