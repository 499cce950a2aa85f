/*
 * Shows one centered text view, built in code rather than from a layout resource, as the whole
 * content of the navigation screen.
 */
package com.quavator.bdmap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 导航页：算路成功后（BdmapLocActivity.FycxRoutePlanListener.onJumpToNavigator）打开，
 * extra "routePlanNode" 是起点。导航画面由导航引擎提供，这里只是承载它的页面，返回键关闭。
 */
public class BdmapNavActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView naviTv = new TextView(this);
        naviTv.setGravity(Gravity.CENTER);
        naviTv.setText("导航中");
        // Nothing else is added to the window, so the screen holds only this label.
        setContentView(naviTv);
    }
}
