// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushManager. bindAccount
// registers this device under an account: it succeeds with the device token (a UUID kept in the
// app's SharedPreferences "xg_push", so it stays the same for the install), answered through the
// callback on the main looper, and the app's receivers hear onRegisterResult. Account bindings live on
// XG's servers, which do not exist here, so delAllAccount just answers success with the token. setTag
// answers through onSetTagResult; cancelNotifaction removes a shown notification.
// There are no push servers here: deliverTextMessage and deliverNotification stand for a push
// arriving and send the broadcast that XGPushBaseReceiver turns into onTextMessage /
// onNotifactionShowedResult (actions and extras: see XGPushBaseReceiver); deliverNotification first
// shows the notification in the status bar (channel "xg_push"), as the SDK does.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class XGPushManager {
    private static final String PREFS = "xg_push";
    private static final String KEY_TOKEN = "token";
    private static final String CHANNEL_ID = "xg_push";
    private static final AtomicInteger NEXT_NOTIFACTION_ID = new AtomicInteger(1);

    public static void bindAccount(Context context, final String account, final XGIOperateCallback callback) {
        final String token = token(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
        Intent intent = feedback(context, XGPushBaseReceiver.FEEDBACK_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
        context.sendBroadcast(intent);
    }

    public static void delAllAccount(Context context, final XGIOperateCallback callback) {
        final String token = token(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }

    public static void setTag(Context context, String tagName) {
        Intent intent = feedback(context, XGPushBaseReceiver.FEEDBACK_SET_TAG);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG_NAME, tagName);
        context.sendBroadcast(intent);
    }

    public static void cancelNotifaction(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /** A pass-through message arrives: the app's receivers hear onTextMessage. */
    public static void deliverTextMessage(Context context, String title, String content, String customContent) {
        Intent intent = pushIntent(context, XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        context.sendBroadcast(intent);
    }

    /**
     * A notification is shown: it goes to the status bar under a new id, then the app's receivers
     * hear onNotifactionShowedResult. Returns the notification id given to it.
     */
    public static int deliverNotification(Context context, String title, String content, String customContent) {
        int id = NEXT_NOTIFACTION_ID.getAndIncrement();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "XG push", NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(id, builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title).setContentText(content).build());
        Intent intent = feedback(context, XGPushBaseReceiver.FEEDBACK_NOTIFACTION_SHOWED);
        intent.putExtra(XGPushBaseReceiver.EXTRA_NOTIFACTION_ID, id);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        context.sendBroadcast(intent);
        return id;
    }

    private static String token(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /** A successful (error code 0) event of the given feedback type. */
    private static Intent feedback(Context context, int type) {
        Intent intent = pushIntent(context, XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        return intent;
    }

    /** Push broadcasts stay inside the app's own package. */
    private static Intent pushIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
