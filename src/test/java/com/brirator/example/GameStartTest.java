/*
 * Starts SdkLaunchActivity and takes the intent it fires. It checks that the manifest resolves
 * that intent to GameActivity and that the launcher finishes, then builds GameActivity with the
 * same intent and idles until a login line appears. CALLBACKS is cleared first because it is
 * static and keeps lines from earlier tests.
 */
package com.brirator.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirator.SdkTestSupport;
import com.brirator.core.app.SdkLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as a game runs it (README): SdkApplication starts, SdkLaunchActivity shows its
 * launch_screen and opens the game activity, init succeeds and the guest login returns a uid and
 * token from the SDK server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void launchOpensTheGameThenInitAndGuestLoginSucceed() throws Exception {
        SdkTestSupport.server();
        GameActivity.CALLBACKS.clear();
        SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        // The intent is checked by its action and then resolved through the package manager, so
        // the manifest's filter decides which activity answers it.
        Intent game = shadowOf(launch).getNextStartedActivity();
        assertEquals("com.brirator.action.main", game.getAction());
        assertEquals(GameActivity.class.getName(),
                launch.getPackageManager().resolveActivity(game, 0).activityInfo.name);
        assertTrue(launch.isFinishing());

        Robolectric.buildActivity(GameActivity.class, game).setup();
        assertTrue(SdkTestSupport.idleUntil(() -> GameActivity.CALLBACKS.toString().contains("onLogin ")));
        assertEquals("onInitSuccess", GameActivity.CALLBACKS.get(0));
        // "onLogin <uid> <token>" splits into exactly three words. A null uid would print as the
        // word "null", hence the extra check.
        String[] login = GameActivity.CALLBACKS.get(1).split(" ");
        assertEquals(3, login.length);
        assertTrue(!login[1].isEmpty() && !login[2].isEmpty() && !"null".equals(login[1]));
    }
}
