/*
 * Carries a login or logout outcome to onSdkEvent subscribers; the EventType passed to the Builder
 * decides which. The private constructor leaves the Builder as the only way in. The Builder writes
 * each field into one event created up front, so build returns that instance and a setter called
 * later still changes it. Fields that are never set keep Java defaults: null for res, the ids, the
 * token and the platform, false for firstJoin, and 0 for both dates.
 */
package com.brirator.core.common.event.account;

import com.brirator.core.common.constant.AccountPlatform;
import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.Response;
import com.brirator.core.common.event.SdkEvent;

/**
 * Result of a login (LOGIN_RES) or logout (LOGOUT_RES). Dates are in ms.
 */
public class LoginResultEvent extends SdkEvent {
    private Response res;
    private String platformUId;
    private String platformToken;
    private boolean firstJoin;
    private long firstJoinDate;
    private long loginDate;
    private AccountPlatform accountPlatform;

    private LoginResultEvent(EventType eventType) {
        super(eventType);
    }

    public Response getRes() {
        return res;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    /**
     * False both for a returning account and when firstJoin was never passed to the Builder.
     */
    public boolean isFirstJoin() {
        return firstJoin;
    }

    public long getFirstJoinDate() {
        return firstJoinDate;
    }

    public long getLoginDate() {
        return loginDate;
    }

    public AccountPlatform getAccountPlatform() {
        return accountPlatform;
    }

    public static class Builder {
        private final LoginResultEvent event;

        public Builder(EventType eventType) {
            event = new LoginResultEvent(eventType);
        }

        public Builder res(Response res) {
            event.res = res;
            return this;
        }

        public Builder platformUId(String platformUId) {
            event.platformUId = platformUId;
            return this;
        }

        public Builder platformToken(String platformToken) {
            event.platformToken = platformToken;
            return this;
        }

        public Builder firstJoin(boolean firstJoin) {
            event.firstJoin = firstJoin;
            return this;
        }

        public Builder firstJoinDate(long firstJoinDate) {
            event.firstJoinDate = firstJoinDate;
            return this;
        }

        public Builder loginDate(long loginDate) {
            event.loginDate = loginDate;
            return this;
        }

        public Builder accountPlatform(AccountPlatform accountPlatform) {
            event.accountPlatform = accountPlatform;
            return this;
        }

        /**
         * Returns the same instance every time, so two builds from one Builder give one shared
         * event.
         */
        public LoginResultEvent build() {
            return event;
        }
    }
}
