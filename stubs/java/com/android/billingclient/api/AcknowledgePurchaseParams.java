/*
 * A stand-in for Google Play Billing (com.android.billingclient, the 3.x API), not the real library:
 * written from this project's calls, with the library's public names.
 */
package com.android.billingclient.api;

/**
 * The purchase that BillingClient.acknowledgePurchase acknowledges.
 */
public class AcknowledgePurchaseParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unchecked here; the real build() throws IllegalArgumentException without a purchase
         * token.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
