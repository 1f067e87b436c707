/*
 * Shows a rewarded video right after launch, before any unit has loaded, expecting a failure with
 * code 1 and an empty message, then again seven seconds later expecting it to open and close with
 * finished true. The main looper is idled directly, with the same effect as SdkTestSupport.idle.
 */
package com.brirator.applovinmax;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirator.SdkTestSupport;
import com.brirator.example.GameActivity;
import com.brirator.sdk.LySDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

/** Needs a fresh process: the "no unit ready" case must come before any unit has loaded. */
@RunWith(RobolectricTestRunner.class)
public class ApplovinMaxRewardedTest {

    @Test
    public void rewardedFailsWhenNoUnitIsReadyThenOpensAndClosesRewarded() {
        SdkTestSupport.server();
        GameActivity.CALLBACKS.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        // No idling between setup and this call, so no unit has loaded yet.
        LySDKManager.getInstance().showRewardedVideo("r1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        LySDKManager.getInstance().showRewardedVideo("r2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("onAdOpenFailed REWARDEDVIDEO r1 1 ",
                        "onAdOpened REWARDEDVIDEO r2", "onAdClosed REWARDEDVIDEO r2 true"),
                GameActivity.CALLBACKS.stream().filter(s -> s.startsWith("onAd")).collect(Collectors.toList()));
    }
}
