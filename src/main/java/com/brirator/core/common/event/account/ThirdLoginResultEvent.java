/*
 * Answer from an account platform's handler, built once around a fixed EventType and afterwards
 * only read through getters. The builder writes into the single event it created, so build returns
 * that same object and later builder calls still change it. Fields left unset read as null, or as
 * false for needBind.
 */
package com.brirator.core.common.event.account;

import com.brirator.core.common.constant.AccountPlatform;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.Response;

/**
 * An account platform's answer to a ThirdAccountEvent. Not an SdkEvent: onSdkEvent subscribers
 * take every LOGIN_RES SdkEvent for a LoginResultEvent.
 */
public class ThirdLoginResultEvent {
    private final EventType eventType;
    private Response res;
    private AccountPlatform loginPlatform;
    private boolean needBind;

    private ThirdLoginResultEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Response getRes() {
        return res;
    }

    public AccountPlatform getLoginPlatform() {
        return loginPlatform;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public static class ThirdLoginResultEventBuilder {
        private final ThirdLoginResultEvent event;

        /**
         * The type is fixed here, since ThirdLoginResultEvent has no setter for it.
         */
        public ThirdLoginResultEventBuilder(EventType eventType) {
            event = new ThirdLoginResultEvent(eventType);
        }

        public ThirdLoginResultEventBuilder res(Response res) {
            event.res = res;
            return this;
        }

        public ThirdLoginResultEventBuilder loginPlatform(AccountPlatform loginPlatform) {
            event.loginPlatform = loginPlatform;
            return this;
        }

        /**
         * When this is not called, isNeedBind stays false.
         */
        public ThirdLoginResultEventBuilder needBind(boolean needBind) {
            event.needBind = needBind;
            return this;
        }

        public ThirdLoginResultEvent build() {
            return event;
        }
    }
}
