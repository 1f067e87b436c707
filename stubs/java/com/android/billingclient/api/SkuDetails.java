/*
 * A stand-in for Google Play Billing (com.android.billingclient, the 3.x API), not the real library:
 * written from this project's calls, with the library's public names.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it, read from its JSON ("productId", "type").
 */
public class SkuDetails {
    /**
     * Only id and type are read; the library's price and title getters are absent.
     */
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }
}
