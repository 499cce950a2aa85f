// Stand-in for the Alibaba cloud push SDK's com.alibaba.sdk.android.push.noonesdk.PushServiceFactory.
// init(...) takes the app's context; getCloudPushService() gives this device's push channel: register
// succeeds with a device id (a UUID kept in the app's SharedPreferences "alicloud_push", so it stays
// the same for the install), bindAccount / unbindAccount keep the account (boundAccount() reads it,
// as the push servers hold it); every answer comes through its CommonCallback on the main looper.
// There are no push servers here: deliverMessage and
// deliverNotification stand for a push arriving, and send the broadcast that the app's
// MessageReceiver turns into onMessage / onNotification (actions and extras: see MessageReceiver).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class PushServiceFactory {
    private static final String PREFS = "alicloud_push";
    private static final String KEY_DEVICE_ID = "deviceId";

    private static final PushService SERVICE = new PushService();

    public static void init(Context context) {
        SERVICE.context = context.getApplicationContext();
    }

    public static void init(PushInitConfig config) {
        SERVICE.context = config.application;
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    /** The account bound to this device now, as the push servers would hold it; null when none. */
    public static String boundAccount() {
        return SERVICE.account;
    }

    /**
     * A pass-through message arrives: sends ACTION_RECEIVE of TYPE_MESSAGE, which reaches the app's
     * receiver as onMessage. Returns the message id given to it.
     */
    public static String deliverMessage(Context context, String title, String content) {
        String messageId = UUID.randomUUID().toString().replace("-", "");
        Intent intent = pushIntent(context, MessageReceiver.ACTION_RECEIVE);
        intent.putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_MESSAGE);
        intent.putExtra(MessageReceiver.EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(MessageReceiver.EXTRA_TITLE, title);
        intent.putExtra(MessageReceiver.EXTRA_CONTENT, content);
        context.sendBroadcast(intent);
        return messageId;
    }

    /**
     * A notification arrives: sends ACTION_RECEIVE of TYPE_NOTIFICATION, which reaches the app's
     * receiver as onNotification. Returns the message id given to it.
     */
    public static String deliverNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        String messageId = UUID.randomUUID().toString().replace("-", "");
        Intent intent = pushIntent(context, MessageReceiver.ACTION_RECEIVE);
        intent.putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_NOTIFICATION);
        intent.putExtra(MessageReceiver.EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(MessageReceiver.EXTRA_TITLE, title);
        intent.putExtra(MessageReceiver.EXTRA_CONTENT, summary);
        if (extraMap != null) {
            intent.putExtra(MessageReceiver.EXTRA_EXTRA_MAP, new JSONObject(extraMap).toString());
        }
        context.sendBroadcast(intent);
        return messageId;
    }

    /** Push broadcasts stay inside the app's own package. */
    private static Intent pushIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private static class PushService implements CloudPushService {
        private Context context;
        private String deviceId;
        private String account;

        @Override
        public void register(Context context, final CommonCallback callback) {
            this.context = context.getApplicationContext();
            SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            deviceId = id;
            final String registered = id;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(registered);
                }
            });
        }

        private static void post(Runnable answer) {
            new Handler(Looper.getMainLooper()).post(answer);
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void bindAccount(final String account, final CommonCallback callback) {
            if (deviceId == null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed("DEVICE_NOT_REGISTERED", "register the device before binding an account");
                    }
                });
                return;
            }
            this.account = account;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(account);
                }
            });
        }

        @Override
        public void unbindAccount(final CommonCallback callback) {
            final String unbound = account == null ? "" : account;
            account = null;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(unbound);
                }
            });
        }
    }
}
