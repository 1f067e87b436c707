/*
 * Runs the startup initializers, then creates and fully destroys the game before its first
 * app-open ad could load, and checks that no show was recorded under openscreen_lastshow. A second
 * launch must then show an ad within a second and record a positive time, so the failed attempt
 * does not block the next return.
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

import java.time.Duration;

/** A fresh process: the player leaves the game before its first app-open ad has loaded. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenFailedShowTest {

    @Test
    public void anAdThatFailedToShowIsReplacedForTheNextReturnToTheGame() {
        SdkTestSupport.server();
        // Runs the androidx startup initializers for this authority before any activity exists.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.brirator.sdk.androidx-startup");
        Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, SpUtil.getLong("openscreen_lastshow"));

        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SpUtil.getLong("openscreen_lastshow") > 0);
    }
}
