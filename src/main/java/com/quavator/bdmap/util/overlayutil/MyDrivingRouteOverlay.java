/*
 * Route overlay whose start and terminal icons are supplied by the caller through setters, while
 * the line colour is left to the parent class. Route-node clicks are consumed without further
 * action. getPointList reads back the positions of the markers this overlay holds.
 */
package com.quavator.bdmap.util.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MyDrivingRouteOverlay extends DrivingRouteOverlay {

    /**
     * Null until setStartMarker is called; getStartMarker returns it unchanged.
     */
    private BitmapDescriptor startMarker;

    private BitmapDescriptor terminalMarker;

    public MyDrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setStartMarker(BitmapDescriptor startMarker) {
        this.startMarker = startMarker;
    }

    public void setTerminalMarker(BitmapDescriptor terminalMarker) {
        this.terminalMarker = terminalMarker;
    }

    @Override
    public BitmapDescriptor getStartMarker() {
        return startMarker;
    }

    @Override
    public int getLineColor() {
        return super.getLineColor();
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {
        return terminalMarker;
    }

    @Override
    public boolean onRouteNodeClick(int i) {

        // Returns true for any node index, so the click counts as handled without doing anything.
        return true;
    }

    /**
     * Only Marker overlays are collected, in list order; with no overlays the result is an empty
     * list.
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
}
