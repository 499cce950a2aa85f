/*
 * Loads images into ImageViews with Picasso, either from the public image path or, for OSS keys,
 * through a local file cache. A key with a saved file is shown at once. Otherwise the code asks
 * the server for a download URL and fetches the bitmap into a Target. It then saves the bitmap on
 * a worker thread and shows the saved file from the UI thread.
 */
package com.quavator.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.quavator.http.Api;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.manager.MobileInfoManager;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.util.Dlog;
import com.quavator.util.FileUtils;
import com.quavator.util.GlobalThreadManager;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImageLoadHelper {

    // Picasso holds targets weakly; pending ones are kept here until they complete.
    private static final Set<Target> PENDING_TARGETS = Collections.synchronizedSet(new HashSet<Target>());

    /**
     * 加载载公开图片
     *
     */
    public static void loadPublicImage(String path, ImageView imageView, com.squareup.picasso.Callback callback) {
        // path is appended directly to Api.IMG_URL_PATH. callback receives Picasso's success or
        // error for this load.
        Picasso.get()
                .load(Api.IMG_URL_PATH + path)
                .into(imageView, callback);
    }

    /**
     * 加载Oss图片
     */
    public static void loadOssImage(Context context, String ossKey, ImageView mQrCodeIv) {

        // FileUtils decides whether this key already has a saved file. Both branches end in
        // loadImageFile.
        if (FileUtils.containsImg(ossKey)) {
            loadImageFile(context, ossKey, mQrCodeIv);
        } else {
            JsonAdapter<JsonHolder<String>> JSON_AD = OKHttpClientHelper.getInstance().getMOSHI()
                    .adapter(Types.newParameterizedType(JsonHolder.class, String.class));
            com.quavator.http.Callback callback = new com.quavator.http.Callback<JsonHolder<String>>
                    (new JsonParser<JsonHolder<String>>(JSON_AD)) {
                @Override
                public void onResponse(JsonHolder<String> responseMsg) {
                    String ossUrl;
                    if (responseMsg != null && !StringUtils.isEmpty(responseMsg.getResult())) {
                        ossUrl = responseMsg.getResult();
                        if (!StringUtils.isEmpty(ossUrl)) {
                            Target target = new Target() {
                                @Override
                                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                    PENDING_TARGETS.remove(this);
                                    GlobalThreadManager.runInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Saving the bitmap is file I/O, so it runs off the UI
                                            // thread. The ImageView is touched only after posting
                                            // back to the UI thread.
                                            FileUtils.saveBitmap(context.getApplicationContext(), bitmap, ossKey);
                                            GlobalThreadManager.runInUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadImageFile(context, ossKey, mQrCodeIv);
                                                }
                                            });
                                        }
                                    });

                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                    PENDING_TARGETS.remove(this);

                                    FileUtils.removeImgFile(ossKey);
                                    Dlog.e("---onBitmapFailed", "---e.msg:" + e.getMessage());
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }
                            };
                            // The target is added before into(), so it is held from the start.
                            // Each completion callback removes it.
                            PENDING_TARGETS.add(target);
                            Picasso.get().load(ossUrl).into(target);
                        }
                    }

                }

                @Override
                public void onFailure(IOException e) {

                }
            };
            MobileInfoManager.getInstance().requestAliPicUrl(ossKey, callback);
        }
    }

    private static void loadImageFile(Context context, String ossKey, ImageView mQrCodeIv) {
        // Nothing happens when no path is recorded for the key. stableKey caches the result under
        // the OSS key instead of the file URI.
        if (!StringUtils.isEmpty(FileUtils.getImgFileMap().get(ossKey))) {
            Picasso.get()
                    .load(FileUtils.getUriFromFile(context, new File((String) FileUtils.getImgFileMap().get(ossKey))))
                    .stableKey(ossKey)
                    .into(mQrCodeIv);
        }
    }

}
