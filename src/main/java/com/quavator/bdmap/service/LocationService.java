/*
 * Keeps one process-wide Baidu LocationClient behind a lazily created singleton and routes
 * listener registration, option changes, start and stop through it. Option changes, start and stop
 * each take objLock, so the isStarted check and the client call that follows happen as one step.
 * registerListener, unregisterListener and isStart call the client without that lock. Because
 * setLocationOption stops a running client, a caller that changes options mid-run must call start
 * again to resume fixes.
 */
package com.quavator.bdmap.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：对百度定位 LocationClient 的一层包装，整个应用共用一个实例。
 * 用法：getDefaultLocationClientOption 取默认参数并按需修改，setLocationOption，
 * registerListener，然后 start；不用时 unregisterListener、stop。
 */
public class LocationService {

    private static LocationService sInstance;

    private final Object objLock = new Object();

    private LocationClient client;

    public static LocationService getInstance(Context context) {
        // Locking on the class makes the null check and the creation one step, so concurrent first
        // callers end up sharing one instance.
        synchronized (LocationService.class) {
            if (sInstance == null) {
                // The application context: the service outlives the screen that first asks for it.
                sInstance = new LocationService(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    private LocationService(Context context) {
        synchronized (objLock) {
            // Applying the defaults here means setLocationOption is optional before the first
            // start.
            client = new LocationClient(context);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    /**
     * 注册定位监听
     *
     * @return 监听为空时返回 false
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数。定位进行中时先停下，新参数在下次 start 时生效。
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        synchronized (objLock) {
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
        }
        return true;
    }

    /**
     * 默认定位参数：高精度模式，百度经纬度坐标（bd09ll），每 3 秒定位一次。每次返回一个新对象，
     * 调用方改完再交给 setLocationOption。
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType(Utils.CoorType_BD09LL);
        option.setScanSpan(3000);
        return option;
    }

    public void start() {
        synchronized (objLock) {
            // The isStarted guard makes a second start while running do nothing.
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            // Stopping an idle client is skipped, so repeated stop calls do nothing.
            if (client.isStarted()) {
                client.stop();
            }
        }
    }

    public boolean isStart() {
        return client.isStarted();
    }
}
