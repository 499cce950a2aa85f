package com.quavator.http;

import android.content.Context;

import com.quavator.manager.AccountManager;
import com.quavator.model.httpModel.JsonHolder;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The process-wide OkHttp clients and Moshi instance.
 * <ul>
 * <li>getOkHttpClient: app server calls. A request whose query carries no token gets the logged-in
 * user's token (AccountManager, stored in KV "token") as a "token" header.</li>
 * <li>getBaiduHttpClient: Baidu web services, which get no app token.</li>
 * <li>getUploadOkHttpClient: file uploads, with longer timeouts and no app token.</li>
 * </ul>
 * All three share one connection pool and dispatcher. When the system property
 * {@link Api#SERVER_PROPERTY} is set, a request to a Baidu host (*.baidu.com) is sent to the
 * scheme, host and port of that base instead, with its path and query unchanged.
 */
public class OKHttpClientHelper {

    private static final String BAIDU_DOMAIN = "baidu.com";

    private static volatile OKHttpClientHelper sInstance;

    private final Moshi MOSHI = new Moshi.Builder().build();
    private final JsonAdapter<JsonHolder<String>> mStringAdapter =
            MOSHI.adapter(Types.newParameterizedType(JsonHolder.class, String.class));

    private final OkHttpClient mOkHttpClient;
    private final OkHttpClient mBaiduHttpClient;
    private final OkHttpClient mUploadOkHttpClient;

    private OKHttpClientHelper() {
        OkHttpClient base = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new BaiduHostInterceptor())
                .build();
        mBaiduHttpClient = base;
        mOkHttpClient = base.newBuilder()
                .addInterceptor(new TokenInterceptor())
                .build();
        mUploadOkHttpClient = base.newBuilder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Called by BaseApp on its start-up thread; it only creates the clients ahead of first use.
     * Every getter works without it.
     */
    public static void init(Context context) {
        getInstance();
    }

    public static OKHttpClientHelper getInstance() {
        if (sInstance == null) {
            synchronized (OKHttpClientHelper.class) {
                if (sInstance == null) {
                    sInstance = new OKHttpClientHelper();
                }
            }
        }
        return sInstance;
    }

    public static OkHttpClient getOkHttpClient() {
        return getInstance().mOkHttpClient;
    }

    public static OkHttpClient getBaiduHttpClient() {
        return getInstance().mBaiduHttpClient;
    }

    public static OkHttpClient getUploadOkHttpClient() {
        return getInstance().mUploadOkHttpClient;
    }

    public Moshi getMOSHI() {
        return MOSHI;
    }

    /**
     * Adapter for the envelope whose result is a plain string.
     */
    public JsonAdapter<JsonHolder<String>> getMyStringAdapter() {
        return mStringAdapter;
    }

    private static boolean isBaiduHost(HttpUrl url) {
        String host = url.host();
        return host.equals(BAIDU_DOMAIN) || host.endsWith("." + BAIDU_DOMAIN);
    }

    /**
     * Adds the user's token as a header when the request is not for Baidu, a user is logged in and
     * the query has no token of its own.
     */
    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            if (!isBaiduHost(url) && url.queryParameter("token") == null && request.header("token") == null
                    && AccountManager.hasToken()) {
                request = request.newBuilder()
                        .header("token", AccountManager.getInstance().getToken())
                        .build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Sends Baidu web requests to the server named by the system property, when it is set. The
     * property is read on every request, so it may be set after the clients exist.
     */
    private static class BaiduHostInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty(Api.SERVER_PROPERTY);
            if (server != null && isBaiduHost(request.url())) {
                HttpUrl base = HttpUrl.parse(server);
                if (base != null) {
                    HttpUrl url = request.url().newBuilder()
                            .scheme(base.scheme())
                            .host(base.host())
                            .port(base.port())
                            .build();
                    request = request.newBuilder().url(url).build();
                }
            }
            return chain.proceed(request);
        }
    }
}
