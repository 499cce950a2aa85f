/*
 * Turns a coordinate into an address with the Baidu map reverse geocoder and reports it to a
 * subclass. In the callback, a positive adcode is saved to KV under a key chosen by pointSource;
 * for the current-location source, onDecodeCity is also called. Every result that has address
 * details then goes to onDecodeResponse as five strings: a short place name, the full address, the
 * longitude, the latitude and the city. Each decodePoint call uses its own GeoCoder and destroys
 * it when the reverse result arrives.
 */
package com.quavator.bdmap;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quavator.util.Dlog;
import com.quavator.util.KV;

public abstract class AbstractLatLngDecode {
    /**
     * Values for pointSource; each selects the KV key under which the decoded adcode is stored.
     */
    public static final int POINT_LOCATION = 0;
    public static final int POINT_START = 1;
    public static final int POINT_END = 2;


    /**
     * 经纬度转地址
     *
     * @param point 经纬度
     */
    public void decodePoint(final LatLng point, final int pointSource) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(point);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoResult) {
                // Destroyed before any early return below, so the geocoder is released even when
                // the result is unusable.
                geoCoder.destroy();
                // A null result or missing address details ends the callback without calling
                // onDecodeResponse, so the subclass gets no response at all.
                if (geoResult == null) return;
                String address = geoResult.getAddress();
                Dlog.e("--onGetReverseGeoCodeResult", "--geoResult:" + geoResult);
                Dlog.e("--onGetReverseGeoCodeResult", "--address:" + address);
                ReverseGeoCodeResult.AddressComponent addressDetail = geoResult.getAddressDetail();
                if (addressDetail == null) return;
                // A zero or negative adcode, or any other pointSource value, skips saving, but the
                // response below is still delivered.
                if (addressDetail.adcode > 0) {
                    switch (pointSource) {
                        case POINT_LOCATION:
                            KV.putInt("adcode", addressDetail.adcode).commit();//当前定位城市码
                            onDecodeCity(addressDetail.city);
                            break;
                        case POINT_START:
                            KV.putInt("startAdcode", addressDetail.adcode).commit();//始发地城市码
                            break;
                        case POINT_END:
                            KV.putInt("endAdcode", addressDetail.adcode).commit();//目的地城市码
                            break;
                    }
                }
                // Defaults to district followed by street, for example district A and street B
                // give "AB"; the first POI name replaces it when the result lists any POIs.
                String name = addressDetail.district + addressDetail.street;
                if (geoResult.getPoiList() != null && geoResult.getPoiList().size() > 0) {
                    name = geoResult.getPoiList().get(0).name;
                }
                // Longitude comes before latitude, and both are turned into strings by
                // concatenation, so 116.4 becomes "116.4".
                onDecodeResponse(name, address, point.longitude + "", point.latitude + "", addressDetail.city);
            }
        });
        geoCoder.reverseGeoCode(option);
    }

    /**
     * 解析到城市
     *
     * @param city
     */
    public void onDecodeCity(String city) {
    }

    /**
     * @param params 依次为
     *               address 地址
     *               fullAddress 全地址
     *               longitude 经度
     *               latitude 纬度
     *               city 城市
     */
    public abstract void onDecodeResponse(String... params);
}
