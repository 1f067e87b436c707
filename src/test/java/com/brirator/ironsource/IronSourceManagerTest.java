/*
 * Runs IronSourceManager after a logged-in start, with an AdRecorder that receives the callbacks
 * in calls and the analytics lines in events. Each test calls a manager method, idles the main
 * looper, and compares both lists in full, so both order and exact text matter. Further tests
 * cover consent by default locale, a banner attached to the window's decor view, and the segment
 * built from a string map.
 */
package com.brirator.ironsource;

import static com.brirator.SdkTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;

import com.brirator.SdkTestSupport;
import com.brirator.admob.AdRecorder;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.example.GameActivity;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IronSourceManagerTest {

    private GameActivity game;
    private AdRecorder ads;
    private final IronSourceManager manager = IronSourceManager.getInstance();

    @Before
    public void setUp() throws Exception {
        game = SdkTestSupport.startLoggedIn();
        ads = new AdRecorder();
        manager.init(game, "uid", ads);
        idle(1);
    }

    @Test
    public void consentIsWithheldOnlyInTheGdprZone() {
        // Consent is granted after the setUp init; a second init under Locale.GERMANY withholds
        // it.
        assertTrue(IronSource.getConsentForTests());
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            manager.init(game, "uid", ads);
        } finally {
            // The default locale is restored even if init throws, so later tests run with the
            // original locale.
            Locale.setDefault(locale);
        }
        assertFalse(IronSource.getConsentForTests());
    }

    @Test
    public void rewardedVideoAndInterstitialOpenAndClose() {
        manager.showRewardedVideo("r1");
        idle(1);
        manager.showInterstitial("i1");
        idle(1);
        // The rewarded video closes with finished true and the interstitial with false.
        assertEquals(Arrays.asList("opened REWARDEDVIDEO r1", "closed REWARDEDVIDEO r1 true",
                "opened INTERSTITIAL i1", "closed INTERSTITIAL i1 false"), ads.calls);
        // The rewarded video logs AD_EVENT entries 1, 3, 4 and 5 and a rewarded event but no
        // closed event. The interstitial logs 1, 3 and 4 and ends with a closed event.
        assertEquals(Arrays.asList("AD_EVENT rewardedvideo 1 r1",
                "rewardedvideo_requested placeholder_rewardedvideo_requested FB,Adjust,Firebase",
                "AD_EVENT rewardedvideo 3 r1",
                "rewardedvideo_opened placeholder_rewardedvideo_opened FB,Adjust,Firebase",
                "AD_EVENT rewardedvideo 4 r1", "AD_EVENT rewardedvideo 5 r1",
                "rewardedvideo_rewarded placeholder_rewardedvideo_rewarded FB,Adjust,Firebase",
                "AD_EVENT interstitial 1 i1",
                "interstitial_requested placeholder_interstitial_requested FB,Adjust,Firebase",
                "AD_EVENT interstitial 3 i1",
                "interstitial_opened placeholder_interstitial_opened FB,Adjust,Firebase",
                "AD_EVENT interstitial 4 i1",
                "interstitial_closed placeholder_interstitial_closed FB,Adjust,Firebase"), ads.events);
    }

    @Test
    public void offerwallOpensReportsCreditsAndCloses() {
        manager.showOfferwall("o1");
        idle(1);
        // The offerwall reports credited 0 0 false between open and close, and logs only the 3 and
        // 4 AD_EVENT entries, with no requested event.
        assertEquals(Arrays.asList("opened OFFERWALL o1", "credited 0 0 false o1", "closed OFFERWALL o1 false"), ads.calls);
        assertEquals(Arrays.asList("AD_EVENT offerwall 3 o1", "AD_EVENT offerwall 4 o1"), ads.events);
    }

    @Test
    public void bannerSitsOnTheDecorViewUntilDestroyed() {
        manager.createBanner(game, 0, "b1", Gravity.BOTTOM);
        idle(1);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The banner is the last child added to the decor view, and its FrameLayout params carry
        // the requested gravity.
        View banner = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(IronSourceBannerLayout.class, banner.getClass());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(Arrays.asList("opened BANNER b1"), ads.calls);
        assertEquals(Arrays.asList("AD_EVENT banner 1 b1", "AD_EVENT banner 3 b1"), ads.events);
        manager.destroyBanner();
        // destroyBanner detaches the view from its parent.
        assertNull(banner.getParent());
    }

    @Test
    public void segmentTakesTheTypedKeysCustomOnesAndTheDevice() {
        ArrayMap<String, String> segment = new ArrayMap<>();
        // Key/value pairs are flattened into one array, and the loop steps by two to rebuild the
        // map.
        String[] pairs = {"age", "30", "gen", "male", "lvl", "12", "pay", "TRUE", "iapt", "9.5",
                "ucd", "1600000000000", "vip", "gold", "guild", ""};
        for (int i = 0; i < pairs.length; i += 2) {
            segment.put(pairs[i], pairs[i + 1]);
        }
        manager.setIronSourceSegment(segment);
        // The expected segment drops guild because its value is empty, lowercases "TRUE" to
        // "true", and adds the device's osVersion, model, channelId and the package name
        // com.brirator.sdk.
        Map<String, String> expected = new HashMap<>(segment);
        expected.remove("guild");
        expected.put("pay", "true");
        BasicInfo device = BasicInfo.getInstance();
        expected.put("osVersion", device.getOsVersion());
        expected.put("phoneModel", device.getModel());
        expected.put("channelId", device.getChannelId());
        expected.put("packageName", "com.brirator.sdk");
        assertEquals(expected, IronSource.getSegmentForTests());
    }
}
