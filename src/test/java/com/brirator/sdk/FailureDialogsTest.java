/*
 * Checks how LySDKManager recovers from init and login failures while the device is offline. The
 * activity is built with no active network, so init fails during setup and shows a no-network
 * dialog. A failed FB login is then posted by hand. The test presses dialog buttons and counts
 * ThirdAccountEvent posts in an EventLog. This checks three things: retry runs the failed step
 * again, the wifi button opens wifi settings, and a later resume retries once more. Every click
 * idles the main looper, so the handler's work is done before the next assertion.
 */
package com.brirator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.brirator.core.common.constant.AccountPlatform;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.StatusCode;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.EventLog;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.account.ThirdAccountEvent;
import com.brirator.core.common.event.account.ThirdLoginResultEvent;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Init and login failures while offline: the retry dialogs of LySDKManager. */
@RunWith(RobolectricTestRunner.class)
public class FailureDialogsTest {

    /**
     * Robolectric keeps the dialog built most recently, so assertSame or assertNotSame on this
     * result shows whether a new dialog was made or the old one was kept.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling the main looper after the click runs whatever the button handler posted, such as a
     * retry or a replacement dialog, before the caller asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Posts a LOGIN_RES event that carries an AUTHFAIL response for FB, so each call adds one more
     * login failure for the SDK to handle.
     */
    private static void failLogin() {
        EventCenter.postEvent(new ThirdLoginResultEvent.ThirdLoginResultEventBuilder(EventType.LOGIN_RES)
                .res(new Response(StatusCode.AUTHFAIL.getCode(), "denied")).loginPlatform(AccountPlatform.FB).build());
    }

    @Test
    public void retryRunsTheStepWifiRetriesOnResumeAndOnlyOneDialogShows() {
        // With no active network when the activity is built, init fails with FAIL_NONETWORK inside
        // setup().
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The log is started before setup so that the events posted by init and login are in it.
        EventLog log = EventLog.start();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        LySDKManager sdk = LySDKManager.getInstance();
        AlertDialog initDialog = latest();
        assertEquals(StatusCode.FAIL_NONETWORK.getDes(), message(initDialog));

        // A login failure while the init dialog is up clears the role: the last RoleInfoEvent has
        // a null role, and no second dialog replaces the init one.
        sdk.updateRoleInfo(new RoleInfo.Builder().platformUId("u").serverId("s").roleId("r").build());
        sdk.login(game, AccountPlatform.FB);
        failLogin();
        assertNull(log.last(RoleInfoEvent.class).getRoleInfo());
        assertSame(initDialog, latest());

        // Retrying while still offline fails again and shows a fresh dialog, and the
        // ThirdAccountEvent count of 2 shows the step was run once more.
        click(initDialog, DialogInterface.BUTTON_POSITIVE);
        AlertDialog retried = latest();
        assertNotSame(initDialog, retried);
        assertTrue(retried.isShowing());
        assertEquals(2, log.of(ThirdAccountEvent.class).size());

        // The negative button opens wifi settings. After that, a login failure shows the
        // login-failed dialog, and its retry raises the ThirdAccountEvent count to 3.
        click(retried, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        failLogin();
        AlertDialog loginDialog = latest();
        assertEquals(AppResUtil.findStringByName("tips_login_failed"), message(loginDialog));
        click(loginDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, log.of(ThirdAccountEvent.class).size());

        // On the login-failed dialog the negative button also hides the dialog: the latest dialog
        // is still the same object, now closed, and wifi settings is started again.
        failLogin();
        loginDialog = latest();
        click(loginDialog, DialogInterface.BUTTON_NEGATIVE);
        assertSame(loginDialog, latest());
        assertFalse(loginDialog.isShowing());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

        // Pausing and resuming while still offline retries without any click: a no-network dialog
        // is showing and a fourth ThirdAccountEvent has been posted.
        controller.pause().resume();
        assertEquals(StatusCode.FAIL_NONETWORK.getDes(), message(latest()));
        assertTrue(latest().isShowing());
        assertEquals(4, log.of(ThirdAccountEvent.class).size());
    }
}
