/*
 * Lets the user pick a delivery area before ordering. onCreate sets up the toolbar and shows any
 * text from the "txt" extra in a dialog that must be confirmed. It then calls goHome, which moves
 * on to Home at once when Global already holds an area id. my_location observes the LiveData from
 * MyLocation, and its first non-null fix writes latitude and longitude into Global and opens Home.
 * choose_city opens search_city instead, and both permission and settings answers run
 * checkLocationSettings again.
 */
package com.menu.android.app.View;

import android.app.AlertDialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.menu.android.app.Core.Global;
import com.menu.android.app.LocationPackage.MyLocation;
import com.menu.android.app.R;

/**
 * Chooses where to deliver: the device location, or a city and then a district (search_city,
 * search_area). With an area already chosen it goes straight on to Home. A push text in the "txt"
 * extra is shown first.
 */
public class Start extends AppCompatActivity {

    Global global;
    Typeface my_type, my_type_bold;
    TextView string_home, location_txt, city_txt;
    MyLocation myLocation;
    /**
     * Assigned in my_location before observe is called, because the observer removes itself
     * through this field.
     */
    LiveData<android.location.Location> liveLocation;

    // The first fix chooses the location, so later fixes do not open Home again.
    Observer<android.location.Location> observer = new Observer<android.location.Location>() {
        @Override
        public void onChanged(@Nullable android.location.Location location) {
            // A null value is ignored, and the observer stays attached until a real fix arrives.
            if (location != null) {
                liveLocation.removeObserver(this);
                // The coordinates are stored as strings built from the doubles, e.g. 24.7136
                // becomes "24.7136".
                global.setLatitude(String.valueOf(location.getLatitude()));
                global.setLongitude(String.valueOf(location.getLongitude()));
                global.setCity_or_loc("loc");
                // Home lists by district whenever an area id is set.
                global.setArea_id("");
                Intent i = new Intent(Start.this, Home.class);
                i.putExtra("byloc", "0");
                // Unlike goHome, this path does not finish Start, so back from Home returns to the
                // choice.
                startActivity(i);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        // With the back image gone, the screen is left only by choosing a location or a city, or
        // with the system back key.
        backImg.setVisibility(View.GONE);
        string_home = (TextView) findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("منطقة التوصيل");

        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        string_home.setTypeface(my_type_bold);
        location_txt = (TextView) findViewById(R.id.location_txt);
        city_txt = (TextView) findViewById(R.id.city_txt);
        location_txt.setTypeface(my_type_bold);
        city_txt.setTypeface(my_type_bold);

        global = (Global) getApplicationContext();
        myLocation = new MyLocation(this);

        String txt = getIntent().getStringExtra("txt");
        // With no extra, goHome runs at once. With one, goHome waits for the OK button, and the
        // dialog cannot be cancelled any other way, so the message is always seen first.
        if (txt != null) {
            new AlertDialog.Builder(this)
                    .setMessage(txt)
                    .setCancelable(false)
                    .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goHome();
                        }
                    })
                    .show();
        } else {
            goHome();
        }
    }

    /**
     * An area restored by SplashActivity or the push service, or chosen earlier, skips the choice.
     */
    private void goHome() {
        // A null or zero-length id means no area, so the screen stays for the user to choose.
        if (global.getArea_id() != null && global.getArea_id().length() > 0) {
            Intent i = new Intent(this, Home.class);
            i.putExtra("byloc", "0");
            startActivity(i);
            // Start is finished here, so back from Home does not return to the choice.
            finish();
        }
    }

    public void my_location(View view) {
        // A short fade from full opacity to 0.8 gives feedback for the press.
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        // Each tap asks MyLocation again. The LiveData it returns is observed with this screen as
        // owner, so delivery stops once the screen is destroyed.
        liveLocation = myLocation.checkLocationSettings();
        liveLocation.observe(this, observer);
    }

    public void choose_city(View view) {
        AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
        view.startAnimation(buttonClick);
        // Start stays on the stack beneath the city search.
        Intent i = new Intent(this, search_city.class);
        startActivity(i);
    }

    // MyLocation asks for the permission and the location settings; each answer re-checks, as in
    // MapActivity.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are not examined, and checkLocationSettings runs again to decide what
        // happens next.
        myLocation.checkLocationSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request code starts a new check. Other results reach only the
        // superclass.
        if (requestCode == MyLocation.SETTINGS_REQUEST) {
            myLocation.checkLocationSettings();
        }
    }
}
