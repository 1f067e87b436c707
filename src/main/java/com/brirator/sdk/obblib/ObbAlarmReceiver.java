/*
 * Restarts the OBB expansion download when the downloader's retry alarm fires, passing the alarm's
 * pending intent so the service's notification opens the same activity.
 */
package com.brirator.sdk.obblib;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Receives the downloader service's retry alarms (ObbDownloaderService.getAlarmReceiverClassName)
 * and starts the service again if the download is still needed.
 */
public class ObbAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm carries the activity to open from the download's notification.
        PendingIntent launchIntent = intent.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT);
        try {
            // A NameNotFoundException is only logged, and nothing is rescheduled here.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, launchIntent, ObbDownloaderService.class);
        } catch (NameNotFoundException e) {
            Log.e("LyLog", "ObbAlarmReceiver: " + e.getMessage());
        }
    }
}
