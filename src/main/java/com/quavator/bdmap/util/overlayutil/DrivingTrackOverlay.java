/*
 * Turns a history-track query response into Baidu map overlay options: one rotated node marker per
 * track point, followed by a single polyline through all the points. setData must run first,
 * because getOverlayOptions returns null while no track points are held. Marker positions are read
 * back from the inherited mOverlayList by getPointList. Clicking a polyline sets the focus of the
 * first polyline in that list, on when it belongs to this overlay and off when it does not.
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
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.TrackPoint;
import com.quavator.bdmap.R;

import java.util.ArrayList;
import java.util.List;

public class DrivingTrackOverlay extends OverlayManager {
    /**
     * 节点标记点
     */
    private BitmapDescriptor lineNodeBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_line_node);

    /**
     * Track points copied by reference from the response in setData; null until then, or if the
     * response has none.
     */
    private List<TrackPoint> mTrackPoints;

    // 轨迹查询响应
    private HistoryTrackResponse mTrackResponse;
    /**
     * Last value passed to setFocus, which also applies it to the first polyline of this overlay.
     */
    boolean focus = false;
    /**
     * 构造函数
     */
    public DrivingTrackOverlay(BaiduMap baiduMap) {
        super(baiduMap);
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
     * @return 线颜色
     */
    public int getLineColor() {
        return 0;
    }


    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        // Before setData, or when the response gave no points, the caller gets null rather than an
        // empty list.
        if (mTrackPoints == null) {
            return null;
        }

        List<OverlayOptions> overlayList = new ArrayList<OverlayOptions>();

        // An empty point list skips this block, so the result is an empty list with no polyline.
        if (mTrackPoints != null && mTrackPoints.size() > 0) {

            List<LatLng> points = new ArrayList<LatLng>();

            for (int i = 0; i < mTrackPoints.size(); i++) {
                TrackPoint point = mTrackPoints.get(i);
                LatLng latlng = new LatLng(point.getLocation().getLatitude(), point.getLocation().getLongitude());
                points.add(latlng);
                // Anchor 0.5/0.5 centres the icon on the point, and the rotation is 360 minus the
                // heading; a heading of 90 gives rotate(270).
                overlayList.add(new MarkerOptions().position(latlng).anchor(0.5f, 0.5f).zIndex(10).rotate(360 - point.getDirection())
                        .icon(lineNodeBitmap));
            }

            // Added after the loop, so for n points the list holds n markers and then one
            // polyline, 10 wide, in opaque orange (ARGB 0xFFDE6500).
            overlayList.add(new PolylineOptions().width(10).color(0xFFDE6500).points(points));

        }
        return overlayList;
    }

    /**
     * Collects the positions of Marker overlays only, in list order, and returns an empty list
     * when nothing has been added.
     */
    public List<LatLng> getPointList() {
        List<LatLng> list = new ArrayList<>();
        if (mOverlayList != null && mOverlayList.size() > 0) {
            for (Overlay overlay : mOverlayList ) {
                if (overlay instanceof Marker) {
                    list.add(((Marker) overlay).getPosition());
                }
            }
        }
        return list;
    }

    public void setData(HistoryTrackResponse trackResponse) {
        mTrackResponse = trackResponse;
        // trackResponse must be non-null; if getTrackPoints yields null, getOverlayOptions later
        // returns null.
        mTrackPoints = trackResponse.getTrackPoints();
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Returns true whether or not the marker belongs to this overlay, so every marker click is
        // consumed here.
        for (Overlay mMarker : mOverlayList ) {
            if (mMarker instanceof Marker && mMarker.equals(marker)) {
                marker.getExtraInfo();
            }
        }
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        // True only when the clicked polyline is one of this overlay's own; any other polyline
        // makes setFocus(false) clear the focus.
        boolean flag = false;
        for (Overlay mPolyline : mOverlayList) {
            if( mPolyline instanceof Polyline && mPolyline.equals( polyline )) {
                flag = true;
                break;
            }
        }
        setFocus(flag);
        return true;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
        // Only the first Polyline in the list is changed; getOverlayOptions builds just one.
        for (Overlay mPolyline : mOverlayList ) {
            if( mPolyline instanceof Polyline ) {
                ((Polyline) mPolyline).setFocus(focus);
                break;
            }
        }
    }
}
