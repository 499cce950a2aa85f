/*
 * Pricing data for an in-city pickup point: a price multiplier and the car types offered. Both are
 * read-only after parsing.
 */
package com.quavator.model.httpModel;

import java.util.List;

/**
 * 城内上车点信息: 可选车型及计价, doubling 为价格倍率。
 */
public class InCityLineModel {
    private float doubling;
    private List<OnPointCarTypeBean> onPointCarType;

    public float getDoubling() {
        return doubling;
    }

    public List<OnPointCarTypeBean> getOnPointCarType() {
        return onPointCarType;
    }
}
