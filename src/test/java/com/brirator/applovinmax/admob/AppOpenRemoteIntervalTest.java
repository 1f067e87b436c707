/*
 * Starts the app with an Application that sets and activates a remote hot-start interval of 30
 * seconds in Firebase Remote Config before SdkApplication.onCreate runs, then checks that a return
 * to the game after 31 seconds shows another app-open ad. The app-open package is instrumented
 * here too, so the 30000 ms comparison follows the looper's clock.
 */
package com.brirator.applovinmax.admob;

import static com.brirator.SdkTestSupport.idle;
import static org.junit.Assert.assertTrue;


import androidx.startup.InitializationProvider;

import com.brirator.SdkTestSupport;
import com.brirator.core.common.util.SpUtil;
import com.brirator.example.GameActivity;
import com.brirator.sdk.SdkApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A start with a remote hot-start interval of 30 s that Firebase activated in an earlier run. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brirator.applovinmax.admob", application = AppOpenRemoteIntervalTest.RemoteHeldApplication.class)
public class AppOpenRemoteIntervalTest {

    public static class RemoteHeldApplication extends SdkApplication {
        @Override
        public void onCreate() {
            FirebaseRemoteConfig.getInstance().setFetchSourceValues(Collections.singletonMap("openscreen_hotstarttime", "30"));
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
            // Runs the tasks already queued so the activation has completed before super.onCreate
            // runs.
            idle(0);
            super.onCreate();
        }
    }

    @Test
    public void theRemoteHotStartIntervalHeldAtStartIsKept() {
        SdkTestSupport.server();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.brirator.sdk.androidx-startup");
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        idle(1);
        long shown = SpUtil.getLong("openscreen_lastshow");
        assertTrue(shown > 0);

        game.pause().stop();
        idle(31);
        game.restart().resume();
        idle(1);
        // 31 seconds is past the 30-second remote interval, so a second show is recorded more than
        // 30000 ms after the first.
        assertTrue(SpUtil.getLong("openscreen_lastshow") > shown + 30000);
    }
}
