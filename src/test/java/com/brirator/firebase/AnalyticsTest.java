/*
 * Checks what the SDK logs to FirebaseAnalytics by reading back the recorded events and user
 * properties. last scans the log from the end, so it returns the newest event of a name. role
 * builds a RoleInfo with a fixed server, role id, creation time and VIP level, plus a chosen uid
 * and level. The tests cover the init and login events, the fields trackEvent adds, the login and
 * level_up events that updateRoleInfo sends, ad user properties, and the once-per-status Facebook
 * install events.
 */
package com.brirator.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.brirator.SdkTestSupport;
import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.constant.LifecycleEventType;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.LifecycleEvent;
import com.brirator.core.common.event.init.InitResultEvent;
import com.brirator.example.GameActivity;
import com.brirator.sdk.LySDKManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tenjin.android.TenjinSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final FirebaseAnalytics fa = FirebaseAnalytics.getInstance(null);
    private final LySDKManager sdk = LySDKManager.getInstance();

    /**
     * Scans newest first so that repeated names such as level_up give the latest params; returns
     * null when the name was never logged.
     */
    private Bundle last(String name) {
        List<FirebaseAnalytics.LoggedEvent> events = fa.getLoggedEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals(name)) {
                return events.get(i).params;
            }
        }
        return null;
    }

    private static RoleInfo role(String uid, int level) {
        return new RoleInfo.Builder().platformUId(uid).serverId("s1").roleId("r1").roleLevel(level)
                .roleCTime(99L).vipLevel(2).build();
    }

    @Test
    public void initAndGuestLoginReachFirebaseAndTrackEventCarriesUserAndRole() throws Exception {
        SdkTestSupport.startLoggedIn();
        // The uid is the second word of "onLogin <uid> <token>", which is the second callback
        // after onInitSuccess.
        String uid = GameActivity.CALLBACKS.get(1).split(" ")[1];
        assertEquals(uid, fa.getUserId());
        assertTrue(last("sdkInitSuccess").containsKey("channelId"));
        // The guest login event carries channelId "1000", the same value that trackEvent adds
        // below.
        assertEquals("1000", last("ev_guest_login").getString("channelId"));

        // The game's map is merged with channelId and platformUId. No role is set yet, so roleId
        // is absent.
        sdk.trackEvent("level_up", null, Collections.singletonMap("lv", "5"));
        Bundle p = last("level_up");
        assertEquals("1000", p.getString("channelId"));
        assertEquals(uid, p.getString("platformUId"));
        assertEquals("5", p.getString("lv"));
        assertNull(p.getString("roleId"));
        // After updateRoleInfo, role id r1 is added to every later tracked event alongside the
        // game's own keys.
        sdk.updateRoleInfo(role(uid, 3));
        sdk.trackEvent("level_up", null, Collections.singletonMap("lv", "6"));
        assertEquals("r1", last("level_up").getString("roleId"));
        assertEquals("6", last("level_up").getString("lv"));
        // Tenjin has received connect(), but none of the tracked events was sent to it by name.
        List<String> tenjin = TenjinSDK.getInstance(null, null).getCalls();
        assertTrue(tenjin.contains("connect()"));
        assertFalse(tenjin.toString().contains("eventWithName"));

        // Posting a failed InitResultEvent straight onto EventCenter is enough to log sdkInitFail,
        // which carries osVersion.
        EventCenter.postEvent(new InitResultEvent(new Response(-1, "down"), null));
        assertTrue(last("sdkInitFail").containsKey("osVersion"));
    }

    @Test
    public void roleUpdateSendsLoginThenLevelUpOnlyWhenHigher() {
        // The first role update for a uid logs login with every RoleInfo field as a string:
        // creation time 99 becomes "99", level 3 becomes "3" and VIP 2 becomes "2". roleId also
        // becomes a user property.
        sdk.updateRoleInfo(role("role-u", 3));
        Bundle login = last("login");
        assertEquals("role-u", login.getString("platformUId"));
        assertEquals("s1", login.getString("serverId"));
        assertEquals("99", login.getString("roleCreateTime"));
        assertEquals("3", login.getString("lv"));
        assertEquals("2", login.getString("vipLv"));
        assertEquals("r1", fa.getUserProperties().get("roleId"));
        int logged = fa.getLoggedEvents().size();
        // Going from level 3 to level 4 adds exactly one event, level_up with lv "4".
        sdk.updateRoleInfo(role("role-u", 4));
        assertEquals(logged + 1, fa.getLoggedEvents().size());
        assertEquals("4", last("level_up").getString("lv"));
        // Repeating level 4 and dropping to level 2 add nothing, so level_up fires only on a rise.
        sdk.updateRoleInfo(role("role-u", 4));
        sdk.updateRoleInfo(role("role-u", 2));
        assertEquals(logged + 1, fa.getLoggedEvents().size());
        // A different uid counts as a new login, even at level 1.
        sdk.updateRoleInfo(role("other-u", 1));
        assertEquals("other-u", last("login").getString("platformUId"));
    }

    @Test
    public void adUserPropertiesSetTheDeviceOnesThenTheMap() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("osVersion", "custom");
        map.put("tier", "gold");
        sdk.setAdUserProperty(map);
        // The properties are checked only after the main looper runs. A key from the caller's map
        // wins over the device one, so osVersion ends as "custom" while packageName still comes
        // from the device.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("custom", fa.getUserProperties().get("osVersion"));
        assertEquals("gold", fa.getUserProperties().get("tier"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), fa.getUserProperties().get("packageName"));
    }

    @Test
    public void facebookStatusIsTrackedOncePerDeviceEach() {
        // These are parallel arrays. Index 0 installs nothing, index 1 installs the lite package
        // and index 2 the main one. Installs accumulate, so at index 2 both packages are present
        // and Facebook_installed must be the event logged.
        String[] names = {"Facebook_uninstalled", "Facebook_lite_installed", "Facebook_installed"};
        String[] packages = {null, "com.facebook.lite", "com.facebook.katana"};
        for (int i = 0; i < names.length; i++) {
            if (packages[i] != null) {
                PackageInfo info = new PackageInfo();
                info.packageName = packages[i];
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
            int before = fa.getLoggedEvents().size();
            // Two launches per status still produce only one event, so each status is logged once.
            for (int round = 0; round < 2; round++) {
                Robolectric.buildActivity(SdkLaunchActivity.class).create().start();
            }
            assertEquals(before + 1, fa.getLoggedEvents().size());
            // The new event sits at index before, which is the first position after the earlier
            // count.
            assertEquals(names[i], fa.getLoggedEvents().get(before).name);
        }
    }
}
