package com.menu.android.app.LocationPackage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Gives the device position as LiveData, for MapActivity. It uses the platform LocationManager
 * (GPS and network providers, the last known fix first), since Google Play services' fused
 * provider is not part of this build. Updates run only while the LiveData has an active observer.
 */
public class MyLocation {

    /** The code Address uses for the same permission; MapActivity re-checks on any result. */
    static final int PERMISSION_REQUEST = 1;
    /** Location, MapActivity and Start re-check when the settings screen returns with this code. */
    public static final int SETTINGS_REQUEST = 2;

    Activity activity;
    LocationManager locationManager;
    /**
     * The permission and the settings screen are asked for once per screen. Asking again from the
     * re-checks that follow an answer would loop when the user says no.
     */
    boolean permissionAsked = false;
    boolean settingsOpened = false;
    boolean ready = false;
    boolean listening = false;

    LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            liveLocation.setValue(location);
        }

        // Abstract before API 30, so they are kept.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    MutableLiveData<Location> liveLocation = new MutableLiveData<Location>() {
        @Override
        protected void onActive() {
            if (ready) {
                startUpdates();
            }
        }

        @Override
        protected void onInactive() {
            stopUpdates();
        }
    };

    public MyLocation(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Asks for the location permission, then for the GPS to be turned on, and once both are
     * settled posts the last known position and starts updates. It returns the same LiveData on
     * every call, so it can be called again after each answer.
     */
    public LiveData<Location> checkLocationSettings() {
        if (!hasPermission()) {
            if (!permissionAsked) {
                permissionAsked = true;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST);
            }
            return liveLocation;
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !settingsOpened) {
            settingsOpened = true;
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), SETTINGS_REQUEST);
            return liveLocation;
        }
        if (!ready) {
            ready = true;
            Location last = lastKnownLocation();
            if (last != null) {
                liveLocation.setValue(last);
            }
            if (liveLocation.hasActiveObservers()) {
                startUpdates();
            }
        }
        return liveLocation;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The newer of the GPS and network providers' last fixes, or null if neither has one. */
    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        return best;
    }

    /** Listens to both providers; a disabled one starts sending once it is turned on. */
    @SuppressLint("MissingPermission")
    private void startUpdates() {
        if (listening) {
            return;
        }
        listening = true;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, 5000, 5, listener);
            }
        }
    }

    private void stopUpdates() {
        if (listening) {
            listening = false;
            locationManager.removeUpdates(listener);
        }
    }
}
