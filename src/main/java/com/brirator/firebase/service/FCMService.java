/*
 * Shows Firebase Cloud Messaging pushes as system notifications and records a config hint from
 * message data. On each new token it subscribes the device to the PUSH_RC topic. On each message
 * it first checks the data map, then, if a notification payload exists, builds a notification that
 * relaunches the app. The icon, channel and color come from application meta-data, with fallbacks.
 */
package com.brirator.firebase.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brirator.core.common.util.AppResUtil;

import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    public static final String TAG = "FCM";

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed Firebase token: " + token);
        // This runs on every token refresh, so the topic subscription is requested again each time
        // Firebase issues a new token. The token itself is only logged.
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Map<String, String> data = remoteMessage.getData();
        if (data.containsKey("CONFIG_STATE")) {
            // This code only ever sets the flag to true and never clears it. apply() writes in the
            // background without blocking.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("CONFIG_STALE", true).apply();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Log.d(TAG, "title:" + remoteMessage.getNotification().getTitle()
                    + " msg:" + remoteMessage.getNotification().getBody());

            // If the package has no launch intent, no notification is shown, and the early return
            // also skips the superclass call at the end.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent == null) return;
            // These flags reuse or start the app's task and bring it forward, so a tap resumes the
            // app instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // A value of 0 means no icon meta-data was set, so the app icon is used.
            int smallIconId = AppResUtil.getApplicationIntMetaData("com.google.firebase.messaging.default_notification_icon");
            if (smallIconId == 0) {
                smallIconId = AppResUtil.getAppIcon();
            }
            String channelId = AppResUtil.getApplicationMetaData("com.google.firebase.messaging.default_notification_channel_id");
            if (TextUtils.isEmpty(channelId)) {
                channelId = "fcm_fallback_notification_channel";
            }
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from API 26. The channel is created once, and later messages
            // reuse it by id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && mNotificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        AppResUtil.findStringByName("fcm_fallback_notification_channel_label"),
                        NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(channel);
            }
            // Auto-cancel removes the notification when it is tapped, and local-only keeps it off
            // bridged devices.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(smallIconId)
                            .setLocalOnly(true)
                            .setAutoCancel(true)
                            .setContentTitle(notification.getTitle())
                            .setContentText(notification.getBody());

            int colorRes = AppResUtil.getApplicationIntMetaData("com.google.firebase.messaging.default_notification_color");
            if (colorRes != 0) {
                int color = AppResUtil.getAppResources().getColor(colorRes);
                mBuilder.setColor(color);
            }

            // With request code 0 and FLAG_UPDATE_CURRENT, all these notifications share one
            // PendingIntent, refreshed with the latest intent. FLAG_IMMUTABLE is required on
            // Android 12 and later.
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            Notification build = mBuilder.build();
            // The tag from notification.getTag() and id 0 identify the notification, so a later message
            // with the same tag replaces it.
            mNotificationManager.notify(notification.getTag(), 0, build);
            startForeground(0, build);
        }

        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

}
