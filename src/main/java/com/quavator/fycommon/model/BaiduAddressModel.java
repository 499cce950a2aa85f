/*
 * Read-only place record: name, address and an optional coordinate, which AddressSearchAdapter
 * shows blank when null.
 */
package com.quavator.fycommon.model;

/**
 * 百度地点检索的一条结果。
 */
public class BaiduAddressModel {
    private String name;
    private String address;
    private BaiduLocationModel location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public BaiduLocationModel getLocation() {
        return location;
    }
}
