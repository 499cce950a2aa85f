/*
 * Shows the signed-in user's QR code image. If the stored user model has no code, it asks the
 * server for one and loads the returned image straight into the view. With a code, it uses a saved
 * local image when FileUtils has one. Otherwise it fetches a picture URL for the code, downloads
 * the bitmap, saves it to a file on a worker thread, records the code in KV and then shows the
 * file. Each network or image step is wrapped in showWaiting and hideWaiting, and a failed bitmap
 * download is retried once through mQrRetried.
 */
package com.quavator.passenger;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.base.BaseActivity;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.manager.MobileInfoManager;
import com.quavator.model.UserInfoModel;
import com.quavator.model.httpModel.EqCodeModel;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.util.FileUtils;
import com.quavator.util.GlobalThreadManager;
import com.quavator.util.KV;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;

public class MyEqCodeActivity extends BaseActivity {

  /**
   * KV key under which the code of the saved image file is stored.
   */
  public static final String KEY_EQ_CODE = "eqCode";
  @BindView(R.id.qr_code_iv)
  ImageView mQrCodeIv;

  /**
   * Last picture URL returned for the code; set only in the lookup callback.
   */
  private String qrCodeUrl = null;
  /**
   * Set first thing in getEqImgByCode so loadImageFile and the bitmap callbacks can read it.
   */
  private String eqCode = null;
  /**
   * Kept in a field because Picasso holds a Target only weakly; a target held in a local could be
   * collected before the download ends.
   */
  private Target mQrTarget;
  /**
   * Becomes true after the first failed bitmap download, so the lookup is retried only once per
   * activity instance.
   */
  private boolean mQrRetried = false;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_eq_code);
    ButterKnife.bind(this);

    initData();
  }

  private void initData() {
    UserInfoModel userInfoModel = AccountManager.getUserInfoModel();
    // The code in the stored user model decides the path: if it is empty the server is asked for
    // one, otherwise the image for that code is found or downloaded.
    if (StringUtils.isEmpty(userInfoModel.getEqCode())) {
      getEqCode();
    } else {
      getEqImgByCode(userInfoModel.getEqCode());
    }
  }

  private void getEqCode() {
    showWaiting();

    Request request = RequestFactory.User.getMyQrCode();
    // Builds the runtime type JsonHolder<EqCodeModel> so Moshi can parse the generic wrapper.
    Type type = Types.newParameterizedType(JsonHolder.class, EqCodeModel.class);
    final JsonAdapter<JsonHolder<EqCodeModel>> jsonAdapter =
        OKHttpClientHelper.getInstance().getMOSHI().adapter(type);
    OKHttpClientHelper.getOkHttpClient().newCall(request).
        enqueue(new Callback<JsonHolder<EqCodeModel>>(new JsonParser<JsonHolder<EqCodeModel>>(jsonAdapter)) {
          @Override
          public void onFailure(IOException e) {
            // A network failure only hides the spinner; no message is shown.
            hideWaiting();
          }

          @Override
          public void onResponse(JsonHolder<EqCodeModel> response) {
            hideWaiting();
            // A null or unsuccessful response shows the server's message when it has one, else a
            // fixed fallback text.
            if (response == null || !response.isSuccess()) {
              String message = "获取二维码失败";
              if (response != null && !StringUtils.isEmpty(response.getMessage())) {
                message = response.getMessage();
              }
              LetToastUtil.showLongToast(MyEqCodeActivity.this, message);
              return;
            }

            EqCodeModel eqCodeModel = response.getResult();
            // Both URLs are needed: one is loaded and the other only names the cache entry. If
            // either is missing, the screen stays blank with no message.
            if (eqCodeModel == null || StringUtils.isEmpty(eqCodeModel.getOssEqCodeUrl())
                || StringUtils.isEmpty(eqCodeModel.getEqCodeUrl())) {
              return;
            }
            showWaiting();
            // stableKey makes Picasso cache the image under the code URL instead of the load URL,
            // so differing load URLs for the same code share one cache entry.
            Picasso.get().load(eqCodeModel.getOssEqCodeUrl())
                .stableKey(eqCodeModel.getEqCodeUrl())
                .into(mQrCodeIv, new com.squareup.picasso.Callback() {
                  @Override
                  public void onSuccess() {
                    hideWaiting();
                  }

                  @Override
                  public void onError(Exception e) {
                    hideWaiting();
                    LetToastUtil.showLongToast(MyEqCodeActivity.this, "图片加载失败");
                  }
                });
          }
        });
  }

  private void getEqImgByCode(final String eqCode) {
    this.eqCode = eqCode;
    // A file already recorded for this code skips the network entirely.
    if (FileUtils.containsImg(eqCode)) {
      loadImageFile();
    } else {
      // Shown here and hidden in every callback path below, including after a retry ends.
      showWaiting();
      Type type = Types.newParameterizedType(JsonHolder.class, String.class);
      final JsonAdapter<JsonHolder<String>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(type);
      Callback callback = new Callback<JsonHolder<String>>(new JsonParser<JsonHolder<String>>(jsonAdapter)) {

        @Override
        public void onFailure(IOException e) {
          hideWaiting();
        }

        @Override
        public void onResponse(JsonHolder<String> response) {
          hideWaiting();
          // An empty result ends the flow with the spinner hidden and no message.
          if (response == null || StringUtils.isEmpty(response.getResult())) {
            return;
          }
          qrCodeUrl = response.getResult();
          if (StringUtils.isEmpty(qrCodeUrl)) {
            return;
          }
          // Shown again because the image download is a second asynchronous step after the lookup.
          showWaiting();
          mQrTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
              // The file is written off the UI thread; the KV write and the display then return to
              // it.
              GlobalThreadManager.runInThreadPool(new Runnable() {
                @Override
                public void run() {
                  FileUtils.saveBitmap(getApplicationContext(), bitmap, eqCode);
                  GlobalThreadManager.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // The code is recorded before loadImageFile, which finds the saved path by
                      // the same code.
                      KV.putString(KEY_EQ_CODE, eqCode).commit();
                      loadImageFile();
                    }
                  });
                }
              });
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
              // Drops the key and any file for this code, then starts the whole lookup again once.
              // A second failure stops and shows a message.
              KV.remove(KEY_EQ_CODE).commit();
              FileUtils.removeImgFile(eqCode);
              // Checked only after the cleanup, so even the final failure leaves no stale key or
              // file behind.
              if (mQrRetried) {
                hideWaiting();
                LetToastUtil.showLongToast(MyEqCodeActivity.this, "图片加载失败");
                return;
              }
              // Set before the recursive call, so a second failure in that run takes the branch
              // above.
              mQrRetried = true;
              getEqImgByCode(eqCode);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
          };
          // Downloads into the held target rather than a view, so the bitmap can be saved before
          // it is displayed.
          Picasso.get().load(qrCodeUrl).into(mQrTarget);
        }

      };
      // The picture URL lookup for the code is handed to MobileInfoManager together with the
      // callback above.
      MobileInfoManager.getInstance().requestAliPicUrl(eqCode, callback);
    }
  }

  /**
   * Reads the saved path for eqCode from FileUtils' image map, casting the value to a String, and
   * turns that file into a Uri.
   */
  private void loadImageFile() {
    Uri imgUri = FileUtils.getUriFromFile(this, new File((String) FileUtils.getImgFileMap().get(eqCode)));
    // Keyed by the code, so Picasso's cache entry stays the same whatever Uri the file resolves
    // to.
    Picasso.get().load(imgUri).stableKey(eqCode).into(mQrCodeIv);
    hideWaiting();
  }

}
