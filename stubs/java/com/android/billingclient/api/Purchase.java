/*
 * A stand-in for Google Play Billing (com.android.billingclient, the 3.x API), not the real library:
 * written from this project's calls, with the library's public names.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the store's purchase JSON ("orderId", "productId", "purchaseTime",
 * "purchaseToken") and its signature.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    /**
     * Purchase state and the acknowledged flag are not read, though the real Purchase offers both.
     */
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
