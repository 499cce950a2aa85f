/*
 * Shared map constants: a five-step ascending weight array and the coordinate-type strings for
 * Baidu and national-survey coordinate systems.
 */
package com.quavator.bdmap.service;

public class Utils {
    /**
     * 权重
     */
    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};

    public static final String CoorType_BD09MC = "bd09";//百度墨卡托坐标
    public static final String CoorType_BD09LL = "bd09ll";//百度经纬度坐标
    public static final String CoorType_GCJ02 = "gcj02";//国测局坐标
}
