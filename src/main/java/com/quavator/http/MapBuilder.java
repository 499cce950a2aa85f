/*
 * Fluent builder for request parameter maps. Each add method puts a key into one backing map, and
 * build returns that same map. Session values come from AccountManager, location from
 * MobileInfoManager, city code from KV, and the OS version from Build.
 */
package com.quavator.http;

import android.os.Build;

import com.quavator.manager.AccountManager;
import com.quavator.manager.MobileInfoManager;
import com.quavator.util.KV;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    Map<String, Object> mMap = new HashMap<>();

    public MapBuilder() {
    }

    /**
     * Wraps the given map directly, so later adds also change the caller's map.
     */
    public MapBuilder(Map<String, Object> map) {
        mMap = map;
    }

    /**
     * Null values are dropped, leaving any earlier value for that key in place.
     */
    public MapBuilder add(String key, Object value) {
        if (value != null) {
            mMap.put(key, value);
        }
        return this;
    }

    public MapBuilder addTerminal() {
        mMap.put("terminal", 21);
        return this;
    }

    public MapBuilder addTmpToken() {
        mMap.put("tempToken", AccountManager.getInstance().getTmpToken());
        return this;
    }

    public MapBuilder addToken() {
        // Adds the token only when AccountManager holds a non-empty one.
        if (AccountManager.hasToken() )
            mMap.put("token", AccountManager.getInstance().getToken());
        return this;
    }


    public MapBuilder addLatLng() {
        mMap.put("lat", MobileInfoManager.getInstance().getLat());
        mMap.put("lng", MobileInfoManager.getInstance().getLng());
        return this;
    }

    public MapBuilder addCityCode() {
        // City code is added only when the stored adcode is positive; a missing or zero value
        // leaves the key out.
        int adCode = KV.getInt("adcode");
        if (adCode > 0) {
            mMap.put("cityCode", adCode);
        }
        return this;
    }

    //获取并包含操作系统的版本号
    public MapBuilder addOsVersion() {
        mMap.put("osVersion", Build.VERSION.RELEASE);
        return this;
    }

    /**
     * Returns the backing map itself, not a copy.
     */
    public Map<String, Object> build() {
        return mMap;
    }
}
