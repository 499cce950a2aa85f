/*
 * A lazily created singleton whose handleNaviEvent writes each event's what, arg1 and arg2 to the
 * debug log under the tag BNEventHandler, plus the bundle's text when there is one.
 */
package com.quavator.bdmap.util;

import android.os.Bundle;
import android.util.Log;

/**
 * 导航过程中的通用事件（BaiduNaviManager.NavEventListener.onCommonEventCall）的统一入口。
 * 目前只记录日志。
 */
public class BNEventHandler {

    private static final String TAG = "BNEventHandler";

    private static BNEventHandler sInstance;

    private BNEventHandler() {
    }

    public static synchronized BNEventHandler getInstance() {
        if (sInstance == null) {
            sInstance = new BNEventHandler();
        }
        return sInstance;
    }

    public void handleNaviEvent(int what, int arg1, int arg2, Bundle bundle) {
        // A null bundle adds nothing to the line rather than the word null.
        Log.d(TAG, "navi event what:" + what + ", arg1:" + arg1 + ", arg2:" + arg2
                + (bundle == null ? "" : ", " + bundle.toString()));
    }
}
