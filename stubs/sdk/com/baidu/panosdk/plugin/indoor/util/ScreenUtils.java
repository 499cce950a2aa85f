// Stand-in for the Baidu panorama SDK's com.baidu.panosdk.plugin.indoor.util.ScreenUtils: dp to
// pixels from the display metrics.
package com.baidu.panosdk.plugin.indoor.util;

import android.content.Context;

public class ScreenUtils {
    public static int dip2px(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
