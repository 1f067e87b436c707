/*
 * Payment request the game fills through Builder and pay() reads through getters; there are no
 * setters. build() returns the same instance every time, so later Builder calls still change a
 * PayParams that was already handed out. amount and currency are kept as strings, so no number
 * parsing or rounding happens here.
 */
package com.brirator.core.common.entity;

/**
 * What the game passes to pay(): the product and the game's own order data.
 */
public class PayParams {
    private String productCode;
    private String gameOrderId;
    private String gameExt;
    private String amount;
    private String currency;

    public String getProductCode() {
        return productCode;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getGameExt() {
        return gameExt;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public static class Builder {
        /**
         * Each Builder makes exactly one PayParams, and any field it does not set stays null.
         */
        private final PayParams params = new PayParams();

        public Builder productCode(String productCode) {
            params.productCode = productCode;
            return this;
        }

        public Builder gameOrderId(String gameOrderId) {
            params.gameOrderId = gameOrderId;
            return this;
        }

        public Builder gameExt(String gameExt) {
            params.gameExt = gameExt;
            return this;
        }

        public Builder amount(String amount) {
            params.amount = amount;
            return this;
        }

        public Builder currency(String currency) {
            params.currency = currency;
            return this;
        }

        public PayParams build() {
            return params;
        }
    }
}
