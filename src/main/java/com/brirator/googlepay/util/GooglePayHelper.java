/*
 * Wraps Play Billing for one payment at a time. onCreate builds the client and connects; once
 * connected, it queries details for the stored sku lists into skuDetailsMap and passes the
 * purchase history of both types to the listener. startPay keeps the PaymentInfo and launches the
 * flow from the cached SkuDetails. The result arrives in onPurchasesUpdated, which clears the
 * pending payment and then acknowledges a subscription or consumes an in-app item. Only then is
 * SUCCESS with a PayResultEvent, or FAIL or CANCEL, reported through GooglePayManager. Both
 * querySkuDetailsAsync and startPay need onCreate to have run first, since they use billingClient.
 */
package com.brirator.googlepay.util;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brirator.core.common.constant.PaymentStatus;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.EventCenter;
import com.brirator.core.common.event.pay.PayResultEvent;
import com.brirator.googlepay.GooglePayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives Google Play Billing for GooglePayManager: connects, queries the sku details and the
 * purchase history, launches a purchase, acknowledges (subs) or consumes (inapp) it and reports
 * the outcome through GooglePayManager.sendNotifyServerEvent. One payment at a time: only the
 * pending payment's PaymentInfo is kept. Billing calls back on the main thread.
 */
public class GooglePayHelper implements PurchasesUpdatedListener {
    /**
     * Stays null until onCreate, and every other method that touches it assumes onCreate has run.
     */
    private BillingClient billingClient;
    /**
     * Replaced, not copied, by querySkuDetailsAsync. These lists also drive getSkuType, so an id
     * missing from subsSkus is treated as in-app and consumed rather than acknowledged.
     */
    private List<String> inAppSkus = new ArrayList<>();
    private List<String> subsSkus = new ArrayList<>();
    // key: sku
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Sent with every payment report; null until setRoleInfo is called.
     */
    private RoleInfo roleInfo;
    /**
     * The pending payment: set by startPay and set back to null by whichever of onPurchasesUpdated
     * or payFailed handles it first, so each payment is reported once.
     */
    private PaymentInfo paymentInfo;

    /**
     * Reports the purchase history (inapp, then subs) once billing is connected.
     */
    public interface SkuQueryListener {
        void onQuerySuccess(List<PurchaseHistoryRecord> purchases);
    }

