// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging): only
// androidx-based versions are served here (see BUILD-NOTES.md), and the push service that feeds it
// needs Google Play services on a device. Only what MyFirebaseMessagingService uses:
// onMessageReceived(RemoteMessage). A message arrives as a start intent whose string extras are
// the data payload (the way the real service receives com.google.firebase.MESSAGING_EVENT).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {

    /** Called on the main thread for each message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String) {
                    data.put(key, extras.getString(key));
                }
            }
        }
        onMessageReceived(new RemoteMessage(data));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
