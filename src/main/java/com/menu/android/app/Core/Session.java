/*
 * Wraps the private "myapp" preferences to hold two boolean flags, the logged-in mode and the card
 * flag; each is read with a default of false and written with a synchronous commit.
 */
package com.menu.android.app.Core;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {

    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    Context ctx;

    public Session(Context ctx) {
        this.ctx = ctx;
        prefs = ctx.getSharedPreferences("myapp", Context.MODE_PRIVATE);
        // One editor is made here and reused by every setter.
        editor = prefs.edit();
    }

    public void Setoncard(boolean SetCard) {
        editor.putBoolean("SetCard", SetCard);
        editor.commit();
    }

    public boolean CardNotNull() {
        return prefs.getBoolean("SetCard", false);

    }

    public void setLoggedin(boolean loggedIn) {
        editor.putBoolean("loggedInmode", loggedIn);
        editor.commit();
    }

    public boolean loggedin() {
        return prefs.getBoolean("loggedInmode", false);
    }
}
