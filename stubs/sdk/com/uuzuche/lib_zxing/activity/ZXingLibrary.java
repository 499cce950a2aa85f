// Stand-in for the uuzuche lib_zxing library's com.uuzuche.lib_zxing.activity.ZXingLibrary. The real
// initDisplayOpinion records the screen size and density for the library's own scanner views. This
// app scans with its own CaptureQrCodeActivity (zxing core) and uses none of those views, so there is
// nothing to set up and the call does nothing.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
