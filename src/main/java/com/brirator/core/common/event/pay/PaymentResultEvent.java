/*
 * SdkEvent fixed to PAY_RES by its private constructor, so PaymentResultBuilder is the only way to
 * make one. The builder writes into a single event created with it, and build returns that object,
 * so reusing a builder after build changes the event already handed out. A stage's Response left
 * unset reads as null, and isTestOrder reads as false.
 */
package com.brirator.core.common.event.pay;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.event.SdkEvent;

/**
 * Result of a payment (PAY_RES), one Response for each stage: create order, pay, notify server.
 */
public class PaymentResultEvent extends SdkEvent {
    private Response createOrderResult;
    private Response paymentResult;
    private Response notifyServerResult;
    private PaymentInfo paymentInfo;
    private boolean isTestOrder;

    private PaymentResultEvent() {
        super(EventType.PAY_RES);
    }

    /**
     * First of the three stages. Null here means the builder never received a create-order result,
     * and the later stages are then usually null too.
     */
    public Response getCreateOrderResult() {
        return createOrderResult;
    }

    public Response getPaymentResult() {
        return paymentResult;
    }

    public Response getNotifyServerResult() {
        return notifyServerResult;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    /**
     * False unless the builder's isTestOrder(true) ran.
     */
    public boolean isTestOrder() {
        return isTestOrder;
    }

    public static class PaymentResultBuilder {
        private final PaymentResultEvent event = new PaymentResultEvent();

        public PaymentResultBuilder createOrderResult(Response createOrderResult) {
            event.createOrderResult = createOrderResult;
            return this;
        }

        public PaymentResultBuilder paymentResult(Response paymentResult) {
            event.paymentResult = paymentResult;
            return this;
        }

        public PaymentResultBuilder notifyServerResult(Response notifyServerResult) {
            event.notifyServerResult = notifyServerResult;
            return this;
        }

        public PaymentResultBuilder paymentInfo(PaymentInfo paymentInfo) {
            event.paymentInfo = paymentInfo;
            return this;
        }

        public PaymentResultBuilder isTestOrder(boolean isTestOrder) {
            event.isTestOrder = isTestOrder;
            return this;
        }

        public PaymentResultEvent build() {
            return event;
        }
    }
}
