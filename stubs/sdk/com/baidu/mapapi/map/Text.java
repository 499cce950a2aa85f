// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Text: a label at a point.
package com.baidu.mapapi.map;

import android.graphics.Typeface;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {
    String text;
    LatLng position;
    int fontSize;
    int fontColor;
    int alignX;
    int alignY;
    Typeface typeface;

    Text() {
    }
}
