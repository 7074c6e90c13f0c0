// Stand-in for Google Maps for Android (com.google.android.gms:play-services-maps): only its
// androidx-based versions are served here, whose fragment the app's android.support
// FragmentManager cannot return and whose resources clash with the support library's,
// and the real map needs Google Play services on a device. Only the members the
// app (MapActivity, info, Location) calls.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

/** A marker on a GoogleMap: it sits in the map's marker list and redraws the map when changed. */
public class Marker {

    private final LatLng position;
    private String title;
    private final List<Marker> owner;
    private final View renderer;

    /** Made by GoogleMap.addMarker, which adds it to owner, the list the map draws. */
    public Marker(MarkerOptions options, List<Marker> owner, View renderer) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.owner = owner;
        this.renderer = renderer;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        renderer.invalidate();
    }

    public void remove() {
        owner.remove(this);
        renderer.invalidate();
    }
}
