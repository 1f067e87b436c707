/*
 * Exercises ApplovinMaxManager, mostly through LySDKManager on the example game: interstitial
 * rotation over units, banner placement on the decor view, a banner that fails under the mcc997
 * qualifier, MREC sizing and reuse, the cyclic getNextId, and the load-failure backoff of each
 * listener type. Before each test the shared SDK server is started, the static callback list
 * cleared and a fresh GameActivity set up, then two seconds idled. Ad results are read from
 * GameActivity.CALLBACKS, filtered to entries starting with "onAd".
 */
package com.brirator.applovinmax;

import static com.brirator.SdkTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.brirator.SdkTestSupport;
import com.brirator.applovinmax.listener.AdStatus;
import com.brirator.applovinmax.listener.BannerAdListener;
import com.brirator.applovinmax.listener.InterstitialAdListener;
import com.brirator.applovinmax.listener.MrecAdListener;
import com.brirator.applovinmax.listener.RewardedAdListener;
import com.brirator.example.GameActivity;
import com.brirator.sdk.LySDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ApplovinMaxManagerTest {

    private GameActivity activity;
    /**
     * Uptime stamps of needReload calls made by the listeners in the backoff test; cleared before
     * each failure so index 0 is the first reload after it.
     */
    private final List<Long> reloads = new ArrayList<>();

    @Before
    public void setUp() {
        SdkTestSupport.server();
        GameActivity.CALLBACKS.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle(2);
    }

    private static List<String> adCallbacks() {
        return GameActivity.CALLBACKS.stream().filter(s -> s.startsWith("onAd")).collect(Collectors.toList());
    }

    @Test
    public void interstitialsRotateOverUnitsAndReloadAfterClose() {
        // 25 seconds lets the units load before the first show; each show then gets six seconds to
        // open, close and reload, and all three shows in a row must open.
        idle(25);
        for (int i = 1; i <= 3; i++) {
            LySDKManager.getInstance().showInterstitial("i" + i);
            idle(6);
        }
        assertEquals(Arrays.asList("onAdOpened INTERSTITIAL i1", "onAdClosed INTERSTITIAL i1 false",
                "onAdOpened INTERSTITIAL i2", "onAdClosed INTERSTITIAL i2 false",
                "onAdOpened INTERSTITIAL i3", "onAdClosed INTERSTITIAL i3 false"), adCallbacks());
    }

    @Test
    public void bannerSitsOnTheDecorViewAtTheGravityUntilDestroyed() {
        LySDKManager.getInstance().createBanner(activity, 0, "b1", Gravity.BOTTOM);
        idle(6);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View banner = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(MaxAdView.class, banner.getClass());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(Collections.singletonList("onAdOpened BANNER b1"), adCallbacks());
        LySDKManager.getInstance().destroyBanner();
        idle(1);
        assertNull(banner.getParent());
    }

    @Test
    @Config(qualifiers = "mcc997")
    public void bannerWithoutAUnitFailsToOpen() {
        LySDKManager.getInstance().createBanner(activity, 0, "b1", Gravity.BOTTOM);
        idle(6);
        // Under the mcc997 qualifier the banner cannot open; the failure carries code 1 and an
        // empty message, hence the trailing space.
        assertEquals(Collections.singletonList("onAdOpenFailed BANNER b1 1 "), adCallbacks());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void mrecIsCentredOnTheGivenPointHiddenAndMoved() {
        ApplovinMaxManager manager = ApplovinMaxManager.getInstance();
        manager.showMrec(activity, "m1", 540, 1000);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View mrec = content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mrec.getLayoutParams();
        // At xxhdpi's three pixels per dp the MREC is 900 by 750 px, and centring it on (540,
        // 1000) gives leftMargin 540 - 450 = 90 and topMargin 1000 - 375 = 625.
        assertEquals(Arrays.asList(900, 750, 90, 625), Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.topMargin));
        assertArrayEquals(new int[]{900, 750}, manager.getMrecSize());
        manager.hideMrec();
        // hideMrec only sets GONE and leaves the view attached; it also reports a close for m1.
        assertEquals(View.GONE, mrec.getVisibility());
        manager.showMrec(activity, "m2", 450, 375);
        // A second show reuses the same view and LayoutParams; centring on (450, 375) gives
        // margins 450 - 450 = 0 and 375 - 375 = 0 and makes it visible again.
        assertSame(mrec, content.getChildAt(content.getChildCount() - 1));
        assertEquals(Arrays.asList(0, 0, View.VISIBLE), Arrays.asList(lp.leftMargin, lp.topMargin, mrec.getVisibility()));
        assertEquals(Arrays.asList("onAdOpened MREC m1", "onAdClosed MREC m1 false", "onAdOpened MREC m2"), adCallbacks());
    }

    @Test
    public void getNextIdCyclesOverTheKeys() {
        Map<String, Object> units = new LinkedHashMap<>();
        // getNextId returns null for an empty map; with keys a, b, c in insertion order, "" gives
        // the first key, a gives b, the last key c wraps to a, and an unknown x gives null.
        assertNull(ApplovinMaxManager.getInstance().getNextId("", units));
        for (String id : new String[]{"a", "b", "c"}) {
            units.put(id, id);
        }
        ApplovinMaxManager manager = ApplovinMaxManager.getInstance();
        assertEquals("a", manager.getNextId("", units));
        assertEquals("b", manager.getNextId("a", units));
        assertEquals("a", manager.getNextId("c", units));
        assertNull(manager.getNextId("x", units));
    }

    @Test
    public void loadFailuresBackOffFromTwoToSixtyFourSeconds() {
        // Consecutive failures double the reload delay from 2 seconds and cap it at 64, so seven
        // failures give 2, 4, 8, 16, 32, 64, 64.
        List<Long> doubling = Arrays.asList(2L, 4L, 8L, 16L, 32L, 64L, 64L);
        // The same expectation holds for all four listener types; each subclass stamps every
        // needReload call with the looper's uptime.
        assertEquals(doubling, backoff(new InterstitialAdListener() {
            public void needReload(String id) { reloads.add(SystemClock.uptimeMillis()); }
            public void interstitialStatus(AdStatus s, String p) { }
        }));
        assertEquals(doubling, backoff(new RewardedAdListener() {
            public void needReload(String id) { reloads.add(SystemClock.uptimeMillis()); }
            public void rewardedStatus(AdStatus s, String p) { }
        }));
        assertEquals(doubling, backoff(new BannerAdListener() {
            public void needReload(String id) { reloads.add(SystemClock.uptimeMillis()); }
            public void bannerStatus(AdStatus s, String p) { }
        }));
        assertEquals(doubling, backoff(new MrecAdListener() {
            public void needReload(String id) { reloads.add(SystemClock.uptimeMillis()); }
            public void mrecStatus(AdStatus s, String p) { }
        }));
    }

    /** Seven failures in a row, then one after a load, which resets the backoff. */
    private List<Long> backoff(MaxAdListener listener) {
        List<Long> delays = new ArrayList<>();
        // Eight rounds: seven failures in a row, then in the eighth an onAdLoaded first, which
        // must bring the next delay back to 2 seconds.
        for (int i = 0; i < 8; i++) {
            if (i == 7) {
                listener.onAdLoaded(null);
            }
            reloads.clear();
            long failedAt = SystemClock.uptimeMillis();
            listener.onAdLoadFailed("unit", null);
            // 70 seconds is past the 64-second cap, so each round's reload has fired before the
            // next failure.
            idle(70);
            // Whole seconds from the failure to the first reload, measured on the uptime clock
            // that idle advances.
            delays.add((reloads.get(0) - failedAt) / 1000);
        }
        // The eighth delay is checked and removed so only the seven doubling delays are returned.
        assertEquals(2L, (long) delays.remove(7));
        return delays;
    }
}
