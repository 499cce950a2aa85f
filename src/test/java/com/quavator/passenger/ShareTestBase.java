package com.quavator.passenger;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.Callable;

/** Shared steps of the Share* tests: pictures waited for and read. */
public abstract class ShareTestBase extends ProfileTestBase {

    /**
     * Waits for pictures: Picasso hands its finished loads to the screen in batches after 200 ms, which here is
     * time on the test's clock, so time is let pass.
     */
    protected static void loaded(Callable<Boolean> condition) {
        idleUntil(() -> {
            advance(250);
            return condition.call();
        });
    }

    protected static Bitmap picture(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    /** The text of the QR code in the picture. */
    protected static String decode(Bitmap b) throws Exception {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    protected static void setField(Object owner, String name, Object value) throws Exception {
        field(owner.getClass(), name).set(owner, value);
    }
}
