/*
 * Covers the download side of the OBB flow started through ObbFlowTestBase. When the expansion
 * file is missing, ObbDownloaderService is started. Its licence check is refused here, and the
 * flow pauses with a stop dialog. Two more cases are checked: a service that cannot be started,
 * and an expansion file of the right size whose bytes were changed. Results come from the tips in
 * the recorded OBB_PROGRESSUPDATE events and from the latest AlertDialog.
 */
package com.brirator.sdk.obblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.brirator.SdkTestSupport;
import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.obb.ObbEvent.ObbEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloadTest extends ObbFlowTestBase {

    /**
     * The last progress tip expected once the downloader reports that the licence was refused.
     */
    private static final String UNLICENSED = "Download failed: this copy of the app is not licensed by Google Play";

    @Test
    public void missingObbDownloadsAndTheRefusedLicencePausesWithTheDialog() {
        // The service is made bindable before the flow starts, so binding to ObbDownloaderService
        // reaches this controller's binder.
        ServiceController<ObbDownloaderService> service = bindableService();
        // No file exists, so the flow starts the downloader service. Robolectric only records that
        // start, so the test runs startCommand itself with the recorded intent.
        start(100L);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ObbDownloaderService.class.getName(), started.getComponent().getClassName());
        service.withIntent(started).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UNLICENSED, tips().get(tips().size() - 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The download of the game data has stopped.", shadowOf(dialog).getMessage().toString());

        // Retry puts up a new dialog, and that dialog's negative button opens wifi settings from
        // the launch activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(launch).getNextStartedActivity().getAction());

        // OBB_DOWNLOAD_CONTINUE adds exactly one progress update and leaves the dialog up.
        // OBB_CLOSEDIALOG hides it, and OBB_DISCONNECT unbinds the single service connection.
        int count = updates.size();
        post(ObbEventType.OBB_DOWNLOAD_CONTINUE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count + 1, updates.size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        post(ObbEventType.OBB_CLOSEDIALOG, null);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        post(ObbEventType.OBB_DISCONNECT, null);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** A launch screen in the background, where Android refuses to start a service. */
    public static class BackgroundLaunch extends SdkLaunchActivity {
        @Override
        public ComponentName startService(Intent service) {
            // Throws the IllegalStateException Android raises when a background app starts a
            // service, so the flow's handling of that failure can be checked.
            throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
        }
    }

    @Test
    public void aDownloadServiceThatCannotStartIsReportedAsAFailedDownload() {
        bindableService();
        // The base class registered the first launch activity on the bus; it is taken off so only
        // the new BackgroundLaunch takes part.
        EventCenter.unregister(launch);
        launch = Robolectric.buildActivity(BackgroundLaunch.class).setup().get();
        start(100L);
        shadowOf(Looper.getMainLooper()).idle();
        // The failed start is reported as a plain "Download failed" tip with the dialog showing.
        assertEquals("Download failed", tips().get(tips().size() - 1));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void brokenObbOfTheRightSizeIsDeletedAndDownloadedAgain() throws Exception {
        bindableService();
        // A valid zip is written and its real size is passed. Flipping bits in one byte keeps that
        // size, so only the content check can reject the file.
        long size = writeObb(false, null);
        byte[] bytes = Files.readAllBytes(obb.toPath());
        bytes[1000] ^= 0x55;
        Files.write(obb.toPath(), bytes);
        start(size);
        // A started service shows the file was rejected: it has been deleted, a download has
        // begun, and the flow never reports finished.
        assertTrue(SdkTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedService() != null));
        assertFalse(obb.exists());
        assertFalse(finished());
    }
}
