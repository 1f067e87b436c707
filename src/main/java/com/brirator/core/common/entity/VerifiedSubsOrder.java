/*
 * Record of one verified subscription, handed to the game through getVerifiedSubsOrders. Fields
 * are set only through the Builder and read only through getters.
 */
package com.brirator.core.common.entity;

/**
 * A purchase that the SDK server verified, valid until expiryTime (ms). Plain fields, so Gson
 * stores and restores it.
 */
public class VerifiedSubsOrder {
    private String purchaseOrderId;
    private long expiryTime;
    /**
     * isEffect is a flag separate from expiryTime. Nothing here compares the expiry with the
     * clock, so a reader decides how to combine the two.
     */
    private boolean isEffect;
    private String productCode;
    /**
     * productCode is the game's product code and goodsId the store's product id, as in
     * PaymentInfo.
     */
    private String goodsId;

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    /**
     * Gson maps fields by name, so renaming isEffect or any other field breaks reading orders that
     * were already stored.
     */
    public boolean isEffect() {
        return isEffect;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public static class Builder {
        private final VerifiedSubsOrder order = new VerifiedSubsOrder();

        public Builder purchaseOrderId(String purchaseOrderId) {
            order.purchaseOrderId = purchaseOrderId;
            return this;
        }

        public Builder expiryTime(long expiryTime) {
            order.expiryTime = expiryTime;
            return this;
        }

        public Builder isEffect(boolean isEffect) {
            order.isEffect = isEffect;
            return this;
        }

        public Builder productCode(String productCode) {
            order.productCode = productCode;
            return this;
        }

        public Builder goodsId(String goodsId) {
            order.goodsId = goodsId;
            return this;
        }

        public VerifiedSubsOrder build() {
            return order;
        }
    }
}
