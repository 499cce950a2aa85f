/*
 * Base for overlay groups that are replaced as a whole. addToMap clears what this object drew
 * before, then adds each option from getOverlayOptions and keeps the map's returned Overlay
 * objects in mOverlayList, which subclasses read in their click handlers.
 */
package com.quavator.bdmap.util.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物的管理基类：子类在 getOverlayOptions 里给出要画的覆盖物，addToMap 把它们加到地图上
 * 并记在 mOverlayList，removeFromMap 全部移除。点击回调由子类实现（需要时由调用方把本对象设为
 * 地图的 marker / polyline 点击监听）。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    /**
     * When null, addToMap returns at once and draws nothing.
     */
    BaiduMap mBaiduMap = null;

    /**
     * 已加到地图上的覆盖物，顺序与 getOverlayOptions 给出的顺序相同。
     */
    protected List<Overlay> mOverlayList = null;

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
        mOverlayList = new ArrayList<Overlay>();
    }

    /**
     * 覆写此方法设置要管理的覆盖物；返回 null 表示没有可画的内容。
     *
     * @return 覆盖物参数列表
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 先移除本对象之前加的覆盖物，再把 getOverlayOptions 的内容加到地图上。
     */
    public final void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        // Removing first makes repeated addToMap calls replace the drawing instead of stacking
        // duplicates.
        removeFromMap();
        List<OverlayOptions> overlayOptions = getOverlayOptions();
        if (overlayOptions == null) {
            return;
        }
        for (OverlayOptions option : overlayOptions) {
            Overlay overlay = mBaiduMap.addOverlay(option);
            // Only overlays the map actually returned are tracked, so removeFromMap never calls
            // remove on null.
            if (overlay != null) {
                mOverlayList.add(overlay);
            }
        }
    }

    /**
     * 将所有本对象加的覆盖物从地图上移除
     */
    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }
}
