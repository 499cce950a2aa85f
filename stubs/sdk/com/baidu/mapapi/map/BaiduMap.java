// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap, the map behind a MapView. There is
// no renderer: it keeps its overlays, map status, my-location data and listeners in memory. A status
// change calls the status-change listener later on the main looper, as the SDK does after drawing.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    // The map opens on Beijing at zoom 12 until it is told otherwise.
    private LatLng target = new LatLng(39.9042, 116.4074);
    private float zoom = 12f;
    private Point targetScreen; // null: the centre of the view
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private OnMapStatusChangeListener statusChangeListener;
    private Runnable pendingFinish;
    private OnMarkerClickListener markerClickListener;
    private OnPolylineClickListener polylineClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMapStatusChangeListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            removeOverlay(overlay);
        }
    }

    /** A new MapStatus each call, as the SDK returns; changing its targetScreen changes nothing. */
    public MapStatus getMapStatus() {
        Point screen = targetScreen != null ? new Point(targetScreen)
                : new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
        return new MapStatus(target, zoom, screen);
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update, 0);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        apply(update, Math.max(durationMs, 0));
    }

    private void apply(MapStatusUpdate update, long durationMs) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        if (update.targetScreen != null) {
            targetScreen = new Point(update.targetScreen);
        }
        if (statusChangeListener == null) {
            return;
        }
        final MapStatus status = getMapStatus();
        // The callbacks go to the listener set when they are delivered: one removed meanwhile hears nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusChangeListener;
                if (listener == null) return;
                listener.onMapStatusChangeStart(status);
                listener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                listener.onMapStatusChange(status);
            }
        });
        // The map comes to rest only once: a change made while another is still under way ends that one
        // without its own finish, and the finish reports where the map stops.
        handler.removeCallbacks(pendingFinish);
        pendingFinish = new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusChangeListener;
                if (listener != null) listener.onMapStatusChangeFinish(status);
            }
        };
        handler.postDelayed(pendingFinish, durationMs);
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** No info window is ever shown by the app, so there is nothing to hide. */
    public void hideInfoWindow() {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }
}
