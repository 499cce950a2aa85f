package com.quavator.influency.phone_verify_plugin;

import android.util.Log;

/**
 * Plugin log helper: writes to the Android log under the given tag.
 */
public class LogUtil {
    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
