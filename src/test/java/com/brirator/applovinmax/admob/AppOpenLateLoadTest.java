/*
 * Lets four seconds pass after the startup initializers run, so the first app-open ad only becomes
 * ready after the three-second window from the application's start, then launches the game and
 * checks that nothing is shown. After the game is paused, stopped for two seconds and resumed, the
 * ad loaded in the meantime is shown on that return and openscreen_lastshow becomes positive.
 */
package com.brirator.applovinmax.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.brirator.SdkTestSupport;
import com.brirator.core.common.util.SpUtil;
import com.brirator.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A fresh process: the app-open manager's three seconds run from the application's start. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenLateLoadTest {

    @Test
    public void aFirstLoadAfterThreeSecondsWaitsForTheNextReturnToTheGame() {
        SdkTestSupport.server();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.brirator.sdk.androidx-startup");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Zero means no app-open show has been recorded so far.
        assertEquals(0, SpUtil.getLong("openscreen_lastshow"));
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        game.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SpUtil.getLong("openscreen_lastshow") > 0);
    }
}
