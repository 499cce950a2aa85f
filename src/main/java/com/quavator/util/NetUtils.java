package com.quavator.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Network state and blocking HTTP calls through the shared OkHttp client. get and post must run
 * off the main thread; both return the body of a successful response, or null on any failure.
 */
public class NetUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String get(String url) {
        return execute(new Request.Builder().url(url).build());
    }

    /**
     * content is sent as a JSON body.
     */
    public static String post(String url, String content) {
        return execute(new Request.Builder().url(url).post(RequestFactory.createBody(content)).build());
    }

    private static String execute(Request request) {
        try (Response response = OKHttpClientHelper.getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            return body.string();
        } catch (IOException e) {
            Dlog.e("NetUtils", "---IOException:" + e.getMessage());
            return null;
        }
    }
}
