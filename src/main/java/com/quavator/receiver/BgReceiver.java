/*
 * Handles four kinds of system and app broadcasts. An account-update broadcast forwards its
 * account and tags to BgService. A finished download starts installing the APK whose download id
 * was saved under apk_upload_id, and package added, removed or replaced broadcasts are only logged
 * with the package name.
 */
package com.quavator.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavator.service.BgService;
import com.quavator.ui.AppUploadManager;
import com.quavator.util.Dlog;
import com.quavator.util.KV;

public class BgReceiver extends BroadcastReceiver {
	public static final  String TAG = BgReceiver.class.getSimpleName();
    public final static String ACTION_UPDATE_ACCOUNT = "com.quavator.passenger.CMDR";

	String account; 
	String[] tags; 
	private Intent intents = null;
	@Override
	public void onReceive(Context context, Intent intent) { 
		Dlog.e(TAG, "---收到广播");
		Dlog.e(TAG, "---onReceive---action:" + intent.getAction());
        if (ACTION_UPDATE_ACCOUNT.equals(intent.getAction())) {
            // The service intent is built only while intents is null, so a receiver instance that
            // gets several such broadcasts sends the first one's account and tags each time.
            if (intents == null) {
                account = intent.getStringExtra("account");
                tags = intent.getStringArrayExtra("tags");
                intents = new Intent("com.quavator.passenger.CMDS");
                // setClass makes the intent explicit, aiming it at BgService whatever its action
                // string.
                intents.setClass(context, BgService.class);

                intents.putExtra("account", account);
                intents.putExtra("tags", tags);
            } 
            context.startService(intents);
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            Dlog.e("BgReceiver","---下载完成--intent:" + intent.toString());
            //即将下载任务id取出来
            long downloadApkId = KV.getLong("apk_upload_id");
            final AppUploadManager appUploadManager = AppUploadManager.getInstance(context);

            //如果id有效并且已成功下载,就开始安装最新版的apk
            if (downloadApkId > 0 && appUploadManager.getDownloadUri(downloadApkId) != null) {
                appUploadManager.startInstall(context, appUploadManager.getDownloadUri(downloadApkId));
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            //安装成功
            String packageName = intent.getData().getSchemeSpecificPart();
            Dlog.e(TAG, "---安装成功--packageName:" + packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            //卸载成功
            String packageName = intent.getData().getSchemeSpecificPart();
            Dlog.e(TAG, "---卸载成功--packageName:" + packageName);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            //替换成功
            String packageName = intent.getData().getSchemeSpecificPart();
            Dlog.e(TAG, "---替换成功--packageName:" + packageName);
        }
    }
}
