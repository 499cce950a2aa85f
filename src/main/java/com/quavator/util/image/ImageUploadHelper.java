/*
 * Uploads a local file as a multipart form POST and reports the result to an UpdateListener.
 * upLoadOss sends signed fields and then the file to the host named in the params model. upLoad
 * posts to a fixed endpoint, with classify and type in both the query string and the form. Both
 * extend the shared upload client's write timeout to 50 seconds and parse the JSON reply into
 * UploadRespons. Transport errors go to onFailure; replies go to onSuccess or noSuccess.
 */
package com.quavator.util.image;

import android.support.annotation.NonNull;
import android.util.Log;

import com.quavator.http.JsonParser;
import com.quavator.http.MapBuilder;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.model.httpModel.OssUploadParamsModel;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ImageUploadHelper {

    public static final String TAG = "ImageUploadHelper";

    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    public static final String UPDATE_PATH = "http://203.0.113.10:9396/app-resources/FileUpload";
    public static final String CLASSIFY_PASSENGER = "passenger";
    public static final String TYPE_ICON = "icon";
    public static final String DIR_AVATAR = "registerUser/photo/";

    /**
     * imageKey is the object key in the form. It is also the path reported when the reply carries
     * none.
     */
    public static void upLoadOss(OssUploadParamsModel ossUploadParamsModel, String imageKey, String upFilePath, final UpdateListener updateListener) {
        OkHttpClient okHttpClient = OKHttpClientHelper.getUploadOkHttpClient();
        MapBuilder mapParts = new MapBuilder();
        mapParts.add("OSSAccessKeyId", ossUploadParamsModel.getAccessid())
                .add("policy", ossUploadParamsModel.getPolicy())
                .add("Signature", ossUploadParamsModel.getSignature())
                .add("key", imageKey)
                .add("success_action_status", "200")
                .add("callback", ossUploadParamsModel.getCallback())
                .add("x:callbackvar", ossUploadParamsModel.getCallbackvar())
        ;
        String postUrl = ossUploadParamsModel.getHost();
        File file = new File(upFilePath);
        // A LinkedHashMap keeps the parts in insertion order, so the file part is written after
        // every signed field.
        Map<String, Object> params = new LinkedHashMap<>();
        params.putAll(mapParts.build());
        params.put("file", file);
        MultipartBody.Builder buidler = new MultipartBody.Builder();
        buidler.setType(MultipartBody.FORM);
        String key;
        Object value;
        for (Iterator<String> it = params.keySet().iterator(); it.hasNext(); ) {
            key = it.next();
            value = params.get(key);
            // String.valueOf turns a null value into the text "null" instead of throwing.
            if (!(value instanceof File)) {
                buidler.addFormDataPart(key, String.valueOf(value));
            } else {
                // Sent as application/octet-stream, using the file's own name as the filename.
                buidler.addFormDataPart(key, ((File) value).getName(), RequestBody.create(MEDIA_OBJECT_STREAM, file));
            }
        }
        RequestBody requestBody = buidler.build();
        final Request request = new Request.Builder().url(postUrl).post(requestBody).build();
        // newBuilder copies the shared client's settings and connection pool, and only the write
        // timeout changes for this call.
        Call wxRequest = okHttpClient.newBuilder().writeTimeout(50, TimeUnit.SECONDS).build().newCall(request);
        JsonAdapter<UploadRespons> JSON_AD = OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(UploadRespons.class);
        wxRequest.enqueue(new com.quavator.http.Callback<UploadRespons>(new JsonParser<UploadRespons>(JSON_AD)) {
            @Override
            public void onFailure(IOException e) {
                Log.e(TAG, "--上传失败");
                updateListener.onFailure();
            }

            @Override
            public void onResponse(ImageUploadHelper.UploadRespons uploadRespons) {
                String msg;
                // Any parsed reply counts as success, and an empty path falls back to imageKey. In
                // the else branch the reply is null, so noSuccess receives the default message.
                if (uploadRespons != null) {
                    if (StringUtils.isEmpty(uploadRespons.getPath())) {
                        uploadRespons.setPath(imageKey);
                    }
                    updateListener.onSuccess(uploadRespons.getPath());
                } else {
                    msg = "上传失败";
                    if (uploadRespons != null && StringUtils.isEmpty(uploadRespons.getMessage())) {
                        msg = uploadRespons.getMessage();
                    }
                    updateListener.noSuccess(msg);
                }
            }
        });
    }

    public static void upLoad(String classify, String type, String upFilePath, @NonNull final UpdateListener updateListener) {
        OkHttpClient okHttpClient = OKHttpClientHelper.getUploadOkHttpClient();
        MapBuilder mapParts = new MapBuilder();
        mapParts.add("classify", classify)
                .add("type", type);
        // classify and type go into the query string here and again into the form parts below.
        String postUrl = StringUtils.getGetUrl(UPDATE_PATH, mapParts.build());
        File file = new File(upFilePath);
        // A HashMap has no fixed order, so the file part may come before or after the text fields.
        Map<String, Object> params = new HashMap<>();
        params.put("uploadfile", file);
        params.putAll(mapParts.build());
        MultipartBody.Builder buidler = new MultipartBody.Builder();
        buidler.setType(MultipartBody.FORM);
        String key;
        Object value;
        for (Iterator<String> it = params.keySet().iterator(); it.hasNext(); ) {
            key = it.next();
            value = params.get(key);
            if (!(value instanceof File)) {
                // toString throws if classify or type is null.
                buidler.addFormDataPart(key, value.toString());
            } else {
                // The file part is always labelled image/jpeg, whatever its content.
                buidler.addFormDataPart(key, ((File) value).getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
            }
        }
        RequestBody requestBody = buidler.build();
        final Request request = new Request.Builder().url(postUrl).post(requestBody).build();
        Call wxRequest = okHttpClient.newBuilder().writeTimeout(50, TimeUnit.SECONDS).build().newCall(request);
        JsonAdapter<UploadRespons> JSON_AD = OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(UploadRespons.class);
        wxRequest.enqueue(new com.quavator.http.Callback<UploadRespons>(new JsonParser<UploadRespons>(JSON_AD)) {
            @Override
            public void onFailure(IOException e) {
                Log.e(TAG, "--上传失败");
                updateListener.onFailure();
            }

            @Override
            public void onResponse(ImageUploadHelper.UploadRespons uploadRespons) {
                String msg;
                // Unlike upLoadOss, a reply without a path counts as failure. Its message, when
                // not empty, replaces the default text.
                if (uploadRespons != null && !StringUtils.isEmpty(uploadRespons.getPath())) {
                    updateListener.onSuccess(uploadRespons.getPath());
                } else {
                    msg = "上传失败";
                    if (uploadRespons != null && !StringUtils.isEmpty(uploadRespons.getMessage())) {
                        msg = uploadRespons.getMessage();
                    }
                    updateListener.noSuccess(msg);
                }
            }
        });
    }

    /**
     * Reply read by Moshi: path is what onSuccess receives, and message is the server text passed
     * to noSuccess.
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

    /**
     * onFailure reports a transport error. onSuccess receives the uploaded path. noSuccess
     * receives a message when the reply is unusable.
     */
    public interface UpdateListener {
        void onSuccess(String resultPath);

        void onFailure();

        void noSuccess(String message);
    }


}
