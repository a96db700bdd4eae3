/*
 * Stand-in for Google Maps' SupportMapFragment (the served one needs Google Play services, so its
 * map never becomes ready here). Its view is a plain map surface: a tap becomes a LatLng around
 * the camera's target (256 px for 360 degrees at zoom 0), or a marker click when a placed marker
 * lies within 48 px of the tap. getMapAsync calls back once the view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private static final float MARKER_HIT_PX = 48;

    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean ready;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View surface = new View(inflater.getContext());
        surface.setBackgroundColor(0xFFCFE8CF);
        surface.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                tap(v, event.getX(), event.getY());
            }
            return true;
        });
        return surface;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ready = true;
        for (OnMapReadyCallback callback : waiting) {
            callback.onMapReady(map);
        }
        waiting.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            callback.onMapReady(map);
        } else {
            waiting.add(callback);
        }
    }

    private void tap(View v, float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        double degreesPerPx = 360 / (256 * Math.pow(2, camera.zoom));
        LatLng point = new LatLng(camera.target.latitude - (y - v.getHeight() / 2f) * degreesPerPx,
                camera.target.longitude + (x - v.getWidth() / 2f) * degreesPerPx);
        Marker hit = null;
        for (Marker marker : map.getMarkers()) {
            double dx = (marker.getPosition().longitude - point.longitude) / degreesPerPx;
            double dy = (marker.getPosition().latitude - point.latitude) / degreesPerPx;
            if (Math.hypot(dx, dy) <= MARKER_HIT_PX) {
                hit = marker;
            }
        }
        map.tap(point, hit);
    }
}
