/*
 * Runs the SDK against the in-process SdkServer from SdkTestSupport. Each test builds a
 * GameActivity and waits for the game callbacks the SDK reports, polling CALLBACKS through
 * idleUntil. Where the server must be unreachable, it is stopped and then restarted in a finally
 * block, so later steps and tests still have it. Firebase events are counted from what the
 * FirebaseAnalytics class has logged, and tracked events from the server's trackedEvents list.
 */
package com.brirator.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brirator.SdkTestSupport;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.account.LoginResultEvent;
import com.brirator.core.common.event.pay.CreateOrderEvent;
import com.brirator.core.common.event.track.TrackEvent;
import com.brirator.core.common.util.SpUtil;
import com.brirator.example.GameActivity;
import com.brirator.sdk.LySDKManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

import sdkserver.SdkServer;

/** Init, guest login, logout, order history and data tracking through the SDK server. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /**
     * The game's static callback list; it outlives each test, so setUp clears it.
     */
    private final List<String> cb = GameActivity.CALLBACKS;
    /**
     * The server is obtained when the test instance is created, before setUp runs.
     */
    private final SdkServer server = SdkTestSupport.server();
    private final LySDKManager sdk = LySDKManager.getInstance();
    private Activity game;

    @Before
    public void setUp() {
        cb.clear();
    }

    /**
     * True once the joined callback text contains the given text; idleUntil decides how long to
     * keep waiting.
     */
    private boolean until(String text) throws Exception {
        return SdkTestSupport.idleUntil(() -> cb.toString().contains(text));
    }

    private String start() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(until("onLogin "));
        return uid();
    }

    /**
     * The uid is the second space-separated word of a last callback like "onLogin <uid>", and null
     * when the last callback is anything else.
     */
    private String uid() {
        String last = cb.get(cb.size() - 1);
        return last.startsWith("onLogin ") ? last.split(" ")[1] : null;
    }

    /**
     * The half-second sleep lets background work post back before the main looper is drained; it
     * is used where the test checks that something did not happen.
     */
    private static void settle() throws Exception {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long logged(String name) {
        // Counting by name lets a test check that an event was logged exactly once, or not at all.
        return FirebaseAnalytics.getInstance(null).getLoggedEvents().stream().filter(e -> e.name.equals(name)).count();
    }

    /**
     * Waits for a dialog with exactly this message, then checks that the failure produced no
     * onInitFail callback.
     */
    private AlertDialog dialog(String message) throws Exception {
        assertTrue(SdkTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        assertFalse(cb.toString().contains("onInitFail"));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void initWithoutAdListenerThrows() {
        // Calling init with a null listener is expected to throw.
        assertThrows(RuntimeException.class, () -> sdk.init(null, null));
    }

    @Test
    public void initWithoutNetworkShowsDialogWhoseRetryRunsInit() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is kept so it can be restored before the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(GameActivity.class).setup();
        AlertDialog dialog = dialog("network unavailable");
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, the dialog's retry runs init again and the game reaches login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until("onLogin "));
    }

    @Test
    public void initWithServerDownShowsDialogNotOnInitFail() throws Exception {
        // With the server stopped, init shows the connect dialog rather than reporting onInitFail.
        // The server is restarted in finally even if the wait fails, so the retry below can
        // succeed.
        server.stop();
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            dialog("Could not connect to the game server.");
        } finally {
            server.start();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until("onLogin "));
    }

    @Test
    public void loginKeepsUidAndRegistersOnceThenLogout() throws Exception {
        String uid = start();
        // Init records a positive lastInitTime in preferences.
        assertTrue(SpUtil.getLong("lastInitTime") > 0);
        cb.clear();
        // Logging in again keeps the same uid, and ev_registration is still logged only once.
        sdk.login(game);
        assertTrue(until("onLogin "));
        assertEquals(uid, uid());
        assertEquals(1, logged("ev_registration"));

        sdk.logout();
        assertTrue(until("onLogoutSuccess"));
        cb.clear();
        // With the stored direct platform removed, logout still reports onLogoutSuccess and
        // nothing else.
        SpUtil.remove("LOGIN_SP_DIRECT_PLATFORM");
        sdk.logout();
        assertEquals("[onLogoutSuccess]", cb.toString());
    }

    @Test
    public void dayNLoginEventOnceOnConfiguredDaysOnly() throws Exception {
        start();
        // Three login results are posted with first-join dates 2, 2 and 3 days before now, at
        // 86,400,000 ms per day. day2_login is logged once despite two such logins and day3_login
        // not at all, so only configured days count, each once.
        long now = System.currentTimeMillis(), day = 86400000L;
        for (long days : new long[]{2, 2, 3}) {
            EventCenter.postEvent(new LoginResultEvent.Builder(EventType.LOGIN_RES).res(new Response(0, "ok"))
                    .platformUId("dayN").firstJoin(false).firstJoinDate(now - days * day).loginDate(now).build());
        }
        settle();
        assertEquals(1, logged("day2_login"));
        assertEquals(0, logged("day3_login"));
    }

    @Test
    public void queryHistoryOrderGivesRoleOrdersOrFails() throws Exception {
        String uid = start();
        // Before any orders are made, the query gives no onQueryOrder callback at all, neither
        // success nor failure.
        sdk.queryHistoryOrder(game);
        settle();
        assertFalse(cb.toString().contains("onQueryOrder"));

        // Orders are made for roles r1 and r2 and waited on until the server has given each one a
        // platform order id.
        PaymentInfo mine = order(uid, "r1"), other = order(uid, "r2");
        assertTrue(SdkTestSupport.idleUntil(() -> mine.getPlatformOrderId() != null && other.getPlatformOrderId() != null));
        // With role r1 set, the query returns one order, so the other role's order is left out.
        sdk.updateRoleInfo(new RoleInfo.Builder().platformUId(uid).serverId("s1").roleId("r1").build());
        sdk.queryHistoryOrder(game);
        assertTrue(until("onQueryOrderSuccess 1"));

        // With the server down the query reports onQueryOrderFail; the server is restarted in
        // finally.
        server.stop();
        try {
            sdk.queryHistoryOrder(game);
            assertTrue(until("onQueryOrderFail"));
        } finally {
            server.start();
        }
    }

    private PaymentInfo order(String uid, String roleId) {
        PaymentInfo info = new PaymentInfo.Builder().platformUId(uid).serverId("s1").roleId(roleId)
                .productCode("p").amount("1").payChannelId(103).build();
        // The order is created by posting CreateOrderEvent; the returned info is the object the
        // test watches for its platform order id.
        EventCenter.postEvent(new CreateOrderEvent.Builder().activity(game).paymentInfo(info).build());
        return info;
    }

    @Test
    public void sensorsTrackAndAdEventsReachServerWithUid() throws Exception {
        String uid = start();
        // A custom track and an AD_EVENT must both reach the server tagged with the logged-in uid,
        // and level_end must also carry lv "3" in its properties.
        sdk.sensorsTrack("level_end", Collections.singletonMap("lv", "3"));
        EventCenter.postEvent(new TrackEvent.Builder().eventType(EventType.AD_EVENT)
                .properties(Collections.singletonMap("ad", "banner")).build());
        // Exactly two events must match, one for each kind, before the wait ends.
        assertTrue(SdkTestSupport.idleUntil(() -> server.trackedEvents().stream().filter(e -> uid.equals(str(e, "platformUId"))
                && ("level_end".equals(str(e, "event")) && "3".equals(e.getAsJsonObject("properties").get("lv").getAsString())
                || "AD_EVENT".equals(str(e, "event")))).count() == 2));
    }

    private static String str(JsonObject o, String key) {
        // Returns null for a missing key or a JSON null, so the comparisons above do not fail on
        // absent fields.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
