package com.quavator.fycommon.model;

import java.util.List;

/**
 * 百度 Web 服务 (地点检索) 的返回: status 0 表示成功, results 为结果列表。
 */
public class BaiduArrayResults<T> {
    private int status;
    private String message;
    private List<T> results;

    public boolean isSuccess() {
        return status == 0;
    }

    public List<T> getResults() {
        return results;
    }
}
