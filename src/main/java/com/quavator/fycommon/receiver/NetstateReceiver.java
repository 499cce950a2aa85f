/*
 * Tracks whether the device has a usable network and reports it through a callback. Each check
 * reads the connectivity service, stores the outcome in the static flag returned by isConnect, and
 * builds a text summary. A callback passed to checkConnect is kept in a static field, and later
 * connectivity broadcasts reuse it through onReceive. The callback gets "ok" once and is then
 * dropped, or gets "ko" and is kept. When no callback is waiting, the summary is printed instead.
 */
package com.quavator.fycommon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.quavator.fycommon.R;
import com.quavator.fycommon.base.SuperActivity;


public class NetstateReceiver extends BroadcastReceiver {

    /**
     * Callback shared between explicit checks and broadcasts; each checkConnect call replaces it,
     * and it is cleared after an "ok" report.
     */
    private static SuperActivity.MyCallback cback;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Passes the stored callback back in, so a caller told "ko" hears again on the next
        // broadcast.
        checkConnect(context, cback);
    }

    /**
     * Outcome of the most recent check; false until a check has run.
     */
    private static boolean nw=false;
    public final static boolean isConnect(){
        return nw;
    }
    public final static void checkConnect(Context context, SuperActivity.MyCallback cb){
        cback = cb;
        //获取手机的连接服务管理器，这里是连接管理器类
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String ans;
        // Below API 21 only the Wi-Fi and mobile network types are queried.
        if (Build.VERSION.SDK_INT < 21) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            String wifiinfo,mobileinfo;
            if (wifi != null && wifi.isConnected()) {
                wifiinfo = "WIFI已连接";
                nw=true;
            } else {
                wifiinfo = "WIFI已断开";
                nw = false;
            }
            if (mobile != null && mobile.isConnected()) {
                mobileinfo = "移动数据已连接";
                nw=true;
            } else {
                mobileinfo = "移动数据已断开";
                // Keeps the Wi-Fi result, so the flag is true if either is up; Wi-Fi down and
                // mobile up gives true.
                nw=nw;
            }
            ans = wifiinfo + "," + mobileinfo;
        }else{
            Network[] allNetworks = cm.getAllNetworks();
            StringBuilder sb = new StringBuilder();
            // Reset before OR-ing over all networks, so an empty network array yields false.
            nw = false;
            for (int i = 0; i < allNetworks.length; i++) {
                NetworkInfo networkInfo = cm.getNetworkInfo(allNetworks[i]);
                if (networkInfo != null) {
                    nw=nw||networkInfo.isConnected();
                    sb.append(networkInfo.getTypeName() + " connect is "
                            + networkInfo.isConnected());
                }
            }
            ans =sb.toString();
        }
        if(cback != null){
            synchronized (cback){
                if(cback != null) {
                    // Clearing on "ok" makes success fire once per registered callback; on "ko" it
                    // stays registered.
                    if (nw) {
                        cback.onResponse(R.id.network,"ok");
                        cback = null;
                    }else
                        cback.onResponse(R.id.network,"ko");
                }
            }
        }else {
            System.out.println(ans);
        }
    }
}
