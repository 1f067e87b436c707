// A stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), not the real SDK;
// written from this project's calls. There is no FCM server: the token is made on the device and
// topic subscriptions are only kept.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private final Set<String> subscribedTopics = new LinkedHashSet<>();
    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return Holder.instance;
    }

    /**
     * The registration token: made once, then the same for the life of the process.
     */
    public synchronized Task<String> getToken() {
        // The token is 32 hex characters made on the device, and the task is already complete; the
        // real SDK gets its token from FCM asynchronously.
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
        return Tasks.forResult(null);
    }

    /**
     * Test accessor: the topics subscribed to so far.
     */
    public synchronized Set<String> getSubscribedTopics() {
        return new LinkedHashSet<>(subscribedTopics);
    }

    private static class Holder {
        private static final FirebaseMessaging instance = new FirebaseMessaging();
    }
}
