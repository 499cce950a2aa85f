// Stand-in for the Alibaba cloud push SDK's com.alibaba.sdk.android.push.MessageReceiver: the base of
// the app's push receiver. A push reaches the device as a broadcast intent (PushServiceFactory's
// deliverMessage / deliverNotification send one); onReceive turns it into the callback below.
//
// Broadcast actions (declare them in the receiver's intent-filter):
//   ACTION_RECEIVE              "com.alibaba.sdk.android.push.RECEIVE"
//       a push arrives; EXTRA_TYPE says which kind:
//         TYPE_MESSAGE      "message"                -> onMessage(CPushMessage(messageId, title, content))
//         TYPE_NOTIFICATION "notification"           -> onNotification(title, content, extraMap)
//         TYPE_NOTIFICATION_IN_APP "notificationInApp" -> onNotificationReceivedInApp(title, content,
//                                                      extraMap, openType, openActivity, openUrl)
//   ACTION_NOTIFICATION_OPENED  "com.alibaba.push2.action.NOTIFICATION_OPENED"
//       the user tapped a notification -> onNotificationOpened(title, content, extraMap JSON);
//       with EXTRA_OPEN_TYPE == OPEN_TYPE_NO_ACTION (4) -> onNotificationClickedWithNoAction(...)
//   ACTION_NOTIFICATION_REMOVED "com.alibaba.push2.action.NOTIFICATION_REMOVED"
//       the user cleared a notification -> onNotificationRemoved(messageId)
// Extras (all optional; a missing string is null):
//   EXTRA_MESSAGE_ID "messageId" String, EXTRA_TITLE "title" String, EXTRA_CONTENT "content" String
//   (message body, or the notification summary), EXTRA_EXTRA_MAP "extraMap" String: a JSON object of
//   string values, EXTRA_OPEN_TYPE "openType" int (1 app, 2 activity, 3 url, 4 no action),
//   EXTRA_OPEN_ACTIVITY "openActivity" String, EXTRA_OPEN_URL "openUrl" String.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_EXTRA_MAP = "extraMap";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";

    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_NOTIFICATION_IN_APP = "notificationInApp";

    public static final int OPEN_TYPE_APP = 1;
    public static final int OPEN_TYPE_NO_ACTION = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String extraMap = intent.getStringExtra(EXTRA_EXTRA_MAP);
        int openType = intent.getIntExtra(EXTRA_OPEN_TYPE, OPEN_TYPE_APP);
        if (ACTION_RECEIVE.equals(action)) {
            String type = intent.getStringExtra(EXTRA_TYPE);
            if (TYPE_MESSAGE.equals(type)) {
                onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title, content));
            } else if (TYPE_NOTIFICATION.equals(type)) {
                onNotification(context, title, content, toMap(extraMap));
            } else if (TYPE_NOTIFICATION_IN_APP.equals(type)) {
                onNotificationReceivedInApp(context, title, content, toMap(extraMap), openType,
                        intent.getStringExtra(EXTRA_OPEN_ACTIVITY), intent.getStringExtra(EXTRA_OPEN_URL));
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            if (openType == OPEN_TYPE_NO_ACTION) {
                onNotificationClickedWithNoAction(context, title, content, extraMap);
            } else {
                onNotificationOpened(context, title, content, extraMap);
            }
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        }
    }

    /** The extra map JSON as a map of strings; empty when absent or not a JSON object. */
    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.isNull(key) ? null : object.optString(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
