/*
 * Holds one route-planning result as two values, distance and travel time, each wrapped in a
 * BaiduMapValue; the class only stores and returns them.
 */
package com.quavator.model.httpModel;

/**
 * Func:百度路径规划模型
 */
public class BaiduRoutModel {
    private BaiduMapValue distance; //两点之间的公里数
    private BaiduMapValue duration;


    public BaiduMapValue getDistance() {
        return distance;
    }

    public void setDistance(BaiduMapValue distance) {
        this.distance = distance;
    }

    public BaiduMapValue getDuration() {
        return duration;
    }

    public void setDuration(BaiduMapValue duration) {
        this.duration = duration;
    }
}
