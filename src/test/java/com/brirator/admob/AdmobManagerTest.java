/*
 * Drives AdmobManager against the example game after a guest login, with an AdRecorder as its
 * listener, and checks both the listener callbacks and the tracking events for interstitials and
 * banners. Before each test the game is started through SdkTestSupport, the manager is initialised
 * with a fresh recorder, and one second is idled so initial loads settle. The banner tests turn
 * the shadowed network off and back on so that a load fails and the scheduled retry then succeeds,
 * and they find the banner as the last child of the window's decor view.
 */
package com.brirator.admob;

import static com.brirator.SdkTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirator.SdkTestSupport;
import com.brirator.example.GameActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdmobManagerTest {

    private GameActivity game;
    private AdRecorder ads;

    @Before
    public void setUp() throws Exception {
        game = SdkTestSupport.startLoggedIn();
        ads = new AdRecorder();
        // init is repeated in every test so the manager's callbacks reach this test's recorder
        // rather than one from an earlier test.
        AdmobManager.getInstance().init(game, "uid", ads);
        idle(1);
    }

    @Test
    public void interstitialOpensAndCloses() {
        AdmobManager.getInstance().showInterstitial("i1");
        idle(1);
        assertEquals(Arrays.asList("opened INTERSTITIAL i1", "closed INTERSTITIAL i1 false"), ads.calls);
        // Each listener step is matched by an AD_EVENT track event followed by the named app event
        // for the three listed platforms, in the order request, opened, closed.
        assertEquals(Arrays.asList("AD_EVENT interstitial 1 i1",
                "interstitial_requested placeholder_interstitial_requested FB,Adjust,Firebase",
                "AD_EVENT interstitial 3 i1",
                "interstitial_opened placeholder_interstitial_opened FB,Adjust,Firebase",
                "AD_EVENT interstitial 4 i1",
                "interstitial_closed placeholder_interstitial_closed FB,Adjust,Firebase"), ads.events);
    }

    @Test
    public void bannerSitsOnTheDecorViewUntilDestroyedAndReportsAFailedFirstLoad() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the first banner load fails, producing the single "failed BANNER
        // b1 2 " callback asserted below.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdmobManager.getInstance().createBanner(game, 0, "b1", Gravity.TOP);
        idle(1);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The banner is added last to the decor view, so it is read back as the last child.
        View banner = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(AdView.class, banner.getClass());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(Arrays.asList("failed BANNER b1 2 "), ads.calls);
        assertEquals(Arrays.asList("AD_EVENT banner 1 b1", "AD_EVENT banner 2 b1 2"), ads.events);
        // With the network restored, idling 180 seconds lets the retry run: the first AdView is
        // detached and a new one added, and the retry produces no further listener callback, so
        // calls keeps one entry.
        shadowOf(cm).setActiveNetworkInfo(online);
        idle(180);
        View retried = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(Arrays.asList(null, AdView.class), Arrays.asList(banner.getParent(), retried.getClass()));
        assertEquals(1, ads.calls.size());
        AdmobManager.getInstance().destroyBanner();
        // destroyBanner detaches the view at once, without any idling.
        assertNull(retried.getParent());
    }

    @Test
    public void aStaleRetryLeavesTheNewerBannerAndADestroyedBannerLoadsNoMore() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AdmobManager.getInstance().createBanner(game, 0, "b1", Gravity.TOP);
        idle(1);
        shadowOf(cm).setActiveNetworkInfo(online);
        // b2 is created before b1's retry falls due; after 180 seconds b2 must still be the top
        // view with its BOTTOM gravity, so the stale retry did not replace it.
        AdmobManager.getInstance().createBanner(game, 0, "b2", Gravity.BOTTOM);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        View newer = decor.getChildAt(decor.getChildCount() - 1);
        idle(180);
        assertEquals(newer, decor.getChildAt(decor.getChildCount() - 1));
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) newer.getLayoutParams()).gravity);
        AdmobManager.getInstance().destroyBanner();

        shadowOf(cm).setActiveNetworkInfo(null);
        ads.calls.clear();
        // Creating b3 offline and destroying it at once must yield no failure callback, showing
        // that a destroyed banner's pending load reports nothing.
        AdmobManager.getInstance().createBanner(game, 0, "b3", Gravity.TOP);
        AdmobManager.getInstance().destroyBanner();
        idle(1);
        assertEquals(Arrays.asList(), ads.calls);
    }
}
