/*
 * Turns a coordinate into an address with an asynchronous reverse geocode and hands the parts to
 * the subclass's callback. Each decodePoint call creates its own GeoCoder, attaches a listener
 * that reports the answer, and then starts the request. The listener destroys that coder once the
 * answer arrives.
 */
package com.quavator.bdmap;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public  abstract  class AbstractDecodeAction implements DecodeAction {
    @Override
    public abstract void callback(String ...data);
    @Override
    public void decodePoint(double lat,double lng){
        LatLng latLng=new LatLng(lat,lng);
        // Wraps the pair into a LatLng, latitude first, so both overloads share one request path.
        decodePoint(latLng);
    }
    @Override
    public  void  decodePoint(final LatLng point){
        final GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();

        op.location(point);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if(reverseGeoCodeResult!=null){
                    String addr= reverseGeoCodeResult.getAddress();
                    ReverseGeoCodeResult.AddressComponent addrs=reverseGeoCodeResult.getAddressDetail();
                    // The callback gets five strings in this order: district joined to street,
                    // full address, longitude, latitude and city. For example, longitude 114.3
                    // becomes "114.3". It is skipped when the result or its address detail is
                    // null.
                    if(addrs!=null)
                        callback(addrs.district+addrs.street,addr,point.longitude+"",point.latitude+"", addrs.city)  ;
                }
                // Runs whether or not a usable result came, so each coder serves exactly one
                // request.
                geoCoder.destroy();

            }
        });
        geoCoder.reverseGeoCode(op);
    }

}
