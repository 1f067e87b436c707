// A stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging),
// not the real SDK; written from this project's calls.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A message held in a Bundle, as FCM delivers it: "from" is the sender, keys starting with
 * "google." or "gcm." (and from, message_type, collapse_key) are FCM's own, every other string key
 * is data. A notification is present when "gcm.n.e" is "1"; its title, body and tag are
 * "gcm.n.title", "gcm.n.body" and "gcm.n.tag".
 */
public final class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    public Notification getNotification() {
        // Only the gcm.n. keys are read here; the real SDK also accepts the same keys under the
        // gcm.notification. prefix.
        if (notification == null && "1".equals(bundle.getString("gcm.n.e"))) {
            notification = new Notification(bundle);
        }
        return notification;
    }

    /**
     * Remote notification details.
     */
    public static class Notification {
        private final String title;
        private final String body;
        private final String tag;

        private Notification(Bundle bundle) {
            title = bundle.getString("gcm.n.title");
            body = bundle.getString("gcm.n.body");
            tag = bundle.getString("gcm.n.tag");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTag() {
            return tag;
        }
    }
}
