// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCoder. Instead of Baidu's
// geocoding service it answers from the stand-in city table (com.baidu.standin.CityTable): geocode
// gives a city's centre, reverse geocode the nearest city with an address made from the point.
// Answers reach the listener later on the main looper, as the SDK delivers them.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.standin.CityTable;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The centre of the city named by the option (its city, else a city named in its address). */
    public boolean geocode(GeoCodeOption option) {
        CityTable.City city = CityTable.byName(option.city);
        if (city == null) {
            city = CityTable.named(option.address);
        }
        final GeoCodeResult result = new GeoCodeResult();
        if (city == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = city.centre;
            result.address = option.address;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    /** The nearest city within CityTable.CITY_RADIUS, with an address and places made from the point. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        CityTable.City city = CityTable.nearest(point);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = point;
        if (city == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = city.province;
            detail.city = city.name;
            detail.district = "";
            detail.street = city.street(point);
            detail.adcode = city.adcode;
            result.addressDetail = detail;
            result.address = city.address(point);
            List<PoiInfo> pois = new ArrayList<>();
            pois.add(poi(city.shortName() + detail.street, result.address, city.name, point));
            if (!"市中心".equals(detail.street)) {
                pois.add(poi(city.shortName() + "市中心", city.address(city.centre), city.name, city.centre));
            }
            result.poiList = pois;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    private static PoiInfo poi(String name, String address, String city, LatLng location) {
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.address = address;
        poi.city = city;
        poi.location = location;
        return poi;
    }

    /** Releases the searcher: answers still on their way are dropped. */
    public void destroy() {
        listener = null;
    }
}
