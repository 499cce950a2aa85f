package com.quavator.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a finished APK download to the system installer.
 */
public class AppUploadManager {

    private static AppUploadManager sInstance;
    private DownloadManager mDownloadManager;

    private AppUploadManager(Context context) {
        mDownloadManager = (DownloadManager) context.getApplicationContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized AppUploadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppUploadManager(context);
        }
        return sInstance;
    }

    /**
     * The content uri of the downloaded file, or null while the download has not completed
     * successfully.
     */
    public Uri getDownloadUri(long downloadId) {
        return mDownloadManager.getUriForDownloadedFile(downloadId);
    }

    /**
     * Opens the installer for the APK; it runs in its own task, with read access to the uri.
     */
    public void startInstall(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
