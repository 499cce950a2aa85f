/*
 * Serializable holder of four coordinate strings, fixed in the constructor and only read through
 * getters.
 */
package com.quavator.fycommon.model;

import java.io.Serializable;

/**
 * 查询线路用的起终点坐标 (文字形式, 原样作为请求参数发送)。终点可以为 null (城内只需起点)。
 */
public class LineModel implements Serializable {
    private String startLat;
    private String startLng;
    private String endLat;
    private String endLng;

    /**
     * Argument order is start lat, start lng, end lat, end lng; all four are strings, so a swapped
     * pair still compiles.
     */
    public LineModel(String startLat, String startLng, String endLat, String endLng) {
        this.startLat = startLat;
        this.startLng = startLng;
        this.endLat = endLat;
        this.endLng = endLng;
    }

    public String getStartLat() {
        return startLat;
    }

    public String getStartLng() {
        return startLng;
    }

    public String getEndLat() {
        return endLat;
    }

    public String getEndLng() {
        return endLng;
    }
}
