/*
 * A stand-in for Google Play Billing (com.android.billingclient, the 3.x API), not the real library:
 * written from this project's calls, with the library's public names.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The client of the store. Every answer comes on the main thread, as with the real 3.x client.
 * No store is behind it: a purchase flow ends as if the user cancelled (USER_CANCELED) unless a
 * test has set the next purchase with {@link #setNextPurchase(Purchase)}. What was bought, and
 * not yet consumed, is kept for the JVM's life, like the store's records.
 */
public class BillingClient {
    private static Purchase nextPurchase;
    // sku type -> purchases made through the stand-in (the purchase history)
    private static final Map<String, List<Purchase>> BOUGHT = new HashMap<>();
    // purchase tokens owned and not consumed
    private static final Set<String> OWNED = new HashSet<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only (not in the real library): the next purchase flow ends with this purchase
     * and BillingResponseCode.OK; null (the default) makes it end with USER_CANCELED. Used once.
     */
    public static void setNextPurchase(Purchase purchase) {
        nextPurchase = purchase;
    }

    /**
     * The context is ignored here, though the real builder needs it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup always succeeds here, while the real connection can fail or drop later.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Answers a details entry for each sku asked for, of the type asked for.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        // Every sku gets a bare entry with only productId and type, whereas the real store leaves
        // out unknown skus and adds price and title.
        final List<SkuDetails> details = new ArrayList<>();
        int code = BillingResponseCode.OK;
        try {
            for (String sku : params.skusList) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.skuType).toString()));
            }
        } catch (JSONException e) {
            code = BillingResponseCode.ERROR;
        }
        final BillingResult result = new BillingResult(code);
        handler.post(() -> responseListener.onSkuDetailsResponse(result, details));
    }

    /**
     * Returns OK at once when connected; the outcome reaches the PurchasesUpdatedListener later.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final Purchase purchase = nextPurchase;
        nextPurchase = null;
        handler.post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            OWNED.add(purchase.getPurchaseToken());
            String type = params.skuDetails.getType();
            if (!BOUGHT.containsKey(type)) {
                BOUGHT.put(type, new ArrayList<Purchase>());
            }
            BOUGHT.get(type).add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        int code = BillingResponseCode.OK;
        try {
            if (BOUGHT.containsKey(skuType)) {
                for (Purchase purchase : BOUGHT.get(skuType)) {
                    records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
                }
            }
        } catch (JSONException e) {
            code = BillingResponseCode.ERROR;
        }
        final BillingResult result = new BillingResult(code);
        handler.post(() -> responseListener.onPurchaseHistoryResponse(result, records));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final BillingResult result = new BillingResult(OWNED.remove(params.purchaseToken)
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        handler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    /**
     * Only ownership is checked and nothing records the acknowledgement, unlike the store, which
     * marks the purchase acknowledged.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final BillingResult result = new BillingResult(OWNED.contains(params.purchaseToken)
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No checks here; the real build() throws IllegalArgumentException without a listener or
         * without enablePendingPurchases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }
}
