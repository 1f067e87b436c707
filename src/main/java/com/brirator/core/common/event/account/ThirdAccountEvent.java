/*
 * Carries a login or logout request to a single account platform's handler. Unlike
 * AccountRequestEvent, it does not extend SdkEvent and keeps its own eventType. The Builder fills
 * one instance and build returns it.
 */
package com.brirator.core.common.event.account;

import android.app.Activity;

import com.brirator.core.common.constant.AccountPlatform;
import com.brirator.core.common.constant.EventType;

/**
 * A login (LOGIN_REQ) or logout (LOGOUT_REQ) request to one account platform's handler.
 */
public class ThirdAccountEvent {
    private final EventType eventType;
    private Activity activity;
    private AccountPlatform accountPlatform;
    private boolean ignoreCache;
    private boolean needBind;

    private ThirdAccountEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public AccountPlatform getAccountPlatform() {
        return accountPlatform;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public static class Builder {
        private final ThirdAccountEvent event;

        /**
         * The type goes straight to the private constructor, so LOGIN_REQ or LOGOUT_REQ is fixed
         * before any other field is set, and nothing can change it later.
         */
        public Builder(EventType eventType) {
            event = new ThirdAccountEvent(eventType);
        }

        public Builder activity(Activity activity) {
            event.activity = activity;
            return this;
        }

        /**
         * No platform here signs in from a fragment; callers pass null, and it is not kept.
         */
        public Builder fragment(Object fragment) {
            return this;
        }

        /**
         * Picks which platform's handler should act. getAccountPlatform returns null if this is
         * never called.
         */
        public Builder accountPlatform(AccountPlatform accountPlatform) {
            event.accountPlatform = accountPlatform;
            return this;
        }

        public Builder ignoreCache(boolean ignoreCache) {
            event.ignoreCache = ignoreCache;
            return this;
        }

        public ThirdAccountEvent build() {
            return event;
        }
    }
}