    /**
     * Enables pending purchases and registers this object as the purchase listener. If setup
     * fails, nothing is queried and the listener is never called, because no retry is made here.
     */
    public void onCreate(Activity activity, final SkuQueryListener listener) {
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                // Queries whatever lists querySkuDetailsAsync stored before the connection
                // finished, covering the case where isReady was still false there.
                querySkuDetails();
                // Two separate history queries, so onQuerySuccess is called once for each type
                // that answers OK, and each call carries only that type's records.
                for (String skuType : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
                    billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records) {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                listener.onQuerySuccess(records);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Keeps both lists and queries their details now, or as soon as billing is connected.
     */
    public void querySkuDetailsAsync(List<String> inApp, List<String> subs) {
        // The lists are stored even while the client is not ready, so that onBillingSetupFinished
        // can query them later.
        inAppSkus = inApp;
        subsSkus = subs;
        if (billingClient.isReady()) {
            querySkuDetails();
        }
    }

    private void querySkuDetails() {
        querySkuDetails(BillingClient.SkuType.INAPP, inAppSkus);
        querySkuDetails(BillingClient.SkuType.SUBS, subsSkus);
    }

    /**
     * An empty list sends no query; for example, querySkuDetailsAsync(["a"], []) sends only the
     * INAPP query.
     */
    private void querySkuDetails(String skuType, List<String> skus) {
        if (skus.isEmpty()) {
            return;
        }
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> detailsList) {
                        // A failed answer leaves the map unchanged and reports nothing, so a later
                        // startPay for those skus reports FAIL.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && detailsList != null) {
                            for (SkuDetails details : detailsList) {
                                skuDetailsMap.put(details.getSku(), details);
                            }
                        }
                    }
                });
    }

    /**
     * Launches the purchase of paymentInfo.getGoodsId(). An unknown sku or a refused launch is
     * reported as FAIL.
     */
    public void startPay(Activity activity, PaymentInfo paymentInfo) {
        // Stored before the launch so that payFailed, called just below on a refused launch, can
        // find and report it.
        this.paymentInfo = paymentInfo;
        SkuDetails details = skuDetailsMap.get(paymentInfo.getGoodsId());
        // An sku with no cached details is given BillingResponseCode.ERROR, which payFailed turns
        // into FAIL because it is not USER_CANCELED.
        int code = details == null ? BillingClient.BillingResponseCode.ERROR
                : billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build()).getResponseCode();
        if (code != BillingClient.BillingResponseCode.OK) {
            payFailed(code);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Captured before the field is cleared so the async acknowledge and consume callbacks
        // still receive this payment's info.
        final PaymentInfo info = paymentInfo;
        // A failed or empty update is reported against the pending payment, with USER_CANCELED
        // becoming CANCEL; when no payment is pending, payFailed does nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            payFailed(billingResult.getResponseCode());
            return;
        }
        // A successful update with no pending payment is ignored here; it is neither acknowledged
        // nor consumed.
        if (info == null) {
            return;
        }
        // Cleared before the async step, so a second update for the same launch stops at the null
        // check above.
        paymentInfo = null;
        // Only the first purchase in the list is handled, and its type comes from getSkuType, that
        // is, from subsSkus.
        final Purchase purchase = purchases.get(0);
        if (BillingClient.SkuType.SUBS.equals(getSkuType(purchase.getSku()))) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult result) {
                            onPurchaseFinished(result, info, purchase);
                        }
                    });
        } else {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String purchaseToken) {
                            onPurchaseFinished(result, info, purchase);
                        }
                    });
        }
    }

    /**
     * Reports the pending payment as CANCEL (the user cancelled) or FAIL.
     */
    private void payFailed(int responseCode) {
        PaymentInfo info = paymentInfo;
        if (info == null) {
            return;
        }
        paymentInfo = null;
        // For example, USER_CANCELED maps to CANCEL, while ITEM_UNAVAILABLE or the ERROR from a
        // missing sku maps to FAIL. The last argument is true in both failure reports and false in
        // the success report.
        PaymentStatus status = responseCode == BillingClient.BillingResponseCode.USER_CANCELED ? PaymentStatus.CANCEL : PaymentStatus.FAIL;
        GooglePayManager.getInstance().sendNotifyServerEvent(status, roleInfo, info, null, true);
    }

    /**
     * After the acknowledgement or consumption: reports the paid purchase and asks for the server
     * notify (PayResultEvent), or reports FAIL.
     */
    private void onPurchaseFinished(BillingResult result, PaymentInfo info, Purchase purchase) {
        // A failed acknowledge or consume is reported as FAIL for a payment that is already
        // cleared; the purchase is not retried here.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            GooglePayManager.getInstance().sendNotifyServerEvent(PaymentStatus.FAIL, roleInfo, info, null, true);
            return;
        }
        // The Play order id replaces the payment's platform order id before both reports, so the
        // success report and the event carry it.
        info.setPlatformOrderId(purchase.getOrderId());
        GooglePayManager.getInstance().sendNotifyServerEvent(PaymentStatus.SUCCESS, roleInfo, info, purchase, false);
        // The event's fields are the ones OrderTaskManager.handle(PayResultEvent) adds to the
        // order/notify body.
        EventCenter.postEvent(new PayResultEvent.Builder()
                .paymentInfo(info)
                .purchaseOrderId(purchase.getOrderId())
                .purchaseData(purchase.getOriginalJson())
                .purchaseSign(purchase.getSignature())
                .skuType(getSkuType(info.getGoodsId()))
                .build());
    }

    /**
     * SkuType.SUBS for an id of the subs list, else SkuType.INAPP.
     */
    public String getSkuType(String goodsId) {
        // For example, with subs ["vip"], "vip" gives SUBS and any other id, null included, gives
        // INAPP.
        return subsSkus.contains(goodsId) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
    }

    /**
     * Nothing to do: purchases arrive through onPurchasesUpdated.
     */
    public void onResume() {
    }

    /**
     * The client is not rebuilt until onCreate runs again, so billing calls after this go to the
     * ended connection.
     */
    public void onDestroy(Activity activity) {
        billingClient.endConnection();
    }

    /**
     * Nothing to do: Play Billing does not return through onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reports read the field when they are sent, so the value at report time is used, not the
     * value at startPay.
     */
    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
