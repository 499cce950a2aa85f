// Stand-in for the Baidu navigation SDK's com.baidu.navisdk.adapter.BNaviSettingManager: the
// navigator's settings, kept in memory.
package com.baidu.navisdk.adapter;

import android.os.Bundle;

/**
 * The stored settings have no getters and change nothing, unlike the SDK, where these setters
 * change how the navigator behaves.
 */
public class BNaviSettingManager {
    private static int showTotalRoadConditionBar;
    private static int voiceMode;
    private static int realRoadCondition;
    private static boolean autoQuitWhenArrived;
    private static Bundle naviSdkParam = new Bundle();

    public static void setShowTotalRoadConditionBar(int mode) {
        showTotalRoadConditionBar = mode;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static void setRealRoadCondition(int mode) {
        realRoadCondition = mode;
    }

    public static void setIsAutoQuitWhenArrived(boolean autoQuit) {
        autoQuitWhenArrived = autoQuit;
    }

    public static void setNaviSdkParam(Bundle param) {
        naviSdkParam = new Bundle(param);
    }
}
