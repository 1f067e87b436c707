/*
 * A stand-in for Google Play Billing (com.android.billingclient, the 3.x API), not the real library:
 * written from this project's calls, with the library's public names.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * The skus of one SkuType to query with BillingClient.querySkuDetailsAsync.
 */
public class SkuDetailsParams {
    List<String> skusList;
    String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        /**
         * Unchecked here; the real build() throws IllegalArgumentException when the type or sku
         * list is unset.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
