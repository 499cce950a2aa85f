/*
 * Turns one DrivingRouteLine into overlay options for OverlayManager: a start marker, a terminal
 * marker and at most one polyline through the route's way points. getOverlayOptions emits the
 * markers before the line, and onMarkerClick relies on that order, counting only Marker overlays
 * in mOverlayList to turn a clicked marker into a node index for onRouteNodeClick. Subclasses
 * change icons, line color and node handling through the overridable getters and callbacks, while
 * the two click handlers report whether a map click belongs to this overlay.
 */
package com.quavator.bdmap.util.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.quavator.bdmap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线覆盖物：起点标记、终点标记和一条沿路线途经点的折线。
 * 用法：setData 设置路线，再 addToMap。
 */
public class DrivingRouteOverlay extends OverlayManager {

    /**
     * 未覆写 getLineColor（返回 0）时的线颜色
     */
    private static final int DEFAULT_LINE_COLOR = 0xFF3A8EE6;

    /**
     * Null until setData; getOverlayOptions then returns null, so addToMap only clears earlier
     * overlays and draws nothing.
     */
    private DrivingRouteLine mRouteLine = null;

    /**
     * 构造函数
     */
    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置路线数据
     */
    public void setData(DrivingRouteLine routeLine) {
        this.mRouteLine = routeLine;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        // Nothing to draw before setData.
        if (mRouteLine == null) {
            return null;
        }

        List<OverlayOptions> overlayList = new ArrayList<OverlayOptions>();
        // A missing start or terminal node leaves its end null, which drops both that marker and
        // that end point of the line.
        LatLng start = mRouteLine.getStarting() == null ? null : mRouteLine.getStarting().getLocation();
        LatLng end = mRouteLine.getTerminal() == null ? null : mRouteLine.getTerminal().getLocation();

        // Markers come first, start before terminal: onMarkerClick numbers the nodes in this order.
        if (start != null) {
            BitmapDescriptor icon = getStartMarker() != null ? getStartMarker()
                    : BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
            // Anchor (0.5, 1) places the icon's bottom center on the coordinate; zIndex 10 sets
            // the markers' stacking level.
            overlayList.add(new MarkerOptions().position(start).icon(icon).anchor(0.5f, 1f).zIndex(10));
        }
        if (end != null) {
            BitmapDescriptor icon = getTerminalMarker() != null ? getTerminalMarker()
                    : BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
            overlayList.add(new MarkerOptions().position(end).icon(icon).anchor(0.5f, 1f).zIndex(10));
        }

        List<LatLng> points = getRoutePoints(start, end);
        // A line needs two points: a route with only a start and no way points yields one point
        // and no polyline.
        if (points.size() >= 2) {
            // Because 0 selects the default, a subclass cannot request the color value 0 itself.
            int color = getLineColor() != 0 ? getLineColor() : DEFAULT_LINE_COLOR;
            overlayList.add(new PolylineOptions().width(10).color(color).points(points));
        }
        return overlayList;
    }

    /**
     * The way points of every step in order, with the start and end points at the two ends.
     */
    private List<LatLng> getRoutePoints(LatLng start, LatLng end) {
        // Example: start A, step one with points A and B, step two with points B and C, end C
        // gives A, B, C, since each repeated point equals the last one kept.
        List<LatLng> points = new ArrayList<LatLng>();
        if (start != null) {
            points.add(start);
        }
        List<DrivingRouteLine.DrivingStep> steps = mRouteLine.getAllStep();
        if (steps != null) {
            for (DrivingRouteLine.DrivingStep step : steps) {
                List<LatLng> wayPoints = step.getWayPoints();
                if (wayPoints == null) {
                    continue;
                }
                for (LatLng point : wayPoints) {
                    // A step begins where the previous one ended; the shared point is kept once.
                    if (points.isEmpty() || !samePoint(points.get(points.size() - 1), point)) {
                        points.add(point);
                    }
                }
            }
        }
        // The end is appended only when the last kept point is not already exactly on it, so it
        // appears once at the tail.
        if (end != null && (points.isEmpty() || !samePoint(points.get(points.size() - 1), end))) {
            points.add(end);
        }
        return points;
    }

    private static boolean samePoint(LatLng a, LatLng b) {
        // Exact double comparison: two points that differ by any rounding are both kept.
        return a.latitude == b.latitude && a.longitude == b.longitude;
    }

    /**
     * 覆写此方法以改变默认起点图标
     *
     * @return 起点图标
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * 覆写此方法以改变默认终点图标
     *
     * @return 终点图标
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /**
     * 覆写此方法以改变默认绘制颜色
     *
     * @return 线颜色，0 表示用默认颜色
     */
    public int getLineColor() {
        return 0;
    }

    /**
     * 覆写此方法以处理路线节点点击事件
     *
     * @param i 被点击的节点：0 为起点，1 为终点（没有起点标记时终点为 0）
     * @return 是否处理了该点击事件
     */
    public boolean onRouteNodeClick(int i) {
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Polylines are skipped without advancing index; only Marker overlays are numbered.
        int index = 0;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                if (overlay.equals(marker)) {
                    return onRouteNodeClick(index);
                }
                index++;
            }
        }
        // False reports the click as unhandled when the marker is not one of this overlay's nodes.
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        // Consumed only when the line is this route's.
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Polyline && overlay.equals(polyline)) {
                return true;
            }
        }
        return false;
    }
}
