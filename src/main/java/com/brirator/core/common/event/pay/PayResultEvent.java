/*
 * Bundles the order's PaymentInfo with what the store returned for the purchase: its order id, raw
 * purchase data, signature and sku type. The task module can then report all of it in one request.
 * Fields have getters only, and the Builder writes into its one instance and returns it from
 * build.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.entity.PaymentInfo;

/**
 * A store purchase to report to the SDK server (posted by billing, handled by the task module).
 */
public class PayResultEvent {
    private PaymentInfo paymentInfo;
    private String purchaseOrderId;
    private String purchaseData;
    private String purchaseSign;
    /**
     * Passed as text, not an enum, and stored as given; null if never set.
     */
    private String skuType;

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSign() {
        return purchaseSign;
    }

    public String getSkuType() {
        return skuType;
    }

    public static class Builder {
        private final PayResultEvent event = new PayResultEvent();

        public Builder paymentInfo(PaymentInfo paymentInfo) {
            event.paymentInfo = paymentInfo;
            return this;
        }

        public Builder purchaseOrderId(String purchaseOrderId) {
            event.purchaseOrderId = purchaseOrderId;
            return this;
        }

        public Builder purchaseData(String purchaseData) {
            event.purchaseData = purchaseData;
            return this;
        }

        public Builder purchaseSign(String purchaseSign) {
            event.purchaseSign = purchaseSign;
            return this;
        }

        public Builder skuType(String skuType) {
            event.skuType = skuType;
            return this;
        }

        public PayResultEvent build() {
            return event;
        }
    }
}
