/*
 * One driver route as city and district names, with coordinates attached later on the client. The
 * has methods report whether each end has been given a location yet.
 */
package com.quavator.model.httpModel;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 司机的一条线路: 起终点的城市和区县。
 * startLocation/endLocation 由客户端地理编码后填入, 不来自 JSON, 也不随 Intent 传递 (transient)。
 */
public class LineAddressModel implements Serializable {
    private String startCity;
    private String startDistrict;
    private String endCity;
    private String endDistrict;
    /**
     * Because these fields are transient, a copy rebuilt from an Intent has both locations null,
     * and hasStartLocation and hasEndLocation return false until the setters are called again.
     */
    private transient LatLng startLocation;
    private transient LatLng endLocation;

    public String getStartCity() {
        return startCity;
    }

    public String getStartDistrict() {
        return startDistrict;
    }

    public String getEndCity() {
        return endCity;
    }

    public String getEndDistrict() {
        return endDistrict;
    }

    public LatLng getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(LatLng startLocation) {
        this.startLocation = startLocation;
    }

    public LatLng getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(LatLng endLocation) {
        this.endLocation = endLocation;
    }

    /**
     * True only after setStartLocation has been called on this instance with a non-null value.
     */
    public boolean hasStartLocation() {
        return startLocation != null;
    }

    public boolean hasEndLocation() {
        return endLocation != null;
    }
}
