/*
 * Scenic area with its id, name and city. It is Serializable so it can be passed to another screen
 * in an Intent.
 */
package com.quavator.model.httpModel;

import java.io.Serializable;

/**
 * 旅游景区。
 */
public class ScenicModel implements Serializable {
    private int id;
    private String name;
    private String cityName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCityName() {
        return cityName;
    }
}
