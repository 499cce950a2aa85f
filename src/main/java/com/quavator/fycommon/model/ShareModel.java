/*
 * Share content whose link is read-only while title, description and type have setters, so the
 * client can adjust the text and pick the scene before sending.
 */
package com.quavator.fycommon.model;

/**
 * 微信网页分享内容: webUrl 链接, title 标题, description 描述;
 * type 为微信分享场景 (SendMessageToWX.Req.scene), 由客户端设置。
 */
public class ShareModel {
    private String webUrl;
    private String title;
    private String description;
    /**
     * Zero until setType is called.
     */
    private int type;

    public String getWebUrl() {
        return webUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
