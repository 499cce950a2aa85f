/*
 * Turns a city and street address into coordinates with the Baidu map geocoder and hands them to a
 * subclass. Each codePoint call creates its own GeoCoder, destroys it in the forward-geocoding
 * callback, and passes the caller's type tag through unchanged to onCodeResponse.
 */
package com.quavator.bdmap;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quavator.util.Dlog;

public abstract class AbstractAddressCode {
    /**
     * Tags that codePoint passes back untouched, letting one subclass tell apart the start, end
     * and other lookups it issued.
     */
    public static final int TYPE_START = 1;
    public static final int TYPE_END = 2;
    public static final int TYPE_OTHER = 3;//其他

    /**
     * 地址转经纬度
     *
     * @param type
     * @param city
     * @param address
     */
    public void codePoint(final int type, String city, String address) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        // Strips the character 市 from the city name, so "北京市" is sent as "北京"; a null city throws
        // a NullPointerException here.
        GeoCodeOption geoCodeOption = new GeoCodeOption().city(city.replace("市", "")).address(address);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // Destroyed before the result is delivered, so the geocoder is released on both
                // the found and not-found paths.
                geoCoder.destroy();
                // A missing result or location is reported as a null LatLng instead of being
                // dropped.
                if (geoCodeResult == null || geoCodeResult.getLocation() == null) {
                    onCodeResponse(type, null);
                    return;
                }
                onCodeResponse(type, geoCodeResult.getLocation());
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoResult) {
                if (geoResult == null) return;
                String address = geoResult.getAddress();
                Dlog.e("--onGetReverseGeoCodeResult", "--geoResult:" + geoResult);
                Dlog.e("--onGetReverseGeoCodeResult", "--address:" + address);
            }
        });
        geoCoder.geocode(geoCodeOption);
    }

    /**
     * Receives the caller's type tag and the coordinates, or null when the geocoder found no
     * location.
     */
    public abstract void onCodeResponse(int type, LatLng latLng);
}
