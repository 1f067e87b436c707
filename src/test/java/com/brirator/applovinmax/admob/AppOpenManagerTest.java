/*
 * Walks the app-open policy through a cold start and three returns: shown at start, skipped on a
 * return 60 seconds later, shown on a return after a further 61 seconds, and skipped when a plain
 * Activity rather than the game comes to the front. Each step compares openscreen_lastshow with
 * the value from the step before.
 */
package com.brirator.applovinmax.admob;

import static com.brirator.SdkTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.startup.InitializationProvider;

import com.brirator.SdkTestSupport;
import com.brirator.core.common.util.SpUtil;
import com.brirator.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** Instrumented so that AppOpenPolicy's System.currentTimeMillis() follows the looper's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brirator.applovinmax.admob")
public class AppOpenManagerTest {

    private static long lastShow() {
        return SpUtil.getLong("openscreen_lastshow");
    }

    @Test
    public void showsAtStartThenOnReturnToTheGameOnlyAfterTheHotStartInterval() {
        SdkTestSupport.server();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.brirator.sdk.androidx-startup");
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        idle(1);
        long shown = lastShow();
        assertTrue(shown > 0);

        game.pause().stop();
        idle(60);
        game.restart().resume();
        idle(1);
        // Only about 61 seconds have passed since the show, short of the hot-start interval, so
        // the recorded time is unchanged.
        assertEquals(shown, lastShow());

        game.pause().stop();
        idle(61);
        game.restart().resume();
        idle(1);
        long shownAgain = lastShow();
        // At least 60 + 1 + 61 = 122 seconds separate the two shows, hence the check against shown
        // + 120000 ms.
        assertTrue(shownAgain > shown + 120000);

        game.pause().stop();
        idle(200);
        // Even after 200 seconds, a plain Activity coming to the front must not trigger a show.
        Robolectric.buildActivity(Activity.class).setup();
        idle(1);
        assertEquals(shownAgain, lastShow());
    }
}
