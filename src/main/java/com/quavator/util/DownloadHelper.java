package com.quavator.util;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

/**
 * APK downloads through the system DownloadManager, and the state of the download manager app
 * itself, which the user can disable.
 */
public class DownloadHelper {

    private static final String DOWNLOAD_PACKAGE = "com.android.providers.downloads";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private static DownloadHelper sInstance;
    private Context mContext;

    private DownloadHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadHelper(context);
        }
        return sInstance;
    }

    /**
     * False when the download manager app is disabled. A device that does not report its state
     * counts as usable.
     */
    public boolean canDownloadState() {
        try {
            int state = mContext.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_PACKAGE);
            return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    /**
     * Opens the settings page of the download manager app, so the user can enable it; the
     * application list when that page is missing.
     */
    public void toSettingDownload() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + DOWNLOAD_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Queues the APK at url into the app's external download folder as "appName_version.apk",
     * with a notification that shows title appName and the description while running and when
     * done. onlyWifi limits the download to Wi-Fi. Returns the download id.
     */
    public static long startDownload(Context context, String version, String url, String appName,
                                     String description, boolean onlyWifi) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setDescription(description);
        request.setMimeType(APK_MIME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                appName + "_" + version + ".apk");
        if (onlyWifi) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return dm.enqueue(request);
    }
}
