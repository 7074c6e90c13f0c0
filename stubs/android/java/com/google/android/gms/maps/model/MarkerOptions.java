// Stand-in for Google Maps for Android (com.google.android.gms:play-services-maps): only its
// androidx-based versions are served here, whose fragment the app's android.support
// FragmentManager cannot return and whose resources clash with the support library's,
// and the real map needs Google Play services on a device. Only the members the
// app (MapActivity, info, Location) calls.
package com.google.android.gms.maps.model;

/** What GoogleMap.addMarker places: a position and an optional title. */
public class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
