// Stand-in for Firebase Cloud Messaging (not served by any registry here): keeps the topics this process
// subscribed to.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribeToTopic(String topic) {
        // This only records the topic; nothing is sent to a server, as Firebase would do.
        topics.add(topic);
    }
}
