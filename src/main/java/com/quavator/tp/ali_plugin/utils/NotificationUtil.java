/*
 * A lazily created singleton around the system notification services. On Android O and later it
 * creates the main high-importance notification channel when it is missing, and it reports whether
 * the app may post notifications using the API each Android version offers. init only forces
 * creation, so the first context passed is kept and later ones are ignored. The context is held
 * weakly. The constructor sets mManager on O and later and mManagerCompat below O, and that choice
 * decides which branches run later.
 */
package com.quavator.tp.ali_plugin.utils;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.quavator.tp.ali_plugin.log.Dlog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationUtil {
    /**
     * Per-instance tag taken from the runtime class name, used for log calls.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * 消息通知渠道ID
     */
    public static final String CHANNEL_MAIN_ID = "1";
    /**
     * 消息通知渠道名称，显示在消息通知设置里
     */
    public static final String CHANNEL_MAIN_NAME = "消息通知";
    /**
     * 消息通知渠道描述，显示在消息通知设置里
     */
    public static final String CHANNEL_MAIN_DESCRIPTION = "平台发送的系统消息和新订单消息将通过此渠道接收";

    /**
     * 本地消息通知渠道
     */
    public static final String CHANNEL_OFFLINE_ID = "fy_offline";
    /**
     * The offline channel constants are not created by createDefaultChannels.
     */
    public static final String CHANNEL_OFFLINE_NAME = "本地消息";

    private AtomicInteger mPos;
    private LinkedList<HashMap<String, Object>> mNotifications;
    private static volatile NotificationUtil instance;
    private WeakReference<Context> mContext;
    private NotificationManager mManager;
    private NotificationManagerCompat mManagerCompat;

    /**
     * 初始化
     */
    public static void init(Context context) {
        getInstance(context);
    }

    public static NotificationUtil getInstance(Context context) {
        // Double-checked locking on the volatile field makes concurrent first calls construct a
        // single instance.
        if (instance == null) {
            synchronized (NotificationUtil.class) {
                if (instance == null) {
                    instance = new NotificationUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * 判断手机通知权限是否开启
     *
     * @return true：可以发送通知，false：通知被关闭
     */
    public boolean isNotificationEnable() {
        // The branches match the constructor: O and later use mManager, and N up to O uses
        // mManagerCompat, each of which is non-null only in its own range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return mManager.areNotificationsEnabled();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return mManagerCompat.areNotificationsEnabled();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) mContext.get().getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = mContext.get().getApplicationInfo();
            String pkg = mContext.get().getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                // Any reflection failure counts as notifications enabled, as do versions below
                // KitKat.
                return true;
            }
        }
        return true;
    }

    private NotificationUtil(Context context) {
        mContext = new WeakReference<>(context);
        mNotifications = new LinkedList<>();
        mPos = new AtomicInteger(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels are created during construction, so calling init early in startup has them
            // ready.
            createDefaultChannels();
        } else {
            mManagerCompat = NotificationManagerCompat.from(context);
        }
    }

    public void createDefaultChannels() {
        // Null below O, where notification channels do not exist.
        if (mManager == null) {
            return;
        }
        List<NotificationChannel> notificationChannels = new ArrayList<>();
        NotificationChannel mainChannel = mManager.getNotificationChannel(CHANNEL_MAIN_ID);
        // An existing channel is left untouched; only a missing one is built and created.
        if (mainChannel == null) {
            mainChannel = new NotificationChannel(CHANNEL_MAIN_ID, CHANNEL_MAIN_NAME, NotificationManager.IMPORTANCE_HIGH);
            mainChannel.setDescription(CHANNEL_MAIN_DESCRIPTION);
            mainChannel.enableLights(true); //开启通知指示灯
            mainChannel.setLightColor(Color.RED); //指示灯颜色
            mainChannel.enableVibration(true);
            // Alternating off and on durations in milliseconds, starting with a wait.
            mainChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannels.add(mainChannel);
        }
        Dlog.e(TAG, "---mainChannel:" + mainChannel.toString());
        // Skips the system call when no channel was missing.
        if (notificationChannels.size() > 0) {
            mManager.createNotificationChannels(notificationChannels);
        }
    }
}
