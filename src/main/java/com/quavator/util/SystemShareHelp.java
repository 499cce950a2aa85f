/*
 * Builds the app's fixed share text and sends a SystemShareModel to the system chooser as a
 * plain-text ACTION_SEND intent.
 */
package com.quavator.util;

import android.app.Activity;
import android.content.Intent;

import com.quavator.model.SystemShareModel;

/**
 * 系统分享
 */

public class SystemShareHelp {

    /**
     * Each call returns a new model, so a caller can change it before sharing.
     */
    public static SystemShareModel getAppShareModel() {
        SystemShareModel systemShareModel = new SystemShareModel();
        systemShareModel.setDialogTitle("分享");
        systemShareModel.setContentTitle("畅途出行，你我同行");
        systemShareModel.setContent("畅途城际拼车是门对门接送的网约车平台，出城乘坐商务车，全程接送到您家！\n" +
                "一站直达，一键到家，安全抵达。\n" +
                "电话订车呼叫中心：90000（湖北省外加拨027）\n" +
                "城际司机、线路代理商、城市代理商火热招募中。\n" +
                "http://www.share-host.example/wangyueche.html");
        return systemShareModel;
    }

    public static void share(Activity activity, SystemShareModel systemShareModel) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // 添加标题
        shareIntent.putExtra(Intent.EXTRA_TITLE, systemShareModel.getContentTitle());
        // 添加分享内容
        shareIntent.putExtra(Intent.EXTRA_TEXT, systemShareModel.getContent());
        // createChooser shows the picker titled with the model's dialog title instead of opening
        // one remembered target.
        activity.startActivity(Intent.createChooser(shareIntent, systemShareModel.getDialogTitle()));
    }
}
