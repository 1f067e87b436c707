/*
 * A stand-in for Google Play Billing (com.android.billingclient, the 3.x API), not the real library:
 * written from this project's calls, with the library's public names.
 */
package com.android.billingclient.api;

import org.json.JSONException;

/**
 * One past purchase as the purchase history lists it: its JSON and signature.
 */
public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    /**
     * Never parses the JSON, so bad input throws nothing, unlike the library.
     */
    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
