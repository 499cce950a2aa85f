/*
 * Runs the launch screen: it makes sure location, camera, storage and phone-state permissions are
 * granted, then checks for an app update, fetches start-up info from the server and counts down
 * before opening MainFragmentActivity. Once permissions are settled, initData shows a cached start
 * image and starts the version check. The update dialog then leads to a download, closes the app
 * on a forced update, or continues to getInfo. getInfo's callback always ends in beginJump, which
 * starts the one-second timeRunnable ticks; the skip button or the last tick calls jumpToMain.
 * loadError and picNoChanged are shared between the image load and the start-info reply to decide
 * whether start images are fetched again.
 */
package com.quavator.passenger;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quavator.base.BaseActivity;
import com.quavator.fycommon.model.VersionUpdateResult;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.manager.MobileInfoManager;
import com.quavator.model.StartInfoModel;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.StartPicBean;
import com.quavator.model.msg.NoticeModel;
import com.quavator.ui.AppUploadDialog;
import com.quavator.util.DownloadHelper;
import com.quavator.util.FileUtils;
import com.quavator.util.KV;
import com.quavator.util.LetToastUtil;
import com.quavator.util.NetUtil;
import com.quavator.util.PermissionUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Request;

public class SplashActivity extends BaseActivity {

    /**
     * Length of the countdown in seconds; timeRunnable decrements stayTime from this value once
     * per second.
     */
    public static final int STAY_TIME = 5;
    private Button mJumpBtn;
    private int stayTime = STAY_TIME;
    private ImageView mAdIv;
    /**
     * Set when the cached start image is missing, when more than one is cached, or when it fails
     * to display.
     */
    private boolean loadError;
    /**
     * Set from the start-info reply; true when filterLoadStartPic returns false for the server's
     * picture list.
     */
    private boolean picNoChanged;
    /**
     * Notice passed on to the main screen by jumpToMain, if present.
     */
    private NoticeModel noticeModel;
    /**
     * Kept so the download can be retried after returning from the unknown-sources settings
     * screen.
     */
    private VersionUpdateResult mVersionResult;
    /**
     * Created once and re-shown on later calls, so its button actions keep the VersionUpdateResult
     * of the first call.
     */
    private AlertDialog hasNewDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        setContentView(R.layout.activity_splash_v);

