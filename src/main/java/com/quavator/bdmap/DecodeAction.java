/*
 * Contract for decoding a point, given as separate coordinates or a LatLng, and receiving the
 * string results through callback.
 */
package com.quavator.bdmap;

import com.baidu.mapapi.model.LatLng;

public interface DecodeAction {
    void decodePoint(double longitude, double latitude);

    void decodePoint(LatLng latLng);

    void callback(String... params);
}
