/*
 * Runs payments through LySDKManager.pay on a logged-in GameActivity whose role is already set. It
 * reads outcomes from the callback lines, the Firebase event counts, Tenjin calls and the verified
 * subscription orders. BillingClient.setNextPurchase queues the purchase that the next billing
 * flow returns, and without one the flow ends as a failure. Installing the Play Store package
 * decides whether billing is available at all. until and settle wait on real threads and on the
 * main looper, because results arrive asynchronously.
 */
package com.brirator.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brirator.SdkTestSupport;
import com.brirator.core.common.entity.PayParams;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.entity.VerifiedSubsOrder;
import com.brirator.example.GameActivity;
import com.brirator.sdk.LySDKManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.tenjin.android.TenjinSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Google Play payment and verified subscription orders. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayJobsTest {

    private final List<String> cb = GameActivity.CALLBACKS;
    private final LySDKManager sdk = LySDKManager.getInstance();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.server();
        cb.clear();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(until("onLogin "));
        sdk.updateRoleInfo(new RoleInfo.Builder().platformUId(cb.get(1).split(" ")[1]).serverId("s1").roleId("r1").build());
    }

    private boolean until(String text) throws Exception {
        // Polls until some callback line contains text; the boolean is false if it never appears.
        return SdkTestSupport.idleUntil(() -> cb.toString().contains(text));
    }

    /**
     * Installing com.android.vending makes billing available; without it pay fails with -101.
     */
    private void playStore() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    private void pay(String sku, String ext, String channel) {
        sdk.pay(game, new PayParams.Builder().productCode(sku).gameOrderId("g-" + ext).gameExt(ext)
                .amount("4.99").currency("USD").build(), channel);
    }

    /**
     * The JSON carries the order id, product, purchase time and a token derived from the order id;
     * the signature is a fixed string.
     */
    private static Purchase purchase(String orderId, String sku, long time) throws Exception {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":" + time
                + ",\"purchaseToken\":\"t-" + orderId + "\"}", "sig");
    }

    private static long logged(String name) {
        return FirebaseAnalytics.getInstance(null).getLoggedEvents().stream().filter(e -> e.name.equals(name)).count();
    }

    private static void settle() throws Exception {
        // The sleep lets background work finish; the looper then advances one second so that
        // posted callbacks run.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void paidPurchasesSucceedReportIapAndKeepVerifiedOrders() throws Exception {
        playStore();
        AtomicInteger updates = new AtomicInteger();
        // Each paid purchase must notify the listener once, so two purchases give a count of 2.
        sdk.setVerifiedSubsOrderUpdateListener(updates::incrementAndGet);
        long time = 1700000000000L;
        BillingClient.setNextPurchase(purchase("GPA.1", "com.brirator.sdk.vip_monthly", time));
        pay("com.brirator.sdk.vip_monthly", "e1", "googlepay");
        assertTrue(until("onPaySuccess e1"));
        assertTrue(SdkTestSupport.idleUntil(() -> updates.get() == 1));
        BillingClient.setNextPurchase(purchase("GPA.2", "com.brirator.sdk.gold_100", time));
        pay("com.brirator.sdk.gold_100", "e2", "googlepay");
        assertTrue(until("onPaySuccess e2"));
        assertTrue(SdkTestSupport.idleUntil(() -> updates.get() == 2));
        // Two purchases by one user give two ev_iap_events but only one ev_iap_users.
        assertEquals(2, logged("ev_iap_events"));
        assertEquals(1, logged("ev_iap_users"));
        assertEquals(2, cb.stream().filter(s -> s.startsWith("onPay")).count());
        // Exactly one Tenjin transaction call begins with vip_monthly, USD, 1 and the 4.99 amount
        // and names order GPA.1.
        assertEquals(1, TenjinSDK.getInstance(null, null).getCalls().stream().filter(c -> c.startsWith(
                "transaction(com.brirator.sdk.vip_monthly,USD,1,4.99,") && c.contains("GPA.1")).count());

        // Nulling the private verifiedSubsOrders field means the orders read next cannot come from
        // that field.
        Field cache = LySDKManager.class.getDeclaredField("verifiedSubsOrders");
        cache.setAccessible(true);
        cache.set(sdk, null);
        VerifiedSubsOrder order = sdk.getVerifiedSubsOrders().get(0);
        assertEquals(2, sdk.getVerifiedSubsOrders().size());
        assertEquals("GPA.1", order.getPurchaseOrderId());
        // The expiry is the purchase time plus 3 × 86,400,000 ms, that is three days later.
        assertEquals(time + 3 * 86400000L, order.getExpiryTime());
    }

    @Test
    public void cancelledPurchaseFailsWithCancelCode() throws Exception {
        playStore();
        // No purchase is queued, so the flow ends and pay reports -102 for ext e3.
        pay("com.brirator.sdk.gold_100", "e3", "googlepay");
        assertTrue(until("onPayFail e3 -102 "));
    }

    @Test
    public void withoutPlayStorePayFailsUnsupportedAfterDelay() throws Exception {
        pay("com.brirator.sdk.gold_100", "e4", "googlepay");
        // Nothing has arrived after 450 ms, and the failure is present by 550 ms, so -101 is
        // reported after a delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertFalse(cb.toString().contains("onPay"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(cb.toString().contains("onPayFail e4 -101 "));
    }

    @Test
    public void payWithoutRoleOrOnAnotherChannelSendsNothing() throws Exception {
        playStore();
        // Channel "other" produces no callback; after the role is cleared to null, a googlepay
        // order also produces none.
        pay("com.brirator.sdk.gold_100", "e5", "other");
        sdk.updateRoleInfo(null);
        pay("com.brirator.sdk.gold_100", "e6", "googlepay");
        settle();
        assertFalse(cb.toString().contains("onPay"));
    }
}
