/*
 * Turns Alibaba push messages into app actions. Most callbacks only log, while onMessage passes
 * the content to onTextCustom, which parses it into a NoticeModel with Moshi. A parsed order body
 * is posted on the default EventBus. Order statuses 201 to 204 also go to MainFragmentActivity
 * when it is the last activity, and status 302 stores or opens a notice message. hasBaseActivity
 * guards the cast of the last activity.
 */
package com.quavator.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.quavator.base.BaseActivity;
import com.quavator.base.BaseApp;
import com.quavator.db.DBManager;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.manager.AccountManager;
import com.quavator.message.OrderNoticeEvent;
import com.quavator.model.httpModel.OrderDetailModel;
import com.quavator.model.msg.NoticeContentMessage;
import com.quavator.model.msg.NoticeModel;
import com.quavator.passenger.MainFragmentActivity;
import com.quavator.passenger.WebActivity;
import com.quavator.util.Dlog;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;

import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AliMessageReceiver extends MessageReceiver {

    public static final String TAG = AliMessageReceiver.class.getSimpleName();

    /** 弹出后点击按钮 */
    private static final int TYPE_SHOW = 1;
    /** 返回后点击通知消息 */
    private static final int TYPE_CLICK = 2;
    /** 弹出消息 */
    private static final int TYPE_MSG = 3;

    /**
     title	String	推送的通知的标题
     summary	String	推送的通知的内容
     extraMap	Map	通知的扩展Map，一般为key-value形式，也可能为空
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Dlog.e(TAG, "---onNotification--title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    /**
     * 后台透传消息走这个方法
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // Only the content is passed on, with id 0 and source TYPE_MSG, and the return value of
        // onTextCustom is ignored.
        Dlog.e(TAG, "---onMessage--messageId: " + cPushMessage.getMessageId()
                + ", title: " + cPushMessage.getTitle()
                + ", content:" + cPushMessage.getContent());

        //通知
        onTextCustom(context, 0, cPushMessage.getContent(), TYPE_MSG);

    }

    /**
     * 通知打开回调
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Dlog.e(TAG, "---onNotificationOpened--title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    /**
     * 无跳转逻辑的通知点击回调
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Dlog.e(TAG, "---onNotificationClickedWithNoAction--title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }


    /**
     * Like the other notification callbacks here, this only logs.
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Dlog.e(TAG, "---onNotificationReceivedInApp--title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String s) {
        Dlog.e(TAG, "---onNotificationRemoved--messageId:" + s);
    }

    /**
     * Returns false for null or empty content. Returns true when parsing yields no notice, when
     * MainFragmentActivity takes a 201 to 204 notice, when a clicked 302 notice with a URL opens
     * WebActivity, or when a click carries an order body. A stored 302 notice and all other cases
     * return false.
     */
    private boolean onTextCustom(Context context, int messageId, String customContent, int type) {
        if (customContent == null || customContent.length() == 0) return false;
        Dlog.e("onTextMessage", "---msgJson:" + customContent);

        // Stays null unless hasBaseActivity confirms a BaseActivity, so the cast below cannot
        // fail.
        BaseActivity activity = null;
        NoticeModel notice = null;
        try {
            //通过模型解析消息类型，发送对应消息
            notice = (NoticeModel) getMessageAdapter().fromJson(customContent);
        } catch (IOException e) {
            Dlog.e("IOException", "---msg:" + e.getMessage());
        } catch (JsonDataException e) {
            Dlog.e("JsonDataException", "---msg:" + e.getMessage());
        }
        // Moshi returns null for a JSON null, and notice also stays null after an IOException or
        // a JsonDataException.
        // Both count as handled, with nothing dispatched.
        if (null == notice) return true;
        // The notice type serves as the order status: it picks the switch branch and travels in
        // the posted event.
        int orderStatus = notice.getType();

        if (hasBaseActivity()) {
            activity = (BaseActivity) BaseApp.mApp.getLastActivity();
        }

        //发送消息
        OrderDetailModel orderDetailModel = notice.getOrderBody();
        // Posted before the switch and for any type, so subscribers also get the 201 to 204
        // notices that MainFragmentActivity receives directly.
        if (orderDetailModel != null) {
            OrderNoticeEvent event = new OrderNoticeEvent(orderStatus, orderDetailModel);
            event.setNotifactionId(messageId);
            EventBus.getDefault().post(event);
        }

        // Example: type 203 with MainFragmentActivity on top goes to onOrderNotice and returns
        // true. With another activity on top it breaks and, as a non-click, returns false.
        switch (orderStatus) {
            case 201:
            case 202:
            case 203:
            case 204:
                if (activity != null && activity instanceof MainFragmentActivity) {
                    Dlog.e(TAG, "--sendToMain 消息");
                    //推送到主界面
                    ((MainFragmentActivity) activity).onOrderNotice(notice);
                    return true;
                }
                break;
            case 302:
                NoticeContentMessage noticeBody = notice.getMessageBody();

                if (noticeBody != null) {
                    //保存通知到数据库
                    if (type != TYPE_CLICK && AccountManager.getInstance().isLogin()) {
                        noticeBody.setUid(AccountManager.getInstance().getUserInfo().getId());
                        // Stored as whole seconds: 12,345,678 ms becomes 12,345, which fits in an
                        // int.
                        noticeBody.setCreateTime((int) (System.currentTimeMillis() / 1000));
                        // 0 stores the notice unread, and the click path writes 1 to mark it read.
                        noticeBody.setReadTag(0);
                        DBManager.getInstence(context.getApplicationContext()).addMessage(noticeBody);
                        return false;
                    } else if (type == TYPE_CLICK) {
                        //点击带链接的通知时标为已读并打开链接
                        if (!StringUtils.isEmpty(noticeBody.getUrl())) {
                            noticeBody.setReadTag(1);
                            DBManager.getInstence(context.getApplicationContext()).updateNoticeMessage(noticeBody);
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("webTitle", noticeBody.getTitle());
                            intent.putExtra("webUrl", noticeBody.getUrl());
                            // Required because a receiver's context is not an Activity, and
                            // Android rejects startActivity from such a context without a new
                            // task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            return true;
                        }
                    }
                }
                // Also reached by a 302 with no body or by a click whose URL is empty.
                break;
            default:
                break;
        }
        if (type == TYPE_CLICK && orderDetailModel != null) {
            return true;
        }

        return false;
    }

    /**
     * 判断最后的Activity是否为BaseActivity
     */
    public boolean hasBaseActivity() {
        // mApp is tested first so getLastActivity is never called on null, and instanceof alone
        // would also reject a null activity.
        return BaseApp.mApp != null
                && BaseApp.mApp.getLastActivity() != null
                && BaseApp.mApp.getLastActivity() instanceof BaseActivity;
    }

    // ======================================= 工具 ========================================

    /**
     获取消息转换类
     */
    private JsonAdapter<NoticeModel> getMessageAdapter() {
        // Built from the Moshi instance held by OKHttpClientHelper, and its JsonDataException on
        // mismatched JSON is caught in onTextCustom.
        return OKHttpClientHelper.getInstance().getMOSHI().adapter(NoticeModel.class);
    }

}
