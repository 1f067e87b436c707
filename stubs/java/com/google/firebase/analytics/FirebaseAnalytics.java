// A stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), not the real SDK;
// written from this project's calls. It sends nothing: it keeps what it is sent for tests to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    /**
     * One logged event: its name and a copy of its parameters.
     */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private final List<LoggedEvent> loggedEvents = new ArrayList<>();
    private final Map<String, String> userProperties = new LinkedHashMap<>();
    private String userId;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return Holder.instance;
    }

    /**
     * Any event name is kept here, where the real SDK drops events whose names it rejects.
     */
    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
    }

    public void setUserProperty(String name, String value) {
        // A null value stays in the map here, where the real SDK clears the property.
        userProperties.put(name, value);
    }

    public void setUserId(String id) {
        userId = id;
    }

    /**
     * Test accessor: the events logged so far, oldest first (the live list).
     */
    public List<LoggedEvent> getLoggedEvents() {
        return loggedEvents;
    }

    /**
     * Test accessor: the user properties set so far, in the order each name was first set (the
     * live map).
     */
    public Map<String, String> getUserProperties() {
        return userProperties;
    }

    /**
     * Test accessor: the last user id set, or null.
     */
    public String getUserId() {
        return userId;
    }

    private static class Holder {
        private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    }
}
