/*
 * Baidu map camera helpers. getZoom turns the distance between two points into a fractional zoom
 * level. The updateMap overloads reduce a single point, a pair of points or a list of points to a
 * center and a zoom, and then animate the map there. bdToGGPoint converts a Baidu coordinate to
 * the system its doc comment calls Google's.
 */
package com.quavator.bdmap.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.quavator.util.Dlog;

import java.util.List;

public class MapUtils {
    public static final String TAG = "MapUtils";
    public static final int MAP_MY = 1;
    public static final int MAP_START = 2;
    public static final int MAP_END = 3;
    public static final int MAP_LINE = 4;
    public static final int ZOOM_DEFAULT = 16;
    public static final int ZOOM_MAX = 21;
    private static float moveZoom;

    /**
     * 依据两坐标点获取最适地图缩放比例
     *
     * @param pointA 点A
     * @param pointB 点B
     * @return float 地图比例值
     */
    public static float getZoom(LatLng pointA, LatLng pointB) {
        return getZoom(pointA, pointB, 1.0f);
    }

    /**
     * 依据两坐标点获取最适地图缩放比例
     *
     * @param pointA  点A
     * @param pointB  点B
     * @param ratioWH 宽高比
     * @return float 地图比例值
     */
    public static float getZoom(LatLng pointA, LatLng pointB, float ratioWH) {
        int i = 0;
        // Distance thresholds in metres, one per zoom step, counting down from 21 at the shortest.
        int[] ranges = new int[]{50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000,
                100000, 200000, 500000, 1000000, 2000000};
        double distance = DistanceUtil.getDistance(pointA, pointB);
        double validDis = distance;
        float decimal = 0f;
        Dlog.e(TAG, "---pointA:" + pointA.toString());
        Dlog.e(TAG, "---pointB:" + pointB.toString());
        Dlog.e(TAG, "---ratioWH:" + ratioWH);
        // Southwest corner of the box spanned by the two points, built from the smaller latitude
        // and smaller longitude.
        LatLng leftBottom = new LatLng(pointA.latitude < pointB.latitude ? pointA.latitude : pointB.latitude, pointA.longitude < pointB.longitude ? pointA.longitude : pointB.longitude);
        LatLng leftBottomV;
        // With a 1:1 ratio the straight-line distance is used; otherwise the box's width and
        // height are measured separately from the corner.
        if (ratioWH != 1.0f) {
            leftBottomV = new LatLng(leftBottom.latitude, pointA.longitude > pointB.longitude ? pointA.longitude : pointB.longitude);
            validDis = DistanceUtil.getDistance(leftBottom, leftBottomV);
            leftBottomV = new LatLng(pointA.latitude > pointB.latitude ? pointA.latitude : pointB.latitude, leftBottom.longitude);
            double hdis = DistanceUtil.getDistance(leftBottom, leftBottomV);
            // If width divided by height is at least ratioWH, width limits the view and is kept;
            // otherwise height is used. For example, width 800 and height 200 with ratio 2 gives
            // 4, so width is kept.
            if (validDis / hdis >= ratioWH) {
                Dlog.e(TAG, "---以横向距离为准---validDis:" + validDis);
            } else {
                validDis = hdis;
                Dlog.e(TAG, "---以垂直距离为准---validDis:" + validDis);
            }
        }
        // The first threshold above the distance sets the step. For 750 m that is 1000 at i = 4,
        // so decimal = (750 - 500) / (1000 - 500) = 0.5 and the zoom is 21 - 4 - 0.5 = 16.5. Under
        // 50 m, i is 0 and the zoom is 21.
        for (; i < ranges.length; i++) {
            if (ranges[i] - validDis > 0) {
                if (i > 0) {
                    decimal = (float) (validDis - ranges[i - 1]) / (ranges[i] - ranges[i - 1]);
                    Dlog.e(MapUtils.TAG, "---decimal:" + decimal);
                    Dlog.e(MapUtils.TAG, "---zoom:" + (21 - i - decimal));
                }

                return 21 - i - decimal;
            }
        }
        // Used when the distance reaches 2,000,000 m or more.
        return 5.0f;
    }

    /**
     * 根据经纬度更新地图
     *
     * @param mBaiduMap
     * @param latLng
     */
    public static void updateMap(BaiduMap mBaiduMap, LatLng latLng) {
        updateMap(mBaiduMap, latLng, ZOOM_DEFAULT);
    }

    /**
     * 根据已有经纬度更新地图显示中心
     *
     * @param mBaiduMap
     * @param list
     * @param ratioWH
     */
    public static void updateMap(BaiduMap mBaiduMap, List<LatLng> list, float ratioWH) {
        // An empty or null list leaves the map unchanged.
        if (list == null || list.size() == 0) {
            return;
        }
        // One point has no extent, so it is shown at ZOOM_DEFAULT.
        if (list.size() == 1) {
            updateMap(mBaiduMap, list.get(0));
        } else if (list.size() == 2) {
            updateMap(mBaiduMap, list.get(0), list.get(1), ratioWH);
        } else {
            // Bounding box of all points; its opposite corners go to the two-point overload, which
            // centers on the box and zooms to fit it.
            double minLat = list.get(0).latitude;
            double minLng = list.get(0).longitude;
            double maxLat = list.get(0).latitude;
            double maxLng = list.get(0).longitude;
            for (LatLng latLng : list) {
                if (latLng.latitude < minLat) {
                    minLat = latLng.latitude;
                }
                if (latLng.longitude < minLng) {
                    minLng = latLng.longitude;
                }
                if (latLng.latitude > maxLat) {
                    maxLat = latLng.latitude;
                }
                if (latLng.longitude > maxLng) {
                    maxLng = latLng.longitude;
                }
            }
            LatLng minLatLng = new LatLng(minLat, minLng);
            LatLng maxLatLng = new LatLng(maxLat, maxLng);
            updateMap(mBaiduMap, minLatLng, maxLatLng, ratioWH);
        }
    }

    /**
     * 百度坐标转谷歌坐标
     *
     * @param bb 百度坐标
     * @return 谷歌坐标
     */
    public static LatLng bdToGGPoint(LatLng bb) {// 百度坐标转谷歌坐标
        // Subtracts fixed offsets, corrects radius and angle in polar form, then converts back,
        // returning latitude as z·sin θ and longitude as z·cos θ.
        double x = bb.longitude - 0.0065, y = bb.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new LatLng((z * Math.sin(theta)), (z * Math.cos(theta)));
    }

    /**
     * 更新地图显示中心（两坐标点）
     *
     * @param mBaiduMap
     * @param pointA
     * @param pointB
     * @param ratioWH
     */
    public static void updateMap(BaiduMap mBaiduMap, LatLng pointA, LatLng pointB, float ratioWH) {
        // The center is the plain arithmetic mean of the two latitudes and of the two longitudes.
        double lat = (pointA.latitude + pointB.latitude) / 2.0D;
        double lng = (pointA.longitude + pointB.longitude) / 2.0D;
        updateMap(mBaiduMap, new LatLng(lat, lng), getZoom(pointA, pointB, ratioWH));
    }

    /**
     * 更新地图显示中心（单坐标点）
     *
     * @param mBaiduMap
     * @param latLng
     * @param zoom
     */
    public static void updateMap(BaiduMap mBaiduMap, LatLng latLng, float zoom) {
        // Animates to the target center and zoom over 500 ms instead of jumping there.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, zoom), 500);
    }
}
