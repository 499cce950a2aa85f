// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushBaseReceiver: the base of the
// app's XG receivers. Pushes and the answers of XGPushManager reach the device as broadcast intents
// (XGPushManager sends them); onReceive turns each into the callback below.
//
// Broadcast actions (declare them in the receiver's intent-filter):
//   ACTION_PUSH_MESSAGE "com.tencent.android.tpush.action.PUSH_MESSAGE"
//       a pass-through message -> onTextMessage(XGPushTextMessage(title, content, customContent))
//   ACTION_FEEDBACK     "com.tencent.android.tpush.action.FEEDBACK"
//       an event; EXTRA_FEEDBACK_TYPE (int) says which:
//         FEEDBACK_REGISTER 1          -> onRegisterResult(errorCode, XGPushRegisterResult(token, account))
//         FEEDBACK_UNREGISTER 2        -> onUnregisterResult(errorCode)
//         FEEDBACK_SET_TAG 3           -> onSetTagResult(errorCode, tagName)
//         FEEDBACK_DELETE_TAG 4        -> onDeleteTagResult(errorCode, tagName)
//         FEEDBACK_NOTIFACTION_SHOWED 5 -> onNotifactionShowedResult(XGPushShowedResult(notificationId,
//                                           title, content, customContent))
//         FEEDBACK_NOTIFACTION_CLICKED 6 -> onNotifactionClickedResult(XGPushClickedResult(title, content,
//                                           customContent, actionType))
// Extras (all optional; a missing string is null, a missing number 0):
//   EXTRA_TITLE "title" String, EXTRA_CONTENT "content" String, EXTRA_CUSTOM_CONTENT "custom_content"
//   String (a JSON object of the custom key/values), EXTRA_ERROR_CODE "errorCode" int (0 = success),
//   EXTRA_TOKEN "token" String, EXTRA_ACCOUNT "account" String, EXTRA_TAG_NAME "tagName" String,
//   EXTRA_NOTIFACTION_ID "notificationId" int, EXTRA_ACTION_TYPE "actionType" long (0 tapped, 2 cleared).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_FEEDBACK_TYPE = "feedbackType";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TAG_NAME = "tagName";
    public static final String EXTRA_NOTIFACTION_ID = "notificationId";
    public static final String EXTRA_ACTION_TYPE = "actionType";

    public static final int FEEDBACK_REGISTER = 1;
    public static final int FEEDBACK_UNREGISTER = 2;
    public static final int FEEDBACK_SET_TAG = 3;
    public static final int FEEDBACK_DELETE_TAG = 4;
    public static final int FEEDBACK_NOTIFACTION_SHOWED = 5;
    public static final int FEEDBACK_NOTIFACTION_CLICKED = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(title, content, customContent));
        } else if (ACTION_FEEDBACK.equals(action)) {
            switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
                case FEEDBACK_REGISTER:
                    onRegisterResult(context, errorCode, new XGPushRegisterResult(
                            intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_ACCOUNT)));
                    break;
                case FEEDBACK_UNREGISTER:
                    onUnregisterResult(context, errorCode);
                    break;
                case FEEDBACK_SET_TAG:
                    onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
                    break;
                case FEEDBACK_DELETE_TAG:
                    onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
                    break;
                case FEEDBACK_NOTIFACTION_SHOWED:
                    onNotifactionShowedResult(context, new XGPushShowedResult(
                            intent.getIntExtra(EXTRA_NOTIFACTION_ID, 0), title, content, customContent));
                    break;
                case FEEDBACK_NOTIFACTION_CLICKED:
                    onNotifactionClickedResult(context, new XGPushClickedResult(
                            title, content, customContent, intent.getLongExtra(EXTRA_ACTION_TYPE, 0L)));
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerMessage);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
