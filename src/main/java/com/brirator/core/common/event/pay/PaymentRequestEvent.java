/*
 * SdkEvent fixed to PAY_REQ by its private no-argument constructor, so the Builder is the only way
 * to create one and cannot change the type. The Builder writes into the one event it creates, and
 * build returns that instance.
 */
package com.brirator.core.common.event.pay;

import android.app.Activity;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.PaymentInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.event.SdkEvent;

/**
 * A pay request from the game (PAY_REQ); platform is the pay channel name.
 */
public class PaymentRequestEvent extends SdkEvent {
    private String platform;
    private Activity activity;
    private RoleInfo roleInfo;
    private PaymentInfo paymentInfo;

    private PaymentRequestEvent() {
        super(EventType.PAY_REQ);
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public static class Builder {
        /**
         * Created together with the Builder, so every setter and build act on this one object.
         */
        private final PaymentRequestEvent event = new PaymentRequestEvent();

        public Builder platform(String platform) {
            event.platform = platform;
            return this;
        }

        public Builder activity(Activity activity) {
            event.activity = activity;
            return this;
        }

        public Builder roleInfo(RoleInfo roleInfo) {
            event.roleInfo = roleInfo;
            return this;
        }

        /**
         * Stored by reference, so changes to this PaymentInfo after build show through
         * getPaymentInfo.
         */
        public Builder paymentInfo(PaymentInfo paymentInfo) {
            event.paymentInfo = paymentInfo;
            return this;
        }

        public PaymentRequestEvent build() {
            return event;
        }
    }
}
