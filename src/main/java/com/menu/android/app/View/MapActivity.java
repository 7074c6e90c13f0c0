/*
 * Lets the user pick a delivery point on a Google map and accepts it only inside the restaurant's
 * delivery radius. Fixes from the LiveData of MyLocation keep Global's latitude and longitude
 * current and, until the user taps the map, drop a marker at the fix. onMapReady and each tap draw
 * the shop marker from shop_lat and shop_lng in the default SharedPreferences. selectLocation
 * measures the chosen marker against the shop; if it lies within deliver_in_range, the point goes
 * to Global and the activity finishes.
 */
package com.menu.android.app.View;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.menu.android.app.Core.Global;
import com.menu.android.app.LocationPackage.MyLocation;
import com.menu.android.app.R;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {
    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    /**
     * Latest device fix, null until one arrives.
     */
    LatLng latLng;
    LatLng shopLatLng;
    /**
     * The point selectLocation submits: either the latest fix marker or the tapped one.
     */
    Marker marker;
    Marker shopMarker;
    /**
     * Set by the first map tap and never reset, after which fixes stop moving the marker.
     */
    boolean tapped;
    MyLocation myLocation;
    SharedPreferences sharedPreferences;
    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        myLocation = new MyLocation(this);
        global = ((Global) getApplicationContext());

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);


            // onMapReady runs later, so fixes may arrive while googleMap is still null.
            mapFragment.getMapAsync(this);

            // Before the map is ready, updates only fill Global and latLng. Once it is ready, an
            // update also adds a marker and zooms to level 20, until the user taps a point.
            myLocation.checkLocationSettings().observe(this, new Observer<Location>() {
                @Override
                public void onChanged(@Nullable Location location) {
                    if (location != null) {
                        global.setLatitude(String.valueOf(location.getLatitude()));
                        global.setLongitude(String.valueOf(location.getLongitude()));
                        latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        if (googleMap !=null && !tapped) {
                        // Each update adds a new marker and reassigns marker to it. Older markers
                        // stay on the map until a tap clears it, and after a tap no fix moves it.
                        marker = googleMap.addMarker(new MarkerOptions().position(latLng));
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20));
                        }
                    }
                }
            });

            myLocation.checkLocationSettings();



    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // shop_lat and shop_lng must hold numbers. An absent key gives an empty string, and
        // parseDouble throws NumberFormatException.
        Double lat = Double.parseDouble(sharedPreferences.getString("shop_lat",""));
        Double lng = Double.parseDouble(sharedPreferences.getString("shop_lng",""));
        shopLatLng = new LatLng(lat,lng);
        shopMarker = googleMap.addMarker(new MarkerOptions().position(shopLatLng));
        shopMarker.setTitle("موقع المطعم");
        googleMap.setOnMapClickListener(this);
        // If no fix arrived before the map was ready, MyLocation is asked again so a marker can
        // still be placed.
        if (latLng == null)
        {
            myLocation.checkLocationSettings();}

        // The my-location layer is enabled only when fine or coarse location permission is
        // granted; otherwise the map shows just the markers.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

    }

    public void selectLocation(View view) {
        // marker is null only until the first fix or tap.
        if (marker != null) {
            Double lat = Double.parseDouble(sharedPreferences.getString("shop_lat", ""));
            Double lng = Double.parseDouble(sharedPreferences.getString("shop_lng", ""));
            // deliver_in_range is parsed as a whole number of kilometres, and the check is strict.
            // With range 5, a distance of 4.9 is accepted but 5.0 is refused.
            int range = Integer.parseInt(sharedPreferences.getString("deliver_in_range", ""));
            double distance = kmDistanceBetweenPoints(marker.getPosition().latitude, marker.getPosition().longitude, lat, lng);
            if (distance < range) {
                global.setLatitude(String.valueOf(marker.getPosition().latitude));
                global.setLongitude(String.valueOf(marker.getPosition().longitude));
                // Global now holds the chosen point instead of the last fix.
                finish();
            } else {
                Toast.makeText(this, "عفوا الموقع خارج نطاق توصيل المطعم", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "قم بإختيار موقع الطلب", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        myLocation.checkLocationSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyLocation.SETTINGS_REQUEST) {
            myLocation.checkLocationSettings();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (marker !=null) {
            marker.remove();
        }
        // clear removes every marker, including older fix markers and the shop marker, so the shop
        // marker is read from preferences and added again below.
        googleMap.clear();
        this.marker = googleMap.addMarker(new MarkerOptions().position(latLng));
        tapped = true;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Double lat = Double.parseDouble(sharedPreferences.getString("shop_lat",""));
        Double lng = Double.parseDouble(sharedPreferences.getString("shop_lng",""));
        shopLatLng = new LatLng(lat,lng);
        shopMarker = googleMap.addMarker(new MarkerOptions().position(shopLatLng));
        shopMarker.setTitle("موقع المطعم");

    }

    // Great-circle distance by the spherical law of cosines, scaled down by 1000.
    private double kmDistanceBetweenPoints(Double lat_a, Double lng_a, Double lat_b, Double lng_b) {

        // Cast to float, so the degree-to-radian divisor carries only float precision, about seven
        // digits, into every angle.
        float degreesPerRadian = (float) (180.f/Math.PI);

        double a1 = lat_a / degreesPerRadian;
        double a2 = lng_a / degreesPerRadian;
        double b1 = lat_b / degreesPerRadian;
        double b2 = lng_b / degreesPerRadian;

        // The three terms sum to cos(a1)cos(b1)cos(lng difference) + sin(a1)sin(b1), and acos of
        // that is the central angle in radians. For two equal points, rounding can push the sum
        // just above 1. acos then returns NaN, and NaN < range is false.
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double centralAngle = Math.acos(t1 + t2 + t3);

        // 6366000 is the Earth radius in metres. Angle times radius gives metres, and dividing by
        // 1000 gives kilometres; for example, one degree of latitude is 0.017453 rad, about 111107
        // m, or 111.1 km.
        return 6366000 * centralAngle / 1000;
    }
}