        mJumpBtn = findViewById(R.id.jump_btn);
        mAdIv = findViewById(R.id.ad_iv);
        mJumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMain();
            }
        });

        // Nothing else starts until permissions are settled; setup runs either from
        // checkPermissions or from the permission result.
        checkPermissions();
    }

    private void initIntentData() {
        noticeModel = (NoticeModel) getIntent().getSerializableExtra("noticeModel");
    }

    /**
     * Overwrites the notice that jumpToMain passes on; it only has effect if called before the
     * jump.
     */
    public void setNoticeModel(NoticeModel noticeModel) {
        this.noticeModel = noticeModel;
    }

    /**
     * 检测权限
     */
    private void checkPermissions() {
        // When every permission is already held, setup starts at once. Otherwise, on Android M and
        // later, only the missing ones are requested with request code 0; below M nothing is
        // requested and setup does not start from here.
        if (PermissionUtil.checkPermissions(this, getPermissions())) {
            initData();
        } else {
            //收集没有的权限
            List<String> needPermissions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isNeedRequestPermissions(needPermissions)) {
                String[] permissions = needPermissions.toArray(new String[needPermissions.size()]);
                requestPermissions(permissions, 0);
            }
        }
    }

    /**
     * 获取所需的权限数组
     */
    public String[] getPermissions() {
        // The same four permissions that isNeedRequestPermissions checks one by one; the two lists
        // must stay in step.
        String[] permissions = new String[4];
        permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
        permissions[1] = Manifest.permission.CAMERA;
        permissions[2] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissions[3] = Manifest.permission.READ_PHONE_STATE;
        return permissions;
    }

    /**
     * Fills the given list with each of the four permissions not yet granted, and returns true if
     * any were added.
     */
    private boolean isNeedRequestPermissions(List<String> permissions) {
        addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
        addPermission(permissions, Manifest.permission.CAMERA);
        addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermission(permissions, Manifest.permission.READ_PHONE_STATE);

        return permissions.size() > 0;

    }

    private void addPermission(List<String> needPermissions, String permission) {
        // Runtime permission checks exist only from M on; below that nothing is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 判断请求的权限中是否有被拒绝的
        // A denial that the system will not ask about again (it gives no rationale) counts as answered.
        boolean notAllow = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permissions[i])) {
                notAllow = true;
                break;
            }
        }

        // Setup starts when every requested permission was granted or can't be asked again. Any
        // other denial asks again for the ones still missing.
        if (!notAllow) {
            initData();
        } else {
            checkPermissions();
        }
    }

    /**
     * Confirm: with the download manager disabled it shows a toast, re-shows this dialog and opens
     * the download settings; with a connection it starts the download; when offline it does
     * nothing. Cancel: state 2 closes the app, and any other state records the skipped version and
     * continues to getInfo.
     */
    private void alertHasNewVersion(final VersionUpdateResult versionResult) {
        if (null == hasNewDialog) {
            hasNewDialog = LetToastUtil.showAlert(this, "发现新版本", new Runnable() {
                @Override
                public void run() {
                    if (!DownloadHelper.getInstance(SplashActivity.this).canDownloadState()) {
                        LetToastUtil.showLongToast(SplashActivity.this, "启用下载管理器才可下载");
                        alertHasNewVersion(versionResult);
                        DownloadHelper.getInstance(SplashActivity.this).toSettingDownload();


                    } else if (NetUtil.isConnected(SplashActivity.this)) {
                        showUploadProgressDialog(versionResult);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (versionResult.getState() == 2) {//强制更新
                        finish();
                    } else {
                        // Storing the declined version lets getVersion skip the prompt on a later
                        // launch, as long as the server still reports state 1 for that same
                        // version.
                        KV.putString("not_update_version", versionResult.getLastVersion()).commit();
                        getInfo();
                    }
                }
            });
        } else {
            hasNewDialog.show();
        }
    }

    private void getVersion() {
        MobileInfoManager.getInstance().setVersionListener(new MobileInfoManager.VersionListener() {
            @Override
            public void onCheckVersion(VersionUpdateResult result) {
                // Result states as handled here: null or 0 goes straight to getInfo; 1 prompts
                // unless the user already declined this exact lastVersion; any other state,
                // including 2, always prompts.
                if (null == result || (result != null && result.getState() == 0)) {
                    getInfo();
                } else {
                    if (1 == result.getState()) {//提示更新且版本号不一致，则提示检查版本
                        String need_update_version = KV.getString("not_update_version");
                        if (!StringUtils.isEmpty(need_update_version) && need_update_version.equals(result.getLastVersion())) {
                            getInfo();
                            return;
                        }
                    }
                    alertHasNewVersion(result);
                }
            }
        });
        // Starts the check; its result arrives through the listener set just above.
        MobileInfoManager.getInstance().getVersion();
    }

    /**
     * 显示进度条对话框
     */
    private void showUploadProgressDialog(VersionUpdateResult mVersionResult) {
        // Stored before the install check so onActivityResult can retry with the same result.
        this.mVersionResult = mVersionResult;
        AppUploadDialog mUploadDialog = new AppUploadDialog(this);

        // The download only starts when installs from this app are allowed; otherwise canInstall
        // has already shown the settings prompt.
        if (canInstall()) {
            mUploadDialog.loadApp("风韵出行", mVersionResult);
        }
    }

    public boolean canInstall() {
        // From Android O on, the app needs the per-app unknown-sources permission to install the
        // downloaded package; on earlier versions this method always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (!b) {
                //这里是在提示框中告诉用户需要去开启安装未知来源应用的权限
                LetToastUtil.showAlert(SplashActivity.this, "请开启安装未知应用权限完成更新!", new Runnable() {
                    @Override
                    public void run() {
                        // 注意这个是8.0新API
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        // Request code 10001 is matched in onActivityResult to retry the download.
                        startActivityForResult(intent, 10001);
                    }
                });
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is ignored: showUploadProgressDialog checks canInstall again, so a user
        // who still has not allowed installs gets the prompt once more.
        if (requestCode == 10001) {
            showUploadProgressDialog(mVersionResult);
        }
    }

    /**
     * 初始化基本数据。
     */
    private void initData() {
        try {
            // Pauses for 300 ms before starting. This runs from onCreate or the permission
            // callback, so it blocks the main thread.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The cached image is shown first, then the version check runs, and that check leads on to
        // getInfo.
        initStartPicData();
        getVersion();

    }

    private void initStartPicData() {
        loadError = false;
        //没有该数据时，会在beginJump后执行跳转。
        if (MobileInfoManager.getInstance().hasStartImgData()) {
            // The cache is only usable if it holds exactly one entry whose image file exists; for
            // example, two entries, or one key that FileUtils.containsImg rejects, sets loadError.
            LinkedHashMap<String, String> startImgMap = MobileInfoManager.getInstance().getStartImgMap();
            String imgKey = startImgMap.keySet().iterator().next();
            if (startImgMap.size() != 1 || !FileUtils.containsImg(imgKey)) {
                loadError = true;
                judgeAndReLoad();
            } else {
                String imgName = FileUtils.getImgFileMap().get(imgKey);
                File file = new File(imgName);
                // stableKey ties Picasso's cache entry to the image key rather than to the file
                // URI; a failed load sets loadError just as a missing file does.
                Picasso.get().load(FileUtils.getUriFromFile(SplashActivity.this, file)).stableKey(imgKey).into(mAdIv, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        loadError = true;
                        judgeAndReLoad();
                    }
                });
            }
        }
    }

    private void getInfo() {
        // Reset before each request so that only this reply's picture check counts.
        picNoChanged = false;
        Request request = RequestFactory.MobileAppBase.getStartInfo();
        JsonAdapter<JsonHolder<StartInfoModel>> mAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, StartInfoModel.class));
        Callback<JsonHolder<StartInfoModel>> callback = new Callback<JsonHolder<StartInfoModel>>(new JsonParser<>(mAdapter)) {
            @Override
            public void onFailure(IOException e) {
                // A failure still moves on to the countdown, so launch continues without the start
                // info.
                beginJump();
            }

            @Override
            public void onResponse(JsonHolder<StartInfoModel> stringJsonHolder) {
                if (null != stringJsonHolder && stringJsonHolder.isSuccess()) {
                    StartInfoModel curModel = stringJsonHolder.getResult();
                    if (null != curModel) {
                        AccountManager.getInstance().startUpdateAccountData(curModel);
                        if (curModel.getWebUrl() != null && curModel.getWebUrl().size() > 0) {
                            MobileInfoManager.getInstance().updateWebUrls(curModel.getWebUrl());
                        }

                        // needCount above zero marks an unfinished order; for example, 1 sets the
                        // flag and 0 clears it.
                        AccountManager.getInstance().setHasUnfinishedOrder(curModel.getNeedCount() > 0);

                        if (null != curModel.getStartPic()) {
                            StartPicBean startPic = curModel.getStartPic();
                            // Pictures are compared only when the first entry has a non-empty URL;
                            // otherwise picNoChanged stays false and no reload starts from here.
                            if (startPic.getDetails() != null && startPic.getDetails().size() > 0 && !StringUtils.isEmpty(startPic.getDetails().get(0).getUrl())) {
                                picNoChanged = !MobileInfoManager.getInstance().filterLoadStartPic(startPic.getDetails());
                                judgeAndReLoad();
                            }

                        }
                        if (null != curModel.getEnv()) {
                            KV.putString("env", curModel.getEnv()).commit();
                        }
                    }
                }

                // Reached for every reply, successful or not, so the countdown always starts.
                beginJump();
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Reloads start images only when both flags are set. The image load and the reply can finish
     * in either order: whichever finishes first finds the other flag still false and returns, and
     * the second triggers the reload. initStartPicData runs before getInfo, so when the image file
     * is missing, the reload only happens later, through the reply.
     */
    private void judgeAndReLoad() {
        if (!picNoChanged || !loadError)
            return;

        MobileInfoManager.getInstance().loadStartImgs();

    }

    private void beginJump() {
        // The user may have skipped or left before the start info came back.
        if (isFinishing()) return;
        // The first tick comes one second later; the countdown then takes STAY_TIME ticks in all.
        mHandler.postDelayed(timeRunnable, 1000);
    }

    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace with STAY_TIME 5: the ticks give 4, 3, 2, 1, 0. At 4 the skip button stays
            // hidden; from 3 on, the ad image and the button show with the remaining seconds; at 0
            // no further tick is posted and jumpToMain runs, about five seconds after beginJump.
            stayTime--;
            mJumpBtn.setText(stayTime + "s" + " 跳过");
            if (stayTime <= STAY_TIME - 2) {
                mAdIv.setVisibility(View.VISIBLE);
                mJumpBtn.setVisibility(View.VISIBLE);
            } else {
                mJumpBtn.setVisibility(View.GONE);
            }

            if (stayTime > 0) {
                mHandler.postDelayed(timeRunnable, 1000);
            } else {
                jumpToMain();
            }
        }
    };

    private void jumpToMain() {
        // Passes on the notice received at launch, and finishes so that Back does not return to
        // the splash screen.
        Intent intent = new Intent(SplashActivity.this, MainFragmentActivity.class);
        if (null != noticeModel)
            intent.putExtra("noticeModel", noticeModel);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending tick so a destroyed splash screen never calls jumpToMain.
        mHandler.removeCallbacks(timeRunnable);
    }
}
