/*
 * Splash image configuration. details is null when absent, so check it before iterating.
 */
package com.quavator.model.httpModel;

import java.util.List;

/**
 * 启动页图片配置: details 里每项的 url 是图片的 OSS 路径。
 */
public class StartPicBean {
    private List<DetailsBean> details;

    public List<DetailsBean> getDetails() {
        return details;
    }

    /**
     * Declared static so Moshi can create entries without an outer instance.
     */
    public static class DetailsBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
