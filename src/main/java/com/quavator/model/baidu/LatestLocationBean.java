/*
 * Holds an entity's last reported position and heading, read from the latest_location object of an
 * entity search result.
 */
package com.quavator.model.baidu;

/**
 * 实体的最新位置 (bd09ll), direction 为行驶方向 (度)。
 */
public class LatestLocationBean {
    private double latitude;
    private double longitude;
    private float direction;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getDirection() {
        return direction;
    }
}
