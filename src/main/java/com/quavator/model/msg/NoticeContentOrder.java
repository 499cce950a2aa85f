package com.quavator.model.msg;

/**
 * 司机数量通知 (推送类型 203) 的内容: noticeNo 为已通知的司机数。
 */
public class NoticeContentOrder {
    private int noticeNo;

    public int getNoticeNo() {
        return noticeNo;
    }
}
