// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushConfig: keeps the access id,
// access key and debug switch that the app sets. They name the app to XG's push servers, which do not
// exist here, so nothing checks them; the setters answer whether the value is usable.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private static long accessId;
    private static String accessKey;
    private static boolean debug;

    public static boolean setAccessId(Context context, long id) {
        if (id <= 0) {
            return false;
        }
        accessId = id;
        return true;
    }

    public static boolean setAccessKey(Context context, String key) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        accessKey = key;
        return true;
    }

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
