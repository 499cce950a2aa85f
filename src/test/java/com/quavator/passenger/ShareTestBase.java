package com.quavator.passenger;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavator.manager.MobileInfoManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Shared steps of the Share* tests: the app's own start work done, pictures waited for and read. */
public abstract class ShareTestBase extends ProfileTestBase {

    /** The application sets up its info manager (web list, image keys) on a pool thread when it starts. */
    @Before
    public void appStarted() {
        idleUntil(() -> MobileInfoManager.getInstance() != null
                && MobileInfoManager.getInstance().getApp() == RuntimeEnvironment.getApplication());
    }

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

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    protected static void setField(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }
}
