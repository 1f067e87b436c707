/*
 * Carries a permission check as an SdkEvent, so one class serves both the request and its answer;
 * only the EventType given to the Builder tells them apart. The private constructor leaves the
 * Builder as the only way to make one. Each Builder setter writes into the single event it holds,
 * and build returns that same object, so a setter called after build still changes the event
 * already handed out.
 */
package com.brirator.core.common.event;

import android.app.Activity;

import com.brirator.core.common.constant.EventType;

import java.util.Map;

/**
 * A permission check request (CHECK_PERMISSIONS_REQ) or its result (CHECK_PERMISSIONS_RES):
 * permission name to granted, and a message.
 */
public class PermissionResultEvent extends SdkEvent {
    private Activity activity;
    /**
     * Keyed by permission name. The map given to the Builder is kept by reference, so later
     * changes by the caller show through here.
     */
    private Map<String, Boolean> permissionResults;
    private String des;

    private PermissionResultEvent(EventType eventType) {
        super(eventType);
    }

    public Activity getActivity() {
        return activity;
    }

    public Map<String, Boolean> getPermissionResults() {
        return permissionResults;
    }

    public String getDes() {
        return des;
    }

    public static class Builder {
        private final PermissionResultEvent event;

        public Builder(EventType eventType) {
            event = new PermissionResultEvent(eventType);
        }

        public Builder activity(Activity activity) {
            event.activity = activity;
            return this;
        }

        public Builder permissionResults(Map<String, Boolean> permissionResults) {
            event.permissionResults = permissionResults;
            return this;
        }

        public Builder des(String des) {
            event.des = des;
            return this;
        }

        public PermissionResultEvent build() {
            return event;
        }
    }
}
