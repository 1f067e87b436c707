/*
 * Runs the OBB flow when the expansion file is already present. The file is validated, optionally
 * unzipped and flagged in shared preferences, and then the game's main action is started. The
 * tests also cover an unzip failure, which shows a tip and then asks the app to exit three seconds
 * later, and ObbHandler's response to each download state. Each test writes the file with writeObb
 * and passes its real size to start.
 */
package com.brirator.sdk.obblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirator.SdkTestSupport;
import com.brirator.core.common.util.SpUtil;
import com.google.android.vending.expansion.downloader.Helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ObbTest extends ObbFlowTestBase {

    @Test
    public void presentObbIsValidatedUnzippedFlaggedAndTheGameStarts() throws Exception {
        // Unzips to "data" under the app's files directory, so the entry a/b.txt must end up at
        // data/a/b.txt with its text.
        long size = writeObb(true, "data");
        start(size);
        assertTrue(SdkTestSupport.idleUntil(this::finished));
        assertTrue(tips().contains("Checking game data: 100%"));
        assertTrue(tips().contains("Unpacking game data..."));
        assertTrue(tips().contains("Unpacking game data: 100%"));
        assertEquals("hello obb", new String(Files.readAllBytes(new File(app.getFilesDir(), "data/a/b.txt").toPath())));
        // Success leaves the flag set under the file's name and the file still present with its
        // size.
        assertTrue(SpUtil.getBoolean(obbName) && Helpers.doesFileExist(app, obbName, size, false));
        assertEquals("com.brirator.action.main", shadowOf(launch).getNextStartedActivity().getAction());
    }

    @Test
    public void unzipFailureShowsTheTipThenExitsAfterThreeSeconds() throws Exception {
        // A plain file named "blocked" sits where the unzip directory must go, so the unzip fails.
        long size = writeObb(true, "blocked");
        assertTrue(new File(app.getFilesDir(), "blocked").createNewFile());
        start(size);
        assertTrue(SdkTestSupport.idleUntil(() -> tips().contains("Could not unpack the game data. The game will close.")));
        // At 2.9 seconds nothing has finished yet. The last 100 ms reaches the three-second mark,
        // and the final update then carries exitApp true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(finished());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(true, updates.get(updates.size() - 1).get("exitApp"));
        // A failed unzip leaves the file's flag unset.
        assertFalse(SpUtil.getBoolean(obbName));
    }

    @Test
    public void downloadStatesPauseAllButTheRunningOnesAndARepeatedCompletionFails() throws Exception {
        // The flow first runs to completion on a valid file, so the handler has a finished
        // download to react to.
        start(writeObb(false, null));
        assertTrue(SdkTestSupport.idleUntil(this::finished));
        ObbHandler handler = ObbHandler.getInstance();
        // State 5 is skipped here and tested on its own below. Each other state up to 4 must leave
        // the handler unpaused, and each state above 4 must pause it.
        for (int state = 1; state <= 19; state++) {
            if (state != 5) {
                handler.onDownloadStateChanged(state);
                assertEquals(state > 4, handler.isPaused());
            }
        }
        // A paused state leaves the dialog up; state 4 closes it.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        handler.onDownloadStateChanged(4);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Updates are cleared so the tip check below only sees what the repeated state 5 produces.
        updates.clear();
        // The first state 5 unpauses the handler and a second pauses it again. The flow still
        // finishes, but without a "Download finished" tip.
        handler.onDownloadStateChanged(5);
        assertFalse(handler.isPaused());
        handler.onDownloadStateChanged(5);
        assertTrue(handler.isPaused());
        assertTrue(SdkTestSupport.idleUntil(this::finished));
        assertFalse(tips().contains("Download finished"));
    }
}
