/*
 * Pairs a purchase's payload with its signature. Both are set only through the Builder, which
 * returns the same instance from every build() call.
 */
package com.brirator.core.common.entity;

/**
 * A store purchase: its data and signature.
 */
public class PurchaseInfo {
    private String purchaseData;
    private String purchaseSign;

    public static class Builder {
        private final PurchaseInfo info = new PurchaseInfo();

        public Builder purchaseData(String purchaseData) {
            info.purchaseData = purchaseData;
            return this;
        }

        public Builder purchaseSign(String purchaseSign) {
            info.purchaseSign = purchaseSign;
            return this;
        }

        public PurchaseInfo build() {
            return info;
        }
    }
}
