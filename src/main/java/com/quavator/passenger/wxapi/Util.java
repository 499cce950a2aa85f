/*
 * Converts a bitmap to PNG bytes in memory for use as a message thumbnail.
 */
package com.quavator.passenger.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享用的小工具
 */
public class Util {

    /**
     * 把图片压成 PNG 字节（微信消息的缩略图 thumbData）。needRecycle 为 true 时压完即回收原图。
     * 图片为空（资源解码失败）时返回 null，消息就不带缩略图。
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling comes only after compress, because compress reads the bitmap's pixels.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
