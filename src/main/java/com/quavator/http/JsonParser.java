/*
 * Moshi-backed Parser that reads the response body into T and returns null on any parse or read
 * exception.
 */
package com.quavator.http;

import android.util.Log;

import com.squareup.moshi.JsonAdapter;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 使用json解析
 * 只处理正确返回值,错误不处理
 *
 * @param <T>
 */
public class JsonParser<T> implements Parser<T> {
    private JsonAdapter<T> mJsonAdapter;

    public JsonParser(JsonAdapter<T> JsonAdapter) {
        if (JsonAdapter == null) {
            throw new IllegalArgumentException("Class can't be null");
        }
        mJsonAdapter = JsonAdapter;
    }

    @Override
    public T parse(Response response) {
        ResponseBody body = response.body();
        try {
            // Any exception, including a null body, is logged and turned into null, which Callback
            // then delivers as a successful null result.
            return mJsonAdapter.fromJson(body.source());

        } catch (Exception e) {
            Log.e(JsonParser.class.getSimpleName(), e.getMessage());
            return null;
        }
    }
}
