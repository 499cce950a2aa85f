// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. The device here has no
// location hardware: it reports the position in the Java system property quavator.location
// ("lat,lng"), 39.9087,116.3975 when unset, as a network fix with the address parts of the nearest
// city in the stand-in city table (com.baidu.standin.CityTable). start() and requestLocation()
// deliver a fix to every registered listener later on the main looper; with a scan span of 1000 ms
// or more, fixes keep coming at that interval until stop(), as the SDK does.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.standin.CityTable;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    public static final String POSITION_PROPERTY = "quavator.location";
    private static final LatLng DEFAULT_POSITION = new LatLng(39.9087, 116.3975);
    private static final float ACCURACY = 30f; // metres, a typical network fix

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one more fix; 0 when asked, 1 when the client is not started (nothing is delivered). */
    public int requestLocation() {
        if (!started) return 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
        return 0;
    }

    private void deliver() {
        if (!started) return;
        BDLocation location = locate();
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private static BDLocation locate() {
        LatLng point = position();
        BDLocation location = new BDLocation();
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        location.radius = ACCURACY;
        location.locType = BDLocation.TypeNetWorkLocation;
        location.locTypeDescription = "network location successful";
        CityTable.City city = CityTable.nearest(point);
        if (city != null) {
            location.province = city.province;
            location.city = city.name;
            location.adCode = String.valueOf(city.adcode);
            location.addrStr = city.address(point);
        }
        return location;
    }

    /** The device position from quavator.location, the default one when unset. */
    private static LatLng position() {
        String value = System.getProperty(POSITION_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return DEFAULT_POSITION;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            throw new IllegalArgumentException(POSITION_PROPERTY + " must be \"lat,lng\": " + value);
        }
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }
}
