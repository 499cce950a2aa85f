/*
 * Receives Tencent XG push callbacks. Register, unregister and tag results are only logged, with 0
 * meaning success. The shown, clicked and text-message callbacks each pass the custom content, a
 * notification id and a source type to onTextCustom, which here returns true without reading its
 * arguments. hasBaseActivity and getMessageAdapter mirror the helpers in AliMessageReceiver.
 */
package com.quavator.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.quavator.base.BaseActivity;
import com.quavator.base.BaseApp;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.model.msg.NoticeModel;
import com.quavator.util.Dlog;
import com.squareup.moshi.JsonAdapter;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XGMessageReceiver extends XGPushBaseReceiver {
    private final String TAG = XGMessageReceiver.class.getSimpleName();
    /** 弹出后点击按钮 */
    private static final int TYPE_SHOW = 1;
    /** 返回后点击通知消息 */
    private static final int TYPE_CLICK = 2;
    /** 弹出消息 */
    private static final int TYPE_MSG = 3;


    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        // Both arguments are checked before use, and a null one ends the callback with no action.
        if (context == null || xgPushShowedResult == null) {
            return;
        }
        Dlog.e("---通知展示消息", "--消息：" + xgPushShowedResult.toString());

        //通知弹出后 执行清理动作
        if (onTextCustom(context, xgPushShowedResult.getNotifactionId(), xgPushShowedResult.getCustomContent(), TYPE_SHOW)) {
            XGPushManager.cancelNotifaction(context, xgPushShowedResult.getNotifactionId());
        }
    }

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        if (context == null || xgPushRegisterResult == null) {
            return;
        }
        String logStr;
        // i is the SDK result code, where only 0 counts as success, and the token is logged only
        // then.
        if (i == 0) {
            logStr = xgPushRegisterResult + "注册成功,token=" + xgPushRegisterResult.getToken();
        } else {
            logStr = xgPushRegisterResult + "注册失败错误码：" + i;
        }
        Dlog.e(TAG, logStr);

    }

    @Override
    public void onUnregisterResult(Context context, int i) {
        if (context == null) {
            return;
        }
        String logStr;
        if (i == 0) {
            logStr = "反注册成功";
        } else {
            logStr = "反注册失败" + i;
        }
        Dlog.e(TAG, logStr);
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
        if (context == null) {
            return;
        }
        String logStr;
        if (i == 0) {
            logStr = "\"" + s + "\"设置成功";
        } else {
            logStr = "\"" + s + "\"设置失败,错误码：" + i;
        }
        Dlog.e(TAG, logStr);

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
        if (context == null) {
            return;
        }
        String logStr;
        if (i == 0) {
            logStr = "\"" + s + "\"删除成功";
        } else {
            logStr = "\"" + s + "\"删除失败,错误码：" + i;
        }
        Dlog.e(TAG, logStr);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        //通知点击后,执行清除动作
        NotificationManager mNManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears all of this app's notifications, whatever the action type.
        mNManager.cancelAll();

        if (context == null || result == null) {
            return;
        }


        // Action type 0 is a click on the notification, handed on as TYPE_CLICK with id 0, and
        // type 2, a dismissal, triggers no action.
        if (result.getActionType() == 0L) {
            // 通知在通知栏被点击
            String logStr = "通知被打开 :" + result;
            onTextCustom(context, 0, result.getCustomContent(), TYPE_CLICK);
        } else if (result.getActionType() == 2L) {
            // 通知被清除
            String logStr = "通知被清除 :" + result;
        }
    }

    /**
     判断最后的Activity是否为BaseActivity
     */
    public boolean hasBaseActivity() {
        // Same check as in AliMessageReceiver: mApp must exist and its last activity must be a
        // BaseActivity.
        return BaseApp.mApp != null
                && BaseApp.mApp.getLastActivity() != null
                && BaseApp.mApp.getLastActivity() instanceof BaseActivity;
    }

    /**
     收到消息的时候会用到
     * @param context
     * @param xgPushTextMessage
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Dlog.e(TAG, "---context:" + context.toString());
        Dlog.e("onTextMessage", "---收到消息:" + xgPushTextMessage.toString());

        // Custom content goes on with id 0 and source TYPE_MSG, and the return value is ignored.
        onTextCustom(context, 0, xgPushTextMessage.getCustomContent(), TYPE_MSG);

    }

    /**
     * Ignores notificationId, msgJson and type and reports every message as handled.
     */
    private boolean onTextCustom(Context context, int notificationId, String msgJson, int type) {
        return true;
    }

    private JsonAdapter<NoticeModel> getMessageAdapter() {
        return OKHttpClientHelper.getInstance().getMOSHI().adapter(NoticeModel.class);
    }
}
