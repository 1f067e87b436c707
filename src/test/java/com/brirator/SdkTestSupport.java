/*
 * Starts one local SdkServer per JVM, launches the example GameActivity under Robolectric, and
 * drives the paused main looper either through a fixed span of looper time or until a condition
 * holds. startLoggedIn depends on server() running first and on the static callback list being
 * cleared, so its login check sees only the current launch.
 */
package com.brirator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirator.example.GameActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

/** Shared by the tests: the SDK server's stand-in on this machine, and waiting on the main looper. */
public final class SdkTestSupport {

    private static SdkServer server;

    private SdkTestSupport() {
    }

    /** Starts the stand-in once per JVM on the port that the sdk_server_url resource names. */
    public static synchronized SdkServer server() {
        // The null check inside a synchronized method starts the server at most once; the field is
        // never reset, so every later test reuses the same running instance.
        if (server == null) {
            server = new SdkServer(18080);
            server.start();
        }
        return server;
    }

    /** Starts the example game on the stand-in server and waits until its guest login is done. */
    public static GameActivity startLoggedIn() throws Exception {
        server();
        // CALLBACKS is static and outlives each activity; without clearing it, an onLogin left by
        // an earlier test would satisfy the wait below at once.
        GameActivity.CALLBACKS.clear();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The whole list is rendered as one string and searched, so any entry containing "onLogin
        // " counts; the test fails if ten seconds pass without one.
        assertTrue(idleUntil(() -> GameActivity.CALLBACKS.toString().contains("onLogin ")));
        return game;
    }

    /** Runs the main looper's tasks that fall due in the next seconds. */
    public static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is in real time: idle() runs only tasks already due and does not move the
        // looper's clock, so the loop waits for work that arrives from other threads, polling
        // every 20 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
