/*
 * Turns one image into QR text. onCreate decodes the image named by the starting intent right
 * away; otherwise pickFrame asks another app for an image, and onActivityResult decodes what comes
 * back. Both routes end in returnResult, which finishes the activity. decodeFrame reads the stream
 * twice, first for the size and then for a bitmap downsampled by sampleSizeFor, and hands its
 * pixels to the ZXing QR reader. Read and decode failures become a null result rather than an
 * exception.
 */
package com.quavator.passenger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码。识别的是一帧图片：启动 intent 的 data 给出图片（content://、file:// 或文件路径），
 * 没给时打开系统图片选择，选中的图片就是这一帧。结果按 MainFragmentActivity 的读法返回
 * （resultCode RESULT_OK）：result_type 1 + result_string 为识别出的文本；识别不出为 result_type 2。
 * 没选图片直接返回 RESULT_CANCELED。
 */
public class CaptureQrCodeActivity extends Activity {

    /**
     * Request code that onActivityResult checks, so results from other requests are ignored.
     */
    private static final int REQUEST_PICK_FRAME = 1;

    /**
     * Extra keys and result_type values of the reply; the caller reads them by these exact
     * strings.
     */
    private static final String RESULT_TYPE = "result_type";
    private static final String RESULT_STRING = "result_string";
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hintTv = new TextView(this);
        hintTv.setGravity(Gravity.CENTER);
        hintTv.setText("将二维码放入框内，即可自动扫描");
        setContentView(hintTv);

        // A non-null state means the activity was recreated, so decoding or picking again here
        // would start a second round.
        if (savedInstanceState != null) {
            // The picker is already open; its answer comes to onActivityResult.
            return;
        }
        Uri frame = getIntent().getData();
        if (frame != null) {
            returnResult(decodeFrame(frame));
        } else {
            pickFrame();
        }
    }

    private void pickFrame() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        try {
            startActivityForResult(pick, REQUEST_PICK_FRAME);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_FRAME) {
            return;
        }
        // The picker can return cancelled or without a uri. Both are treated as no image chosen,
        // which differs from a chosen image that holds no code.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            returnResult(decodeFrame(data.getData()));
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * text null means no QR code could be read from the frame.
     */
    private void returnResult(String text) {
        Bundle bundle = new Bundle();
        if (text != null) {
            bundle.putInt(RESULT_TYPE, RESULT_SUCCESS);
            bundle.putString(RESULT_STRING, text);
        } else {
            bundle.putInt(RESULT_TYPE, RESULT_FAILED);
            // An empty string is stored rather than no extra, so result_string is present in both
            // outcomes.
            bundle.putString(RESULT_STRING, "");
        }
        Intent result = new Intent();
        result.putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }

    private InputStream openFrame(Uri frame) throws IOException {
        // A bare path has no scheme and is read as a file.
        return frame.getScheme() == null ? new FileInputStream(frame.getPath())
                : getContentResolver().openInputStream(frame);
    }

    /**
     * Power-of-two sample size that keeps the frame's longer side near the screen's longer side.
     */
    private int sampleSizeFor(int width, int height) {
        // On a 1080 by 1920 screen the limit is 1920. For a 4000 pixel long side, 4000/2 = 2000 ≥
        // 1920 gives sample 2; then 4000/4 = 1000 < 1920 stops the loop, so the result is 2.
        int limit = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        int longer = Math.max(width, height);
        int sample = 1;
        // The limit > 0 test keeps the loop from doubling without end when the display reports
        // zero size. A non-positive longer side leaves the sample at 1.
        while (limit > 0 && longer / (sample * 2) >= limit) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Reads the image and decodes the first QR code in it.
     */
    private String decodeFrame(Uri frame) {
        Bitmap bitmap;
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            in = openFrame(frame);
            BitmapFactory.decodeStream(in, null, options);
            // The first read consumes the stream, so it is closed and the image is opened again
            // for the real decode.
            if (in != null) {
                in.close();
            }
            options.inSampleSize = sampleSizeFor(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            in = openFrame(frame);
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            // Unreadable or forbidden uris count as an image with no code.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // decodeStream returns null when the data is not an image it can decode.
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are now copied into the int array, so the bitmap's memory is released before
        // the slower QR decode.
        bitmap.recycle();

        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are searched. TRY_HARDER spends more time for better accuracy, and
        // CHARACTER_SET tells the reader to read text bytes as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            // A frame with no QR code, or one with a checksum or format error, ends here as null.
            return null;
        }
    }
}
