// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushClickedResult: a notification
// the user tapped (action type 0) or cleared (action type 2), as
// XGPushBaseReceiver.onNotifactionClickedResult gets it.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String title;
    private final String content;
    private final String customContent;
    private final long actionType;

    public XGPushClickedResult(String title, String content, String customContent, long actionType) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.actionType = actionType;
    }

    /** The custom key/values of the notification, a JSON object string. */
    public String getCustomContent() {
        return customContent;
    }

    /** 0 when the notification was tapped, 2 when it was cleared. */
    public long getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", content=" + content + ", customContent=" + customContent
                + ", actionType=" + actionType + "]";
    }
}
