// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.UiSettings: which map gestures are on.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean overlookingGesturesEnabled = true;
    boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
