// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid): only androidx-based
// versions are served here, and the real token comes from Google Play
// services on a device. Only what the app calls: getInstance() and getToken().
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * getToken() gives an id made once per install and kept in the app's "firebase_instance_id"
 * preferences. The callers pass no Context, so the application is found through the platform's
 * ActivityThread.currentApplication(), read by reflection.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = application().getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application to keep the instance id in", e);
        }
    }
}
