/*
 * Supplies the app's fixed share text and sends any ShareModel to the system share chooser as
 * plain text. The model's dialog title becomes the chooser title, and its content title and
 * content fill the title and text extras.
 */
package com.quavator.util;

import android.app.Activity;
import android.content.Intent;

import com.quavator.model.ShareModel;

public class ShareHelp {

	public static ShareModel getAppShareModel() {
		ShareModel shareModel = new ShareModel();
		shareModel.setDialogTitle("分享");
		shareModel.setContentTitle("畅途出行，你我同行");
		shareModel.setContent("畅途城际拼车是门对门接送的网约车平台，出城乘坐商务车，全程接送到您家！\n一站直达，一键到家，安全抵达。\n电话订车呼叫中心：90000（湖北省外加拨027）\n城际司机、线路代理商、城市代理商火热招募中。\nhttp://www.changtu.example/wangyueche.html");
		return shareModel;
	}

	public static void share(Activity mContext, ShareModel shareModel) {
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		share_intent.setType("text/plain");
		share_intent.putExtra(Intent.EXTRA_TITLE, shareModel.getContentTitle());
		share_intent.putExtra(Intent.EXTRA_TEXT, shareModel.getContent());
		// The chooser wrapper makes the app picker appear on every share instead of reusing a
		// remembered default app.
		share_intent = Intent.createChooser(share_intent,
				shareModel.getDialogTitle());
		mContext.startActivity(share_intent);
	}
}
