package com.quavator.fycommon.model;

import java.io.Serializable;

/**
 * 服务器配置的网页: bean 为标识 (如 passenger_agreement), url 为地址 (可含 ${token} 等占位符), note 为标题。
 */
public class WebActionModel implements Serializable {
    private String bean;
    private String url;
    private String note;

    /**
     * 返回一个副本, 修改副本 (如替换 url 里的占位符) 不影响缓存的原对象。
     */
    public WebActionModel copyNew() {
        WebActionModel model = new WebActionModel();
        model.bean = bean;
        model.url = url;
        model.note = note;
        return model;
    }

    public String getBean() {
        return bean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
