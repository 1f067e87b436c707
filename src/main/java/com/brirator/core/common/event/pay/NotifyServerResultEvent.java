/*
 * Mutable record that gathers the outcome of each payment stage through setters, one Response per
 * stage, along with the PaymentInfo and the store's purchase order id. Each Response stays null
 * until its setter runs, so a reader cannot tell a stage that failed to report from one never
 * reached. The supplementary flag marks a purchase reported again, as opposed to one the game is
 * waiting for.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.Response;

/**
 * Outcome of a payment up to the server notification, one Response per stage. A supplementary
 * result reports a purchase again (e.g. found at start-up) and is not passed to the game.
 */
public class NotifyServerResultEvent {
    private PaymentInfo paymentInfo;
    private Response createOrderResult;
    private Response paymentResult;
    private Response notifyServerResult;
    /**
     * Defaults to false, so a result is held back from the game only when the sender calls
     * setSupplementary(true).
     */
    private boolean supplementary;
    private boolean testOrder;
    private String purchaseOrderId;

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public Response getCreateOrderResult() {
        return createOrderResult;
    }

    public void setCreateOrderResult(Response createOrderResult) {
        this.createOrderResult = createOrderResult;
    }

    public Response getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(Response paymentResult) {
        this.paymentResult = paymentResult;
    }

    public Response getNotifyServerResult() {
        return notifyServerResult;
    }

    public void setNotifyServerResult(Response notifyServerResult) {
        this.notifyServerResult = notifyServerResult;
    }

    public boolean isSupplementary() {
        return supplementary;
    }

    public void setSupplementary(boolean supplementary) {
        this.supplementary = supplementary;
    }

    public boolean isTestOrder() {
        return testOrder;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }
}
