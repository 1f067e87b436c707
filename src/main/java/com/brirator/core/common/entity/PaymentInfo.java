/*
 * Carries one payment through its steps. Game and role data are set once through Builder. After
 * that, only goodsId and platformOrderId change, through the only two setters. The role fields
 * repeat those of RoleInfo and the order fields those of PayParams, so one PaymentInfo combines
 * both.
 */
package com.brirator.core.common.entity;

/**
 * One payment: the game's order data, the role that pays and the channel (101 Google Play).
 * goodsId (store product id) and platformOrderId (SDK server order id) are set along the way.
 */
public class PaymentInfo {
    private String productCode;
    private String gameOrderId;
    private String gameExt;
    /**
     * The account id, the same kind of value as RoleInfo's platformUId and the first argument of
     * SdkCallback.onLogin.
     */
    private String platformUId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String amount;
    private String currency;
    /**
     * Stays 0 when the Builder never sets it. It is kept as an int, while BaseSdkManager.pay
     * receives the channel as a String.
     */
    private int payChannelId;
    /**
     * null after build() until setGoodsId is called.
     */
    private String goodsId;
    /**
     * null after build() until setPlatformOrderId is called.
     */
    private String platformOrderId;

    public String getProductCode() {
        return productCode;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getGameExt() {
        return gameExt;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public int getPayChannelId() {
        return payChannelId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Public and unchecked, so anyone holding the object can replace the value at any time,
     * including with null.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public static class Builder {
        /**
         * build() hands back this same object, so setter calls made on the Builder after build()
         * still change the PaymentInfo already in use.
         */
        private final PaymentInfo info = new PaymentInfo();

        public Builder productCode(String productCode) {
            info.productCode = productCode;
            return this;
        }

        public Builder gameOrderId(String gameOrderId) {
            info.gameOrderId = gameOrderId;
            return this;
        }

        public Builder gameExt(String gameExt) {
            info.gameExt = gameExt;
            return this;
        }

        public Builder platformUId(String platformUId) {
            info.platformUId = platformUId;
            return this;
        }

        public Builder serverId(String serverId) {
            info.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            info.serverName = serverName;
            return this;
        }

        public Builder roleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder amount(String amount) {
            info.amount = amount;
            return this;
        }

        public Builder currency(String currency) {
            info.currency = currency;
            return this;
        }

        public Builder payChannelId(int payChannelId) {
            info.payChannelId = payChannelId;
            return this;
        }

        /**
         * No field is required: missing values are simply left null, or 0 for payChannelId.
         */
        public PaymentInfo build() {
            return info;
        }
    }
}
