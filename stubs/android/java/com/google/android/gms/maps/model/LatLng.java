// Stand-in for Google Maps for Android (com.google.android.gms:play-services-maps): only its
// androidx-based versions are served here, whose fragment the app's android.support
// FragmentManager cannot return and whose resources clash with the support library's,
// and the real map needs Google Play services on a device. Only the members the
// app (MapActivity, info, Location) calls.
package com.google.android.gms.maps.model;

/** A point in degrees. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
