/*
 * Mutable holder for one saved link message. Every field has a plain getter and setter with no
 * checks, so readTag and createTime accept any int.
 */
package com.quavator.model.msg;

/**
 * 链接消息 (推送类型 302) 的内容: title、content、url 来自推送;
 * _id (数据库自增id)、uid (所属用户)、readTag (0 未读 / 1 已读)、createTime (秒) 由客户端保存时填写。
 */
public class NoticeContentMessage {
    /**
     * Reads as 0 until a value is set.
     */
    private int _id;
    private String uid;
    private String title;
    private String content;
    private String url;
    private int readTag;
    /**
     * A signed 32-bit count of seconds, so values above 2147483647 cannot be stored here.
     */
    private int createTime;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getReadTag() {
        return readTag;
    }

    public void setReadTag(int readTag) {
        this.readTag = readTag;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }
}
