/*
 * Lets the user choose an address point on a map, then writes its latitude and longitude into
 * Global as strings. A MyLocation LiveData supplies the device position, and the first position to
 * arrive becomes the marker, whether it comes before or after the map is ready; map taps replace
 * it. Permission and settings answers are passed back to checkLocationSettings so it can go on to
 * its next step.
 */
package com.menu.android.app.View;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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

/**
 * Picks the point of a new address: the device location, or a tap on the map, placed by
 * MapActivity's map without its delivery-range check. Confirming stores it in Global, where
 * Add_Address reads it.
 */
public class Location extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {
    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    /**
     * The latest device fix; it keeps updating after a marker is placed, but only the marker is
     * read on confirm.
     */
    LatLng latLng;
    /**
     * Null until the first fix or tap; selectLocation does not finish while it is null.
     */
    Marker marker;
    MyLocation myLocation;
    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        myLocation = new MyLocation(this);
        global = ((Global) getApplicationContext());

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // The first fix places the point; later fixes do not move a point already placed.
        myLocation.checkLocationSettings().observe(this, new Observer<android.location.Location>() {
            @Override
            public void onChanged(@Nullable android.location.Location location) {
                if (location != null) {
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // A fix that arrives before the map is ready only sets latLng, and onMapReady
                    // places it.
                    if (googleMap != null && marker == null) {
                        marker = googleMap.addMarker(new MarkerOptions().position(latLng));
                        // Animated here because the map is already showing; onMapReady moves the
                        // camera at once instead.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20));
                    }
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setOnMapClickListener(this);
        // Calling again with no fix yet does no harm: the same LiveData comes back and each prompt
        // is asked only once.
        if (latLng == null) {
            myLocation.checkLocationSettings();
        } else if (marker == null) {
            marker = googleMap.addMarker(new MarkerOptions().position(latLng));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20));
        }
        // The map's own location dot needs either permission; enabling it without one throws a
        // SecurityException.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    public void selectLocation(View view) {
        if (marker != null) {
            // Stored as decimal strings such as "30.0444", and Add_Address reads them from Global.
            global.setLatitude(String.valueOf(marker.getPosition().latitude));
            global.setLongitude(String.valueOf(marker.getPosition().longitude));
            finish();
        } else {
            Toast.makeText(this, "قم بإختيار موقع الطلب", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks on any request code: a grant moves on to the GPS step, while a refusal stops
        // there because the permission is not asked again.
        myLocation.checkLocationSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyLocation.SETTINGS_REQUEST) {
            // Coming back from the location settings screen continues whatever the result code; a
            // GPS left off is not asked about again.
            myLocation.checkLocationSettings();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Only one marker exists at a time: the old one is removed before the tapped point is
        // added, and later device fixes no longer move it.
        if (marker != null) {
            marker.remove();
        }
        marker = googleMap.addMarker(new MarkerOptions().position(latLng));
    }
}
