// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging): only
// androidx-based versions are served here, and the push service behind it
// needs Google Play services on a device. Only what MyFirebaseMessagingService calls: getData().
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** A push message: the data payload as string keys and values. */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
