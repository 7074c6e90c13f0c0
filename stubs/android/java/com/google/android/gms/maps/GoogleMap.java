// Stand-in for Google Maps for Android (com.google.android.gms:play-services-maps): only its
// androidx-based versions are served here, whose fragment the app's android.support
// FragmentManager cannot return and whose resources clash with the support library's,
// and the real map needs Google Play services on a device. Only the members the
// app (MapActivity, info, Location) calls.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's state: markers, camera, click listener and the my-location switch. The
 * SupportMapFragment's view draws it and turns taps into map clicks. Camera moves are immediate.
 */
public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    final List<Marker> markers = new ArrayList<>();
    LatLng cameraTarget = new LatLng(0, 0);
    float cameraZoom = 2;
    OnMapClickListener onMapClickListener;
    boolean myLocationEnabled = false;
    private final View renderer;

    GoogleMap(View renderer) {
        this.renderer = renderer;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, renderer);
        markers.add(marker);
        renderer.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        renderer.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        renderer.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }
}
