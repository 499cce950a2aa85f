/*
 * Only top has a setter, so code and name stay as first filled; the class is Serializable, so
 * instances can be written out whole.
 */
package com.quavator.fycommon.model;

import java.io.Serializable;

/**
 * 城市: code 编码, name 名称。top 由客户端标记 (按字母分组时每组第一个城市)。
 */
public class CityCodeModel implements Serializable {
    private String code;
    private String name;
    private boolean top;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
