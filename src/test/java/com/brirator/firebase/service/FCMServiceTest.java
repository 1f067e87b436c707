/*
 * Drives FCMService with the intents that Firebase Messaging delivers. push builds a
 * MESSAGING_EVENT carrying notification extras and a tag, runs the service, and returns the
 * notification posted under that tag with id 0. The test first checks the fallback channel and the
 * app icon. It then writes a default channel, icon and color into the app's manifest metadata and
 * checks that a second push uses them. A NEW_TOKEN intent must subscribe to the PUSH_RC topic.
 */
package com.brirator.firebase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.util.SpUtil;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The notification is found by tag and id 0, so each push uses its own tag to keep the two
     * apart.
     */
    private Notification push(String tag) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "T").putExtra("gcm.n.body", "B")
                .putExtra("gcm.n.tag", tag).putExtra("CONFIG_STATE", "1");
        Robolectric.buildService(FCMService.class, intent).create().startCommand(0, 1);
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(tag, 0);
    }

    @Test
    public void pushShowsNotificationsMarksConfigStaleAndNewTokenSubscribes() {
        // the start's remote config fetch finds no abkey_ value: an old flag goes
        SpUtil.setString("abTestFlag", "abkey_old=1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SpUtil.getString("abTestFlag"));

        // The fallback small icon comes from the application icon, which is set here so it can be
        // compared.
        app.getApplicationInfo().icon = android.R.drawable.ic_dialog_alert;
        Notification n = push("t1");
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("B", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("fcm_fallback_notification_channel", n.getChannelId());
        assertEquals("Notifications", app.getSystemService(NotificationManager.class)
                .getNotificationChannel(n.getChannelId()).getName());
        assertEquals(android.R.drawable.ic_dialog_alert, n.getSmallIcon().getResId());
        // Tapping the notification opens SdkLaunchActivity.
        assertEquals(SdkLaunchActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The CONFIG_STATE extra in the push sets CONFIG_STALE to true in the default shared
        // preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("CONFIG_STALE", false));

        Bundle meta = new Bundle();
        meta.putString("com.google.firebase.messaging.default_notification_channel_id", "news");
        meta.putInt("com.google.firebase.messaging.default_notification_icon", android.R.drawable.ic_dialog_info);
        meta.putInt("com.google.firebase.messaging.default_notification_color", android.R.color.holo_red_dark);
        // The metadata is written into the package info that the package manager returns, so the
        // next push picks it up.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        n = push("t2");
        assertEquals("news", n.getChannelId());
        assertEquals(android.R.drawable.ic_dialog_info, n.getSmallIcon().getResId());
        // The color metadata holds a resource id; the notification stores the resolved color
        // value.
        assertEquals(app.getColor(android.R.color.holo_red_dark), n.color);

        Robolectric.buildService(FCMService.class, new Intent("com.google.firebase.messaging.NEW_TOKEN")
                .putExtra("token", "tok")).create().startCommand(0, 1);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("PUSH_RC"));
    }
}
