// Stand-in for Google Maps for Android (com.google.android.gms:play-services-maps): only its
// androidx-based versions are served here, whose fragment the app's android.support
// FragmentManager cannot return and whose resources clash with the support library's,
// and the real map needs Google Play services on a device. Only the members the
// app (MapActivity, info, Location) calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment whose view is a plain map: a light background with each marker as a dot (red, or
 * purple with its title when it has one) placed around the camera by the Web Mercator projection
 * at the camera's zoom. A tap becomes a map click at the point under the finger.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MapCanvas canvas = new MapCanvas(inflater.getContext());
        map = new GoogleMap(canvas);
        canvas.map = map;
        return canvas;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pending) {
            deliver(callback);
        }
        pending.clear();
    }

    /** Hands the map to callback on the main thread, once this fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            deliver(callback);
        } else {
            pending.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    static class MapCanvas extends View {

        GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private final int touchSlop;
        private float downX, downY;

        MapCanvas(Context context) {
            super(context);
            density = getResources().getDisplayMetrics().density;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            paint.setTextSize(12 * density);
        }

        /** Size of the whole world in pixels at the camera's zoom (256dp at zoom 0). */
        private double worldSize() {
            return 256 * density * Math.pow(2, map.cameraZoom);
        }

        private double worldX(double longitude) {
            return (longitude + 180) / 360 * worldSize();
        }

        private double worldY(double latitude) {
            double sin = Math.sin(Math.toRadians(latitude));
            return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
        }

        /** The point shown at pixel (x, y) of this view. */
        LatLng fromScreen(float x, float y) {
            double wx = worldX(map.cameraTarget.longitude) + x - getWidth() / 2.0;
            double wy = worldY(map.cameraTarget.latitude) + y - getHeight() / 2.0;
            double longitude = wx / worldSize() * 360 - 180;
            double n = Math.PI - 2 * Math.PI * wy / worldSize();
            double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
            return new LatLng(latitude, longitude);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFEEEEEE);
            double cx = worldX(map.cameraTarget.longitude);
            double cy = worldY(map.cameraTarget.latitude);
            float radius = 8 * density;
            for (Marker marker : map.markers) {
                float x = (float) (worldX(marker.getPosition().longitude) - cx + getWidth() / 2.0);
                float y = (float) (worldY(marker.getPosition().latitude) - cy + getHeight() / 2.0);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius + 2 * density, paint);
                paint.setColor(marker.getTitle() == null ? 0xFFC62828 : 0xFF5B2C83);
                canvas.drawCircle(x, y, radius, paint);
                if (marker.getTitle() != null) {
                    paint.setColor(0xFF212121);
                    canvas.drawText(marker.getTitle(), x + radius + 4 * density, y + paint.getTextSize() / 3, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                        if (map.onMapClickListener != null) {
                            map.onMapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
                        }
                    }
                    return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
