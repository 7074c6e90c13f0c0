// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging): only
// androidx-based versions are served here, and the push service that feeds it
// needs Google Play services on a device. Only what MyFirebaseMessagingService uses:
// onMessageReceived(RemoteMessage). A message is delivered by creating the service and handing it
// a RemoteMessage, as Firebase does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** Called on the main thread for each message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
