/*
 * Exercises the SDK's own screens and activity pass-throughs on a game that has already logged in
 * through the test server. startGame runs before each test. It empties the shared
 * GameActivity.CALLBACKS list, starts an EventLog, builds the activity and waits until the game
 * reports onLogin. The tests then call LySDKManager methods and inspect what they leave behind:
 * the dialog Robolectric recorded last, started activities, views added to the window, and the
 * LifecycleEvents in the log. The dialog helpers always act on the latest AlertDialog and idle the
 * main looper, so click handlers finish before anything is asserted.
 */
package com.brirator.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.brirator.SdkTestSupport;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.EventLog;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.PermissionResultEvent;
import com.brirator.core.common.event.RoleInfoEvent;
import com.brirator.core.common.event.init.InitResultEvent;
import com.brirator.core.common.util.AppResUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.example.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The SDK's own screens and pass-throughs as a logged-in game uses them. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    /**
     * The manager is a process-wide singleton, so what it holds, such as an open dialog, the role
     * or the banner, carries across calls within a test.
     */
    private final LySDKManager sdk = LySDKManager.getInstance();
    private EventLog log;
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void startGame() throws Exception {
        // Called before the activity is built so the SDK server is there for init and login; the
        // returned server is not needed here.
        SdkTestSupport.server();
        // CALLBACKS is static and outlives each test, so it must be emptied before this game's
        // callbacks are matched.
        GameActivity.CALLBACKS.clear();
        log = EventLog.start();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // Login finishes asynchronously after setup. idleUntil keeps polling until a callback
        // starting with "onLogin " appears, and the test fails here if it returns false.
        assertTrue(SdkTestSupport.idleUntil(() -> GameActivity.CALLBACKS.toString().contains("onLogin ")));
    }

    /**
     * Clicks whichever dialog was shown last and returns it, so callers can check that it closed
     * or compare it with another dialog.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void exitDialogOkPostsGameExitAndTellsTheGameCancelCloses() {
        // A second showExitDialog while the exit dialog is up keeps that dialog rather than adding
        // another one, and the negative button closes it.
        sdk.showExitDialog(game);
        assertEquals(AppResUtil.findStringByName("tips_exit"), message());
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        sdk.showExitDialog(game);
        assertSame(exit, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(click(DialogInterface.BUTTON_NEGATIVE).isShowing());

        // While the rate-us dialog is showing, showExitDialog opens nothing either, so only one
        // SDK dialog is up at a time.
        sdk.rateUs(game);
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        sdk.showExitDialog(game);
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
        click(DialogInterface.BUTTON_NEGATIVE);

        // Once rate-us is closed, a new exit dialog appears. Its OK button posts onGameExit and
        // reports "onExit 0" to the game.
        sdk.showExitDialog(game);
        assertNotSame(rate, click(DialogInterface.BUTTON_POSITIVE));
        assertEquals(LifecycleEventType.onGameExit, log.last(LifecycleEvent.class).getLifecycleEventType());
        assertTrue(GameActivity.CALLBACKS.contains("onExit 0"));

        // For an activity that is finishing, showExitDialog leaves no showing dialog.
        game.finish();
        sdk.showExitDialog(game);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void rateUsOkAndOpenMarketDetailPageOpenTheStorePage() {
        sdk.rateUs(game);
        assertEquals(AppResUtil.findStringByName("tips_rateus"), message());
        click(DialogInterface.BUTTON_POSITIVE);
        sdk.openMarketDetailPage(game);
        // The rate-us OK button and openMarketDetailPage each start an ACTION_VIEW intent on this
        // package's market details URI, so two started activities are read in turn.
        for (int i = 0; i < 2; i++) {
            Intent store = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + game.getPackageName(), store.getDataString());
        }
    }

    @Test
    public void splashShowsOverTheGameThenGoesAndFinishes() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The child count is taken before the splash is shown, so the splash is found at that
        // index as the newly added last child.
        int children = content.getChildCount();
        boolean[] finished = {false};
        // The flag is an array so the lambda can set it; it records that the finish callback ran.
        sdk.showSplashView(game, () -> finished[0] = true);
        View splash = content.getChildAt(children);
        assertNotNull(splash.getBackground());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().height);
        // After three seconds of looper time the splash is gone, the content is back to its old
        // child count, and the callback has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(children, content.getChildCount());
        assertTrue(finished[0]);
    }

    @Test
    public void gameLifecycleAndPassThroughsPostTheirEventsDestroyDropsBannerAndRole() {
        // A role is set first so that destroy can be shown to clear it.
        sdk.updateRoleInfo(new RoleInfo.Builder().platformUId("u").serverId("s").roleId("r").build());
        sdk.createBanner(game, 0, "home", Gravity.BOTTOM);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The banner is added to the decor view, so the decor's last child is taken to be the
        // banner.
        View banner = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        Intent data = new Intent();
        sdk.onActivityResult(game, 7, Activity.RESULT_OK, data);
        sdk.onRequestPermissionsResult(game, 8, new String[]{"p"}, new int[]{0});
        sdk.onWindowFocusChanged(game, true);
        sdk.onBackPressed(game);
        controller.pause().stop().destroy();
        // A second, unrelated activity also goes through its lifecycle; each logged LifecycleEvent
        // must still belong to game, so that activity adds none.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // The expected list mixes the real lifecycle callbacks from setup and teardown with the
        // four pass-through calls. That puts the activity result, permission result and focus
        // change at indexes 3, 4 and 5.
        List<LifecycleEventType> types = new ArrayList<>();
        for (LifecycleEvent event : log.of(LifecycleEvent.class)) {
            types.add(event.getLifecycleEventType());
            assertSame(game, event.getActivity());
        }
        assertArrayEquals(new LifecycleEventType[]{LifecycleEventType.onGameActivityCreate,
                LifecycleEventType.onGameActivityStart, LifecycleEventType.onGameActivityResume,
                LifecycleEventType.onGameActivityResult, LifecycleEventType.onRequestPermissionsResult,
                LifecycleEventType.onGameWindowFocusChanged, LifecycleEventType.onGameActivityBackPressed,
                LifecycleEventType.onGameActivityPause, LifecycleEventType.onGameActivityStop,
                LifecycleEventType.onGameActivityDestroy}, types.toArray());
        List<LifecycleEvent> events = log.of(LifecycleEvent.class);
        assertEquals(7, events.get(3).getRequestCode());
        assertSame(data, events.get(3).getData());
        assertEquals("p", events.get(4).getPermissions()[0]);
        assertTrue(events.get(5).isHasFocus());
        // Destroying the game detaches the banner from its parent and posts a RoleInfoEvent with a
        // null role.
        assertNull(banner.getParent());
        assertNull(log.last(RoleInfoEvent.class).getRoleInfo());
    }

    @Test
    public void initWaitsUntilPermissionCheckerAnswersItsRequest() throws Exception {
        // With the permission checker off the bus, the SDK's permission request goes unanswered:
        // init posts a result, but the game gets no callback.
        PermissionChecker checker = PermissionChecker.getInstance();
        EventCenter.unregister(checker);
        GameActivity.CALLBACKS.clear();
        // A second GameActivity is built below, and inits snapshots the current count so the wait
        // only ends on that activity's init result.
        int inits = log.of(InitResultEvent.class).size();
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(SdkTestSupport.idleUntil(() -> log.of(InitResultEvent.class).size() > inits));
        assertTrue(GameActivity.CALLBACKS.isEmpty());
        // The last PermissionResultEvent is the SDK's outstanding request, of type
        // CHECK_PERMISSIONS_REQ.
        PermissionResultEvent request = log.last(PermissionResultEvent.class);
        assertEquals(EventType.CHECK_PERMISSIONS_REQ, request.getEventType());

        // Re-registering the checker and handing it the request by hand lets init go on:
        // onInitSuccess is the first callback, and login follows.
        EventCenter.register(checker);
        checker.onPermissionEvent(request);
        assertEquals("onInitSuccess", GameActivity.CALLBACKS.get(0));
        assertTrue(SdkTestSupport.idleUntil(() -> GameActivity.CALLBACKS.toString().contains("onLogin ")));
    }
}
