/*
 * Holds a share request built step by step. The Builder creates one ShareEvent when it is made,
 * fills it, and returns that same object from build.
 */
package com.brirator.core.common.event;

import android.app.Activity;

import com.brirator.core.common.share.ShareContent;

/**
 * A share request from the game.
 */
public class ShareEvent {
    private String platform;
    private Activity activity;
    /**
     * ShareContent also carries a platform name. It is set apart from platform, and nothing here
     * keeps the two equal.
     */
    private ShareContent shareObject;

    public static class Builder {
        private final ShareEvent event = new ShareEvent();

        public Builder platform(String platform) {
            event.platform = platform;
            return this;
        }

        public Builder activity(Activity activity) {
            event.activity = activity;
            return this;
        }

        public Builder shareObject(ShareContent shareObject) {
            event.shareObject = shareObject;
            return this;
        }

        public ShareEvent build() {
            return event;
        }
    }
}
