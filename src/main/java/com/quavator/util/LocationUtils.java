/*
 * Checks location access: it lists the two location permissions to request and tells whether the
 * device's location service is on, reading the location mode from KitKat on and the
 * allowed-providers list before that. checkLocationService shows a notice when the service is off
 * and, once the notice is dismissed, opens the system location settings with
 * LOCATION_SERVICE_SETTING as the request code, so the result comes back to the activity under
 * that code.
 */
package com.quavator.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * 定位相关操作：权限，服务
 */
public class LocationUtils {

    /**
     * 定位权限
     */
    public static String[] getLocationPers(){
        // Returns a new array on each call, holding coarse and fine location together.
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * 是否开启位置服务
     * @param context
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                // Any mode other than off, such as battery saving or device only, counts as
                // enabled.
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing setting is treated as disabled.
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before KitKat, a non-empty provider list means at least one provider is allowed.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 检查定位服务
     * @param activity
     */
    public static boolean checkLocationService(final Activity activity){
        if (!LocationUtils.isLocationEnabled(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle("温馨提示")
                    .setMessage("请开启定位服务")
                    .setPositiveButton("确定", null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs on any dismissal, so the settings screen opens even if the user
                            // closes the notice without tapping the button.
                            Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            activity.startActivityForResult(mIntent, ActionRequestConstant.LOCATION_SERVICE_SETTING);
                        }
                    }).show();
            // Returns false at once; the dialog and the settings screen follow asynchronously.
            return false;
        }
        return true;
    }
}
