/*
 * Under Robolectric with the mcc999 qualifier, checks the calls the Tenjin SDK recorded: it is
 * connected before the test acts, an event tracked through LySDKManager reaches it by name, and an
 * app event carrying an order id does not.
 */
package com.brirator.tenjin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirator.appevents.AppEventsManager;
import com.brirator.sdk.LySDKManager;
import com.tenjin.android.TenjinSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** src/test/res/values-mcc999 switches enable_tenjin_track on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc999")
public class TenjinManagerTest {

    @Test
    public void eventsWithoutAnOrderGoToTenjinWhenTrackingIsOn() {
        // Read once and checked again after the events, so the list must keep growing with later
        // calls.
        List<String> calls = TenjinSDK.getInstance(null, null).getCalls();
        assertTrue(calls.contains("connect()"));
        LySDKManager.getInstance().trackEvent("level_up", null, null);
        AppEventsManager.getInstance().sendAppEventsEvent("ev_iap_events", "t", "order-1", "1.99", "USD");
        assertTrue(calls.contains("eventWithName(level_up)"));
        assertFalse(calls.toString().contains("ev_iap_events"));
    }
}
