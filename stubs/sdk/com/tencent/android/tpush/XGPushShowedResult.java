// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushShowedResult: a notification
// that reached the status bar, as XGPushBaseReceiver.onNotifactionShowedResult gets it.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final int notifactionId;
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushShowedResult(int notifactionId, String title, String content, String customContent) {
        this.notifactionId = notifactionId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    /** The id the notification is shown under (XGPushManager.cancelNotifaction takes it). */
    public int getNotifactionId() {
        return notifactionId;
    }

    /** The custom key/values of the notification, a JSON object string. */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [notifactionId=" + notifactionId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
