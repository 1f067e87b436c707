/*
 * Checks that the rewarded video AdmobManager starts loading at init is retried after a failed
 * load, and that a show with nothing loaded fails at once. The network is off for the first 21
 * seconds so the first load fails; after 21 + 84 + 10 = 115 seconds a show still finds nothing
 * ready, while at 121 seconds the retried load has finished, which brackets the two-minute retry.
 */
package com.brirator.admob;

import static com.brirator.SdkTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirator.SdkTestSupport;
import com.brirator.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A fresh process: no rewarded ad may be cached before the offline start. */
@RunWith(RobolectricTestRunner.class)
public class AdmobRewardedTest {

    @Test
    public void aFailedLoadIsRetriedAfterTwoMinutesAndAShowFailsWhenNothingIsReady() throws Exception {
        GameActivity game = SdkTestSupport.startLoggedIn();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AdRecorder ads = new AdRecorder();
        AdmobManager.getInstance().init(game, "uid", ads);
        idle(21);
        shadowOf(cm).setActiveNetworkInfo(online);
        idle(84);
        AdmobManager.getInstance().showRewardedVideo("r1");
        idle(10);
        // A show with nothing loaded reports -1 and "Not ready yet" and no opened or closed
        // callback follows.
        assertEquals(Arrays.asList("failed REWARDEDVIDEO r1 -1 Not ready yet"), ads.calls);
        assertEquals(Arrays.asList("AD_EVENT rewardedvideo 1 r1",
                "rewardedvideo_requested placeholder_rewardedvideo_requested FB,Adjust,Firebase",
                "AD_EVENT rewardedvideo 2 r1 -1 Not ready yet"), ads.events);
        ads.calls.clear();
        ads.events.clear();
        idle(6);
        AdmobManager.getInstance().showRewardedVideo("r2");
        idle(10);
        // A rewarded close reports finished as true, and its track events add a rewarded step with
        // its app event after the close.
        assertEquals(Arrays.asList("opened REWARDEDVIDEO r2", "closed REWARDEDVIDEO r2 true"), ads.calls);
        assertEquals(Arrays.asList("AD_EVENT rewardedvideo 1 r2",
                "rewardedvideo_requested placeholder_rewardedvideo_requested FB,Adjust,Firebase",
                "AD_EVENT rewardedvideo 3 r2",
                "rewardedvideo_opened placeholder_rewardedvideo_opened FB,Adjust,Firebase",
                "AD_EVENT rewardedvideo 4 r2", "AD_EVENT rewardedvideo 5 r2",
                "rewardedvideo_rewarded placeholder_rewardedvideo_rewarded FB,Adjust,Firebase"), ads.events);
    }
}
