/*
 * Uploads one local file as a multipart POST and reports the outcome through UpdateListener.
 * upLoad puts classify and type both in the query string and in form fields next to the file part.
 * It sends the request asynchronously on an upload client with a 50-second write timeout and
 * decodes the reply with Moshi into UploadRespons. A non-empty path in the reply counts as
 * success; any other reply goes to noSuccess and an IOException goes to onFailure.
 */
package com.quavator.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ImageUploadHelper {

    public static final String UPDATE_PATH = "http://203.0.113.10:9396/fy-resources/FileUpload";
    public static final String TAG = ImageUploadHelper.class.getSimpleName();
    public static final String CLASSIFY_PASSENGER = "passenger";
    public static final String TYPE_ICON = "icon";
    /**
     * Every file part is sent as generic binary, whatever the image format.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");

    /**
     * @param classify string类型，说明是哪个类型的图片 如 passenger
     * @param type     string类型 说明上传的图片逻辑 业务 如图像 icon
     */
    public static void upLoad(String classify, String type, String filePath, @NonNull final UpdateListener listener) {
        // Builds and queues the request and returns at once; the listener is only called later,
        // from the callback.
        OkHttpClient okHttpClient = OKHttpClientHelper.getUploadOkHttpClient();
        MapBuilder mapBuilder = new MapBuilder();
        mapBuilder.add("classify", classify).add("type", type);
        // The same two pairs are appended to the URL here and added again as form fields below, so
        // the server receives them both ways.
        String requestUrl = StringUtils.getGetUrl(UPDATE_PATH, mapBuilder.build());
        File picFile = new File(filePath);
        // 上传参数
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uploadfile", picFile);
        paramsMap.putAll(mapBuilder.build());
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // HashMap order is not defined, so the order of parts in the body can vary; each part is
        // identified by its field name instead.
        for (String key : paramsMap.keySet()) {
            Object object = paramsMap.get(key);
            if (!(object instanceof File)) {
                // 判断如果不是文件，那么将封装为文本数据
                builder.addFormDataPart(key, object.toString());
            } else {
                // 判断如果是文件，那么将封装为二进制
                File file = (File) object;
                // The file part is named "uploadfile" and carries the file's own name as its
                // filename.
                builder.addFormDataPart(key, file.getName(), RequestBody.create(MEDIA_OBJECT_STREAM, picFile));
            }
        }
        RequestBody body = builder.build();
        // 创建一个请求
        Request request = new Request.Builder().url(requestUrl).post(body).build();

        // 将请求封装为 Call
        Call call = okHttpClient.newBuilder().writeTimeout(50, TimeUnit.SECONDS).build()
                .newCall(request);

        JsonAdapter<UploadRespons> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(UploadRespons.class));

        Callback<UploadRespons> callback = new Callback<UploadRespons>(new JsonParser<UploadRespons>(jsonAdapter)) {
            @Override
            public void onFailure(IOException e) {
                Log.e(TAG, "--上传失败");
                listener.onFailure();
            }

            @Override
            public void onResponse(UploadRespons jsonHolder) {
                // A reply counts as success only if it decodes and has a non-empty path. Otherwise
                // the server message is passed on, with a fixed default text when the reply is
                // null or has no message.
                if (jsonHolder != null && !StringUtils.isEmpty(jsonHolder.getPath())) {
                    listener.onSuccess(jsonHolder.getPath());
                } else {
                    String msg = "上传失败";
                    if (jsonHolder != null && !StringUtils.isEmpty(jsonHolder.getMessage())) {
                        msg = jsonHolder.getMessage();
                    }
                    listener.noSuccess(msg);
                }
            }
        };
        // 加入调度，call异步送入OKHttp的请求队列中执行。
        call.enqueue(callback);
    }

    /**
     * Three outcomes: onSuccess with the stored path, noSuccess with a message when the server
     * answered without a path, and onFailure for transport errors.
     */
    public interface UpdateListener {
        void onSuccess(String path);

        void onFailure();

        void noSuccess(String message);
    }

    /**
     * Reply body filled by Moshi; path set means the file was stored, and message explains a
     * refusal.
     */
    public static class UploadRespons {

        private String path;
        private String message;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
