/*
 * Value object for one analytics event. Callers fill it through Builder and read it through
 * getters. The Builder checks nothing, so any field may be null, and readers must allow for that.
 */
package com.brirator.core.common.event;

import android.content.Context;

import java.util.Map;

/**
 * An analytics event for the platforms named in platforms (e.g. "FB,Adjust,Firebase").
 */
public class AppEvent {
    /**
     * Holds a strong Context reference. If it is an Activity, that Activity stays alive as long as
     * the event does.
     */
    private Context context;
    /**
     * A comma-separated list of platform names, as the class comment shows. Splitting and matching
     * the names is up to whoever reads the event.
     */
    private String platforms;
    /**
     * A string, like the result of BasicInfo.getChannelId.
     */
    private String channelId;
    private String userId;
    private String roleId;
    private String eventName;
    private String eventToken;
    private String orderId;
    /**
     * amount and currencyCode are strings, as in PayParams, so purchase values pass through
     * without conversion.
     */
    private String amount;
    private String currencyCode;
    /**
     * The map is stored as given, not copied, so changes made to it after build() show up in the
     * event.
     */
    private Map<String, String> extendParams;

    public Context getContext() {
        return context;
    }

    public String getPlatforms() {
        return platforms;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventToken() {
        return eventToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    public static class Builder {
        /**
         * build() returns this same AppEvent every time, so each event needs a new Builder.
         */
        private final AppEvent event = new AppEvent();

        public Builder context(Context context) {
            event.context = context;
            return this;
        }

        public Builder platforms(String platforms) {
            event.platforms = platforms;
            return this;
        }

        public Builder channelId(String channelId) {
            event.channelId = channelId;
            return this;
        }

        public Builder userId(String userId) {
            event.userId = userId;
            return this;
        }

        public Builder roleId(String roleId) {
            event.roleId = roleId;
            return this;
        }

        public Builder eventName(String eventName) {
            event.eventName = eventName;
            return this;
        }

        public Builder eventToken(String eventToken) {
            event.eventToken = eventToken;
            return this;
        }

        public Builder orderId(String orderId) {
            event.orderId = orderId;
            return this;
        }

        public Builder amount(String amount) {
            event.amount = amount;
            return this;
        }

        public Builder currencyCode(String currencyCode) {
            event.currencyCode = currencyCode;
            return this;
        }

        public Builder extendParams(Map<String, String> extendParams) {
            event.extendParams = extendParams;
            return this;
        }

        public AppEvent build() {
            return event;
        }
    }
}
