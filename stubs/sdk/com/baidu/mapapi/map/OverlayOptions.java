// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions: the description that
// BaiduMap.addOverlay turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
