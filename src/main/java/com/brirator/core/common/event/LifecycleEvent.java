/*
 * Carries one lifecycle moment. The Builder sets lifecycleEventType plus whichever arguments that
 * moment has, and leaves the rest null, 0 or false. For example, BaseSdkApplication posts it on
 * EventCenter with the type onApplicationCreate and only application set, so activity is null
 * there.
 */
package com.brirator.core.common.event;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brirator.core.common.constant.LifecycleEventType;

/**
 * An application or activity lifecycle moment, with the arguments of the matching callback.
 */
public class LifecycleEvent {
    private LifecycleEventType lifecycleEventType;
    /**
     * Set for activity moments and null for onApplicationCreate.
     */
    private Activity activity;
    private Application application;
    /**
     * requestCode and resultCode are 0 when unset, which a reader cannot tell apart from a real 0,
     * so readers should check lifecycleEventType first.
     */
    private int requestCode;
    private int resultCode;
    /**
     * The result intent for the activity-result types. It may be null, just as Android passes it.
     */
    private Intent data;
    /**
     * Both arrays are stored as given, not copied, so the event shares them with whoever built it.
     */
    private String[] permissions;
    private int[] grantResults;
    /**
     * Defaults to false and has meaning only for onGameWindowFocusChanged. Its getter is
     * isHasFocus.
     */
    private boolean hasFocus;

    public LifecycleEventType getLifecycleEventType() {
        return lifecycleEventType;
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public static class Builder {
        /**
         * build() returns this instance every time, so one Builder makes exactly one event.
         */
        private final LifecycleEvent event = new LifecycleEvent();

        public Builder lifecycleEventType(LifecycleEventType lifecycleEventType) {
            event.lifecycleEventType = lifecycleEventType;
            return this;
        }

        public Builder activity(Activity activity) {
            event.activity = activity;
            return this;
        }

        public Builder application(Application application) {
            event.application = application;
            return this;
        }

        public Builder requestCode(int requestCode) {
            event.requestCode = requestCode;
            return this;
        }

        public Builder resultCode(int resultCode) {
            event.resultCode = resultCode;
            return this;
        }

        public Builder data(Intent data) {
            event.data = data;
            return this;
        }

        public Builder permissions(String[] permissions) {
            event.permissions = permissions;
            return this;
        }

        public Builder grantResults(int[] grantResults) {
            event.grantResults = grantResults;
            return this;
        }

        public Builder hasFocus(boolean hasFocus) {
            event.hasFocus = hasFocus;
            return this;
        }

        public LifecycleEvent build() {
            return event;
        }
    }
}
