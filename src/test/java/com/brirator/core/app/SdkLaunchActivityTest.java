/*
 * Tests SdkLaunchActivity under Robolectric: launch extras are forwarded to the game's main action
 * after a short delay, back sends the user home, the device locale is kept unless changeLocale
 * asks for another, and under the mcc998 qualifier the camera permission must be granted before
 * the game starts or the process exits. Started intents are read from the shadow's queue in order:
 * getNextStartedActivity consumes one, peekNextStartedActivity only looks.
 */
package com.brirator.core.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;

import com.brirator.sdk.LySDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SdkLaunchActivityTest {

    /**
     * Action of the intent that shows the system permission dialog, which Robolectric records as a
     * started activity.
     */
    private static final String PERMISSION_DIALOG = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Test
    public void forwardsItsExtrasToTheGameAndGoesHomeOnBack() {
        Intent launchIntent = new Intent().putExtra("isDelay", true).putExtra("from", "push");
        SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class, launchIntent).setup().get();
        ShadowActivity shadow = shadowOf(launch);
        // Setup starts nothing at once; the game start waits on the main looper.
        assertNull(shadow.peekNextStartedActivity());

        // Back is pressed before the delayed start runs; it opens the home screen but does not
        // cancel the pending game start.
        launch.onBackPressed();
        Intent home = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // 360 ms of looper time is enough for the delayed start to fire, after which the launch
        // activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(360));
        Intent game = shadow.getNextStartedActivity();
        assertEquals("com.brirator.action.main", game.getAction());
        assertEquals(launch.getPackageName(), game.getPackage());
        assertEquals("push", game.getStringExtra("from"));
        assertTrue(launch.isFinishing());
        // Only one game start is queued, with no second intent behind it.
        assertNull(shadow.peekNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void attachBaseContextKeepsTheDeviceLocaleAndChangeLocaleSetsAnother() {
        SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        // Under the fr-rFR qualifier both the activity and attachBaseContext keep fr-FR.
        assertEquals("fr-FR", locale(launch));
        assertEquals("fr-FR", locale(LySDKManager.getInstance().attachBaseContext(launch)));
        assertEquals("zh-TW", locale(LySDKManager.getInstance().changeLocale(launch, "zh-TW")));
        // changeLocale returns a context with zh-TW and leaves the activity's own configuration at
        // fr-FR.
        assertEquals("fr-FR", locale(launch));
    }

    @Test
    @Config(qualifiers = "mcc998")
    public void forceAgreePermissionsAreAskedAndTheGameStartsOnceGranted() {
        // Under mcc998 the launch requests CAMERA right away and starts only the permission
        // dialog, not the game.
        SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals(PERMISSION_DIALOG, shadowOf(launch).getNextStartedActivity().getAction());
        assertNull(shadowOf(launch).peekNextStartedActivity());

        // Delivering a granted result is what starts the game's main action.
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("com.brirator.action.main", shadowOf(launch).getNextStartedActivity().getAction());

        shadowOf(launch.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA already granted, a new launch requests nothing and starts the game directly.
        SdkLaunchActivity granted = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals("com.brirator.action.main", shadowOf(granted).getNextStartedActivity().getAction());
    }

    @Test
    @Config(qualifiers = "mcc998")
    public void aDeniedForceAgreePermissionExitsTheGame() {
        SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        // A denied result finishes the activity and kills the process, and no game intent follows
        // the dialog.
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(PERMISSION_DIALOG, shadowOf(launch).getNextStartedActivity().getAction());
        assertNull(shadowOf(launch).peekNextStartedActivity());
        assertTrue(launch.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Language tag of the first locale in the context's configuration, such as fr-FR.
     */
    private static String locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }
}
