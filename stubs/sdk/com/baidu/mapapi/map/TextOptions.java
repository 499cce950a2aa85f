// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextOptions. addOverlay copies the values,
// so one TextOptions can be reused for several labels.
package com.baidu.mapapi.map;

import android.graphics.Typeface;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    private String text;
    private LatLng position;
    private int fontSize = 12;
    private int fontColor = 0xff000000;
    private int alignX;
    private int alignY;
    private Typeface typeface;
    private int zIndex;

    public TextOptions() {
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions align(int alignX, int alignY) {
        this.alignX = alignX;
        this.alignY = alignY;
        return this;
    }

    public TextOptions typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Builds the label even when text or position is null; the SDK throws when either is missing.
     */
    @Override
    Overlay createOverlay() {
        Text overlay = new Text();
        overlay.text = text;
        overlay.position = position;
        overlay.fontSize = fontSize;
        overlay.fontColor = fontColor;
        overlay.alignX = alignX;
        overlay.alignY = alignY;
        overlay.typeface = typeface;
        overlay.zIndex = zIndex;
        return overlay;
    }
}
