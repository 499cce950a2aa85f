/*
 * Converts an OkHttp response into a typed result for Callback.
 */
package com.quavator.http;

import okhttp3.Response;

public interface Parser<T> {
    T parse(Response response);
}
