package com.quavator.model.httpModel;

import java.util.List;

/**
 * 结果为数组的返回外壳: {"status":0,"message":"…","result":[…]}。
 * 与 JsonHolder 相同, 只是 result 是 List<T>, 因此 Callback 对它同样做 status 检查。
 */
public class JsonArrayHolder<T> extends JsonHolder<List<T>> {

    public JsonArrayHolder() {
    }

    public JsonArrayHolder(int status, String message) {
        super(status, message);
    }
}
