/*
 * Adapts OkHttp's background callbacks to results delivered on the Android main thread. The parser
 * turns a 2xx response into a typed result on the network thread. Success or failure is posted as
 * a Message to a main-looper handler, which calls onFinally and then the abstract onResponse or
 * onFailure. A JsonHolder result first passes through HttpResponseFilter for token expiry and
 * error toasts, with showMsg deciding whether the server message may be toasted.
 */
package com.quavator.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quavator.model.httpModel.JsonHolder;
import com.quavator.util.Dlog;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> implements okhttp3.Callback {
    private final static int CALLBACK_SUCCESSFUL = 1;
    private final static int CALLBACK_FAILED = 2;
    private Parser<T> mParser;
    /**
     * When false, the message handed to the error filter is blanked, so statuses other than
     * -101/-102 show no toast.
     */
    private boolean showMsg;
    /**
     * The handler holds this callback, so a queued result keeps it alive until it is handled.
     */
    private Handler mHandler = new UIHandler<>(this);

    public Callback(Parser<T> parser) {
        if (parser == null) {
            throw new IllegalArgumentException("Parser can't be null");
        }
        mParser = parser;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(Callback.class.getSimpleName(), "---onFailure--IOException:" + e.getMessage());
        // Runs on an OkHttp thread; the message moves the IOException to the main looper.
        Message message = Message.obtain();
        message.what = CALLBACK_FAILED;
        message.obj = e;
        mHandler.sendMessage(message);
    }

    public Callback setShowMsg(boolean isShow) {
        this.showMsg = isShow;
        return this;
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        Dlog.e("Callback", "---onResponse--response:" + response.toString());
        if (response.isSuccessful()) {
            // The parser may return null (JsonParser does on a parse error), and null is still
            // delivered as a success.
            T parseResult = mParser.parse(response);
            Dlog.e("Callback", "---onResponse--parseResult:" + new Gson().toJson(parseResult));
            Message message = Message.obtain();
            message.what = CALLBACK_SUCCESSFUL;
            message.obj = parseResult;
            mHandler.sendMessage(message);
        } else {
            // A non-2xx response sends no exception, so onFailure then receives a null
            // IOException.
            Message message = Message.obtain();
            message.what = CALLBACK_FAILED;
            Dlog.e("Callback", "---response:" + response.toString());
            response.close();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Called on the main thread with the parsed result, which may be null.
     */
    public abstract void onResponse(T result);

    /**
     * Called on the main thread; the exception is null when the server answered with a non-2xx
     * status.
     */
    public abstract void onFailure(IOException e);

    /**
     * Runs on the main thread before onResponse or onFailure, not after them.
     */
    public void onFinally()

    {

    }

    static class UIHandler<T> extends Handler {
        private com.quavator.http.Callback<T> mCallback;

        public UIHandler(com.quavator.http.Callback<T> callback) {
            // Bound to the main looper so every handleMessage call, and so every user callback,
            // runs on the UI thread.
            super(Looper.getMainLooper());
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            com.quavator.http.Callback<T> callback = mCallback;
            if (callback == null)
                return;
            callback.onFinally();
            switch (msg.what) {
                case CALLBACK_SUCCESSFUL:
                    //服务器返回成功
                    Object result = msg.obj;
                    if (result instanceof JsonHolder) {
                        JsonHolder json = (JsonHolder) result;
                        // Copies only status and message, so blanking the message below does not
                        // change the result the caller receives.
                        JsonHolder copy = new JsonHolder<>(json.getStatus(), json.getMessage());

                        // Status 14 logs the user out and opens the main screen before the result
                        // is delivered.
                        HttpResponseFilter.checkToken(copy.getStatus(), copy.getMessage());
                        if (!callback.showMsg)
                            copy.setMessage("");
                        HttpResponseFilter.filterError(copy.getStatus(), copy.getMessage());
                        if (result == null) {
                            result = new JsonHolder(12, "");
                        }
                        callback.onResponse((T) result);
                    } else {
                        // Non-JsonHolder results, including null, skip the filters.
                        callback.onResponse((T) result);
                    }


                    break;
                case CALLBACK_FAILED:
                    IOException e = (IOException) msg.obj;
                    // Shows the generic result-error toast for -101 before the subclass handles
                    // the failure.
                    HttpResponseFilter.filterError(-101);
                    callback.onFailure(e);

                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
