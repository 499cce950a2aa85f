/*
 * Read-only latitude and longitude pair in degrees, with no setters.
 */
package com.quavator.fycommon.model;

/**
 * 百度返回的坐标 (bd09ll)。
 */
public class BaiduLocationModel {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
