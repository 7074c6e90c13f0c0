package com.menu.android.app.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.R;

import java.util.ArrayList;

/**
 * Launcher. It copies the login, the chosen city and area and the saved cart from the stored
 * preferences into Global, then opens Login, or Start for a logged-in user.
 */
public class SplashActivity extends AppCompatActivity {

    Global global;
    Session session;
    SharedPreferences sharedPreferences;
    Typeface my_type_bold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        ((TextView) findViewById(R.id.txt)).setTypeface(my_type_bold);

        global = (Global) getApplicationContext();
        session = new Session(getBaseContext());
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Login, confirm_mobile and Edit_profile store token and userid next to the Session flag.
        if (session.loggedin()) {
            global.setToken(sharedPreferences.getString("token", ""));
            global.setUserid(sharedPreferences.getString("userid", ""));
            global.setLogout(false);
        }

        // Home stores the chosen city and area.
        global.setCity_id(sharedPreferences.getString("CityID", ""));
        global.setCity_name(sharedPreferences.getString("CityName", ""));
        global.setArea_id(sharedPreferences.getString("AreaID", ""));
        global.setArea_name(sharedPreferences.getString("AreaName", ""));

        // The cart is saved as a Gson list under "listString" wherever it changes, and the Session
        // flag is set with it. The badge counts cart lines.
        if (session.CardNotNull()) {
            Gson gson = new Gson();
            ArrayList<Model_items> cart_list = gson.fromJson(sharedPreferences.getString("listString", "[]"), new TypeToken<ArrayList<Model_items>>() {
            }.getType());
            global.setCart(cart_list);
            global.setCart_items_num(cart_list.size());
        }

        Intent i;
        if (session.loggedin()) {
            i = new Intent(this, Start.class);
        } else {
            i = new Intent(this, Login.class);
        }
        startActivity(i);
        finish();
    }
}
