package com.quavator.model.httpModel;

/**
 * 百度路线矩阵里的一项数值: distance 为米, duration 为秒; text 是百度给的文字说明。
 */
public class BaiduMapValue {
    private int value;
    private String text;

    public int getValue() {
        return value;
    }
}
