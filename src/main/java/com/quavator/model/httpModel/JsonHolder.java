package com.quavator.model.httpModel;

/**
 * 服务器返回的统一外壳: {"status":0,"message":"…","result":…}。
 * status 0 表示成功; result 缺省时为 null。字段名就是 JSON 键名, 由 Moshi 反射读取。
 */
public class JsonHolder<T> {
    private int status;
    private String message;
    private T result;

    /**
     * Used for parsing. When the JSON has no result key, result stays null.
     */
    public JsonHolder() {
    }

    public JsonHolder(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Any non-zero status counts as failure. For example, status 1 makes this false even when
     * result is filled in.
     */
    public boolean isSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }
}
