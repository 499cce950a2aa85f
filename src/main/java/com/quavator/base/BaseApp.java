/*
 * Application subclass that, when the process starts, stores itself in a static field and tracks
 * activities. It opens the key-value store, registers the Alibaba cloud push channel and
 * initializes the Baidu map SDK on the main thread, then runs crash reporting, device, account and
 * HTTP setup on the shared thread pool. A successful push registration sets pushRegisted and binds
 * the logged-in user's id as the push account. initAccountService sends an explicit broadcast to
 * BgReceiver carrying the account id and a tag array. Two lifecycle counters, a started-activity
 * count and a list of created activities, back isBackGround, isNoActivity and getLastActivity.
 */
package com.quavator.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mapapi.SDKInitializer;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.manager.AccountManager;
import com.quavator.manager.MobileInfoManager;
import com.quavator.receiver.BgReceiver;
import com.quavator.util.DeviceUtils;
import com.quavator.util.Dlog;
import com.quavator.util.GlobalThreadManager;
import com.quavator.util.KV;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class BaseApp extends Application {
    public static final String TAG = "BaseApp";
    /**
     * Assigned in init before any other setup, so code reached from the calls below can already
     * read it; it stays null until onCreate runs.
     */
    public static BaseApp mApp;
    private CloudPushService pushService;
    /**
     * Reset to false before each register call and set true only in the success callback;
     * pushBindAccount reads it to choose between registering again and binding.
     */
    private boolean pushRegisted;
    /**
     * Activities started minus activities stopped; zero means none is currently between onStart
     * and onStop.
     */
    private int refCount = 0;
    /**
     * Activities in creation order, each removed on destroy, so the last element is the most
     * recently created one still alive.
     */
    private List<Activity> mActivitys = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        mApp = this;
        registerActivityListener();
        // Opens the key-value store under the name passenger on the calling thread, before any
        // pool work below is queued.
        KV.init(this, "passenger");
        initCloudChannel(this);
        SDKInitializer.initialize(this);
        GlobalThreadManager.init(this);
        // Order inside this task matters: initAccountService reads AccountManager.getInstance()
        // and MobileInfoManager.getInstance().getUuid(), so both managers are initialized before
        // it runs.
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
                DeviceUtils.init(BaseApp.this);
                MobileInfoManager.init(BaseApp.this);
                AccountManager.init();
                initAccountService();
                OKHttpClientHelper.init(BaseApp.this);
            }
        });
    }

    /**
     * 创建通知通道
     */
    private void filterNotificationManager() {
        // Runs on a pool thread and does nothing below API 26, where notification channels do not
        // exist.
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Android8.0以上必须创建通知通道
                    String CHANNEL_ID = "1"; // 通知通道的id
                    String CHANNEL_NAME = "notification channel"; // 通知通道显示给用户看的一个名字
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription("notification description");
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.enableVibration(true);
                    // Android reads this array as alternating off and on durations in
                    // milliseconds, starting with the delay before the first vibration.
                    channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(channel);
                }

            }
        });
    }

    /**
     * 初始化云推送通道
     *
     * @param applicationContext
     */
    private void initCloudChannel(Context applicationContext) {
        // The factory has to be initialized before getCloudPushService can return the service used
        // below.
        PushServiceFactory.init(applicationContext);
        filterNotificationManager();
        pushService = PushServiceFactory.getCloudPushService();
        pushRegisted = false;
        // Registration is asynchronous; this method returns before either callback runs.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Dlog.e(TAG, "init cloudchannel success");
                Dlog.e(TAG, "deviceId:" + pushService.getDeviceId());
                pushRegisted = true;
                // Binding is attempted only from here, after registration has succeeded.
                pushBindAccount();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Only logs; pushRegisted stays false, so the next bindAccount call starts
                // registration again.
                Dlog.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    private void pushBindAccount() {
        if (!pushRegisted) {
            // Does not bind in this call: if the new registration succeeds, its success callback
            // calls pushBindAccount again, which then takes the binding branch.
            initCloudChannel(this);
        } else {
            // When no user is logged in, nothing is bound and nothing is retried.
            if (AccountManager.getInstance().isLogin()) {
                pushService.bindAccount(AccountManager.getInstance().getUserInfo().getId(), new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Dlog.e(TAG, "---bindAccount--success");
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        Dlog.e(TAG, "---bindAccount--onFailed-s:" + s + ",s1:" + s1);
                    }
                });
            }
        }
    }

    /**
     * Public entry point that repeats the registration-or-binding step, for example once a user
     * has logged in.
     */
    public void bindAccount() {
        pushBindAccount();
    }

    private void registerActivityListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    Dlog.e(activity.getClass().getSimpleName(), "--onActivityCreated--");
                    if (mActivitys == null) {
                        return;
                    }
                    mActivitys.add(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Dlog.e(activity.getClass().getSimpleName(), "--onActivityPaused--");
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Dlog.e(activity.getClass().getSimpleName(), "--onActivityStopped--");
                    refCount--;
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Paired with the decrement in onActivityStopped to keep refCount at the
                    // number of started activities.
                    refCount++;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    Dlog.e(activity.getClass().getSimpleName(), "--onActivityDestroyed--");
                    if (activity == null && mActivitys.isEmpty()) {
                        return;
                    }
                    if (mActivitys.contains(activity)) {
                        mActivitys.remove(activity);
                    }
                }
            });
        }
    }

    /**
     * Also true before any activity has started, since refCount begins at zero.
     */
    public boolean isBackGround() {
        return refCount == 0;
    }

    public boolean isNoActivity() {
        return mActivitys == null || (mActivitys != null && mActivitys.isEmpty());
    }

    public Activity getLastActivity() {
        if (isNoActivity()) {
            return null;
        }
        // The list is in creation order, so this is the newest activity not yet destroyed.
        return mActivitys.get(mActivitys.size() - 1);
    }

    public void initAccountService() {
        if (AccountManager.getInstance().isLogin()) {
            // The uuid becomes the only element of the varargs tags array.
            initAccountBroadcast(AccountManager.getInstance().getUserInfo().getId(), MobileInfoManager.getInstance().getUuid());
        } else {
            // Sends a null account and a one-element array holding null, so the receiver still
            // gets a tags extra.
            initAccountBroadcast(null, new String[]{null});
        }

    }

    /**
     * 初始化账号广播
     *
     * @param accountId
     * @param tags
     */
    private void initAccountBroadcast(String accountId, String... tags) {
        System.out.println("account:" + accountId);
        Intent intent = new Intent("com.quavator.passenger.CMDR");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even when it is in the
        // stopped state; setClass makes the intent explicit to BgReceiver.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setClass(this, BgReceiver.class);
        intent.putExtra("account", accountId);//account id
        intent.putExtra("tags", tags);//tags
        sendBroadcast(intent);
        Dlog.e(TAG, "---发送广播");
    }

    @Override
    public void onTerminate() {
        Dlog.e(TAG, "onTerminate");
        // Sends the account broadcast again with the current login state before the framework's
        // own shutdown step.
        initAccountService();
        super.onTerminate();
    }
}
