/*
 * Pairs the server's Response with an Activity and a PaymentInfo, so the receiver has all it needs
 * for the next step in one object. It is filled through its Builder, which writes into one
 * instance and returns that instance from build; fields left unset stay null.
 */
package com.brirator.core.common.event.pay;

import android.app.Activity;

import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.Response;

/**
 * Result of creating an order on the SDK server; the code is a CreateOrderStatus code.
 */
public class CreateOrderResultEvent {
    private Activity activity;
    private PaymentInfo paymentInfo;
    /**
     * Null until the Builder's res is called, so a reader cannot tell a missing result from an
     * unset one.
     */
    private Response res;

    public Activity getActivity() {
        return activity;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public Response getRes() {
        return res;
    }

    public static class Builder {
        private final CreateOrderResultEvent event = new CreateOrderResultEvent();

        public Builder activity(Activity activity) {
            event.activity = activity;
            return this;
        }

        public Builder paymentInfo(PaymentInfo paymentInfo) {
            event.paymentInfo = paymentInfo;
            return this;
        }

        public Builder res(Response res) {
            event.res = res;
            return this;
        }

        public CreateOrderResultEvent build() {
            return event;
        }
    }
}
