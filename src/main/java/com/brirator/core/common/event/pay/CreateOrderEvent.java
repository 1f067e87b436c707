/*
 * Request object built through its Builder, which fills one CreateOrderEvent made with the Builder
 * and returns that same object from build. The Activity and the PaymentInfo are stored as given,
 * and either stays null if its setter is not called.
 */
package com.brirator.core.common.event.pay;

import android.app.Activity;

import com.brirator.core.common.entity.PaymentInfo;

/**
 * Asks the task module to create an order on the SDK server.
 */
public class CreateOrderEvent {
    private Activity activity;
    private PaymentInfo paymentInfo;

    public Activity getActivity() {
        return activity;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public static class Builder {
        private final CreateOrderEvent event = new CreateOrderEvent();

        public Builder activity(Activity activity) {
            event.activity = activity;
            return this;
        }

        public Builder paymentInfo(PaymentInfo paymentInfo) {
            event.paymentInfo = paymentInfo;
            return this;
        }

        public CreateOrderEvent build() {
            return event;
        }
    }
}
