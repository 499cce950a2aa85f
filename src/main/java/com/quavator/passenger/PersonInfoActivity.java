/*
 * Shows the signed-in user's profile and edits it one field at a time. The screen is drawn from
 * the copyNew result of AccountManager's user model, and each edit sends a UserInfoModel holding
 * only the changed field through AccountManager.requestModifyUser. The outcome arrives later as a
 * ModifyUserEvent on EventBus, which redraws everything from the stored account. Text fields are
 * edited in EditTextActivity, and industry and city in list screens, each routed back through
 * onActivityResult by request code. A new avatar goes from camera or gallery through the system
 * crop, an upload policy request and the upload, and ends in a modify request.
 */
package com.quavator.passenger;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavator.base.BaseActivity;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.message.ExitUserEvent;
import com.quavator.message.ModifyUserEvent;
import com.quavator.model.UserInfoModel;
import com.quavator.model.httpModel.CodeNameBean;
import com.quavator.model.httpModel.OssUploadParamsModel;
import com.quavator.util.FileUtils;
import com.quavator.util.LetToastUtil;
import com.quavator.util.PermissionUtil;
import com.quavator.util.ProviderUtil;
import com.quavator.util.StringUtils;
import com.quavator.util.image.ImageLoadHelper;
import com.quavator.util.image.ImageUploadHelper;
import com.squareup.moshi.JsonAdapter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonInfoActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.actionCenter)
    TextView mActionCenter;
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.photo_iv)
    ImageView mPhotoIv;
    @BindView(R.id.photo_row)
    LinearLayout mPhotoRow;
    @BindView(R.id.name_tv)
    TextView mNameTv;
    @BindView(R.id.name_lv)
    LinearLayout mNameLv;
    @BindView(R.id.phone_tv)
    TextView mPhoneTv;
    @BindView(R.id.phone_lv)
    LinearLayout mPhoneLv;
    @BindView(R.id.gender_group)
    RadioGroup mGenderGroup;
    @BindView(R.id.age_tv)
    TextView mAgeTv;
    @BindView(R.id.business_tv)
    TextView mBusinessTv;
    @BindView(R.id.business_lv)
    LinearLayout mBusinessLv;
    @BindView(R.id.company_tv)
    TextView mCompanyTv;
    @BindView(R.id.company_lv)
    LinearLayout mCompanyLv;
    @BindView(R.id.job_tv)
    TextView mJobTv;
    @BindView(R.id.job_lv)
    LinearLayout mJobLv;
    @BindView(R.id.address_tv)
    TextView mAddressTv;
    @BindView(R.id.city_tv)
    TextView mCityTv;
    @BindView(R.id.city_lv)
    LinearLayout mCityLv;
    @BindView(R.id.qr_code_lv)
    LinearLayout mQrCodeLv;
    @BindView(R.id.signature_tv)
    TextView mSignatureTv;
    @BindView(R.id.signature_lv)
    LinearLayout mSignatureLv;
    @BindView(R.id.exit_btn)
    View mExitBtn;

    /**
     * Compared only against ACTION_NAME in the modify dialog's positive button; editUserName sets
     * it.
     */
    private int editAction;
    /**
     * Snapshot last drawn by setUserInfoView; editContent prefills from it and onEditResult
     * compares new input against it to skip unchanged values.
     */
    private UserInfoModel mUserInfoModel;
    private AlertDialog modifyContentDialog;
    private EditText mEditText;

    public static final int ACTION_NAME = 1;
    /**
     * Read by modifyReturn to decide on the success toast; each requestModifyUser call overwrites
     * it, so only the latest request's flag counts.
     */
    private boolean showModifyResult;
    /**
     * Both phone dialogs are created on first use and then reused, keeping the listeners attached
     * at creation.
     */
    private InputPhoneDialog mInputPhoneDialog;
    private CheckCodeDialog mCheckCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // Binding must come before initListener, which reaches mGenderGroup.
        ButterKnife.bind(this);
        initListener();
        // Runs after the listener is attached, so the check made while drawing reaches the
        // listener; that listener sends nothing when the checked value equals the stored gender.
        initData();
    }

    private void initListener() {
        mGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Compares with the stored account rather than mUserInfoModel; example: stored
                // gender 1 and the man button checked gives 1 != 1 false, so no request.
                // clearCheck reports -1, which matches no case.
                UserInfoModel userInfoModel = AccountManager.getUserInfoModel().copyNew();
                switch (checkedId) {
                    case R.id.gender_man_rb:
                        if (userInfoModel.getGender() != 1) {
                            modifyGender(1);
                        }
                        break;
                    case R.id.gender_woman_rb:
                        if (userInfoModel.getGender() != 2) {
                            modifyGender(2);
                        }
                        break;
                }
            }
        });
    }

    private void initData() {
        // Registration comes first so ModifyUserEvent and ExitUserEvent replies reach this screen;
        // the isRegistered guard keeps a repeated call from registering twice.
        regEvenBus();
        setUserInfoView();
    }

    private void setUserInfoView() {
        UserInfoModel userInfoModel = AccountManager.getUserInfoModel().copyNew();
        if (!StringUtils.isEmpty(userInfoModel.getPhoto())) {
            // The first draw always loads because the snapshot is still null; later draws reload
            // only when the photo key changed. An empty photo leaves whatever image is shown.
            if (mUserInfoModel == null || !userInfoModel.getPhoto().equals(mUserInfoModel.getPhoto()))
                ImageLoadHelper.loadOssImage(this, userInfoModel.getPhoto(), mPhotoIv);
        }
        // Each empty value sets null text so a cleared field does not keep its old text.
        if (!StringUtils.isEmpty(userInfoModel.getName()))
            mNameTv.setText(userInfoModel.getName());
        else
            mNameTv.setText(null);
        mPhoneTv.setText(userInfoModel.getMobilePhone());
        // Gender 1 checks man, 2 checks woman, and any other value clears both.
        switch (userInfoModel.getGender()) {
            case 1:
                mGenderGroup.check(R.id.gender_man_rb);
                break;
            case 2:
                mGenderGroup.check(R.id.gender_woman_rb);
                break;
            default:
                mGenderGroup.clearCheck();
                break;
        }
        // Age 0 or below shows blank; age 25 shows "25".
        if (userInfoModel.getAge() > 0)
            mAgeTv.setText(userInfoModel.getAge() + "");
        else
            mAgeTv.setText(null);
        if (!StringUtils.isEmpty(userInfoModel.getIndustryStr()))
            mBusinessTv.setText(userInfoModel.getIndustryStr());
        else
            mBusinessTv.setText(null);
        if (!StringUtils.isEmpty(userInfoModel.getCompanyName()))
            mCompanyTv.setText(userInfoModel.getCompanyName());
        else
            mCompanyTv.setText(null);
        if (!StringUtils.isEmpty(userInfoModel.getOccupation()))
            mJobTv.setText(userInfoModel.getOccupation());
        else
            mJobTv.setText(null);
        if (!StringUtils.isEmpty(userInfoModel.getCity()))
            mCityTv.setText(userInfoModel.getCity());
        else
            mCityTv.setText(null);
        if (!StringUtils.isEmpty(userInfoModel.getAutograph()))
            mSignatureTv.setText(userInfoModel.getAutograph());
        else
            mSignatureTv.setText(null);
        // Stored last so the photo comparison above still sees the previous snapshot.
        mUserInfoModel = userInfoModel;
    }

    private void showInputPhoneDialog() {
        if (mInputPhoneDialog == null) {
            mInputPhoneDialog = new InputPhoneDialog(this, R.style.base_dialog);
            mInputPhoneDialog.setTitle("修改手机号");
            mInputPhoneDialog.setAgreementVisible(false);
            mInputPhoneDialog.setCancelable(true);
            mInputPhoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Reads the static mobile number left by the phone dialog; a non-empty number
                    // moves on to the code dialog, an empty one ends the flow.
                    if (!StringUtils.isEmpty(InputPhoneDialog.mobilePhone)) {
                        showCodeDialog();
                    }
                }
            });
        }
        mInputPhoneDialog.show();
    }

    private void showCodeDialog() {
        if (mCheckCodeDialog == null) {
            mCheckCodeDialog = new CheckCodeDialog(this, R.style.base_dialog);
            mCheckCodeDialog.setCancelable(true);
            mCheckCodeDialog.setAction(2);
            mCheckCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
        mCheckCodeDialog.show();
    }

    private void regEvenBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unRegEvenBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitReturn(ExitUserEvent exitUserEvent) {
        hideWaiting();
        if (exitUserEvent.isSuccess()) {
            setResult(1);
            finish();
        } else {
            LetToastUtil.showToast(this, StringUtils.isEmpty(exitUserEvent.getMessage()) ? "退出失败" : exitUserEvent.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyReturn(ModifyUserEvent modifyUserEvent) {
        hideWaiting();
        if (modifyUserEvent.isSuccess()) {
            if (showModifyResult) {
                LetToastUtil.showToast(this, "修改成功");
            }
            setResult(1);
            setUserInfoView();
        } else {
            setUserInfoView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering lets the bus drop its reference to the finished activity.
        unRegEvenBus();
    }

    private void exit() {
        // The waiting indicator stays up until exitReturn hides it.
        showWaiting();
        AccountManager.getInstance().requestExit();
    }

    @OnClick({R.id.photo_row, R.id.name_lv, R.id.phone_lv, R.id.age_lv, R.id.business_lv, R.id.company_lv, R.id.job_lv, R.id.city_lv, R.id.qr_code_lv, R.id.address_tv, R.id.exit_btn, R.id.signature_lv})
    public void onViewClicked(View view) {
        // Text fields go to EditTextActivity under request 10001 with an action code: 101 name,
        // 102 company, 103 job, 104 signature, 105 age. Industry uses 10002, city 10003, and phone
        // opens the dialog chain.
        switch (view.getId()) {
            case R.id.exit_btn:
                exit();
                break;
            case R.id.phone_lv:
                showInputPhoneDialog();
                break;
            case R.id.name_lv:
                editContent(101);
                break;
            case R.id.age_lv:
                editContent(105);
                break;
            case R.id.business_lv:
                startActivityForResult(new Intent(this, IndustryListActivity.class), 10002);
                break;
            case R.id.company_lv:
                editContent(102);
                break;
            case R.id.job_lv:
                editContent(103);
                break;
            case R.id.city_lv:
                startActivityForResult(new Intent(this, CitysActivity.class), 10003);
                break;
            case R.id.qr_code_lv:
                startActivity(new Intent(this, MyEqCodeActivity.class));
                break;
            case R.id.address_tv:
                startActivity(new Intent(this, AddressListActivity.class));
                break;
            case R.id.signature_lv:
                editContent(104);
                break;
            case R.id.photo_row:
                showSelectImageDialog();
                break;
        }
    }

    private void editContent(int action) {
        // Action 105 matches no case, so the age editor opens with no prefilled text.
        String strData = null;
        switch (action) {
            case 101:
                strData = mUserInfoModel.getName();
                break;
            case 102:
                strData = mUserInfoModel.getCompanyName();
                break;
            case 103:
                strData = mUserInfoModel.getOccupation();
                break;
            case 104:
                strData = mUserInfoModel.getAutograph();
                break;
        }
        Intent intent = new Intent(this, EditTextActivity.class);
        intent.putExtra("edit_action", action);
        intent.putExtra("str_data", strData);
        // The reply returns through onActivityResult case 10001 into onEditResult with the same
        // action code.
        startActivityForResult(intent, 10001);
    }

    /**
     * Null or unchanged input sends nothing; otherwise the label is set at once and a model
     * carrying only that field is sent. Example: current name "Ann" and input "Ann" gives no
     * request.
     */
    private void onEditResult(int action, String strData) {
        UserInfoModel userInfoModel = null;
        switch (action) {
            case 101:
                if (strData != null && !strData.equals(mUserInfoModel.getName())) {
                    mNameTv.setText(strData);
                    userInfoModel = new UserInfoModel();
                    userInfoModel.setName(strData);
                }
                break;
            case 105:
                // Age is compared as text: stored 30 and input "30" sends nothing, input "31"
                // sends 31. Integer.valueOf throws NumberFormatException for text that is not a
                // whole number.
                if (strData != null && !strData.equals(String.valueOf(mUserInfoModel.getAge()))) {
                    mAgeTv.setText(strData);
                    userInfoModel = new UserInfoModel();
                    userInfoModel.setAge(Integer.valueOf(strData));
                }
                break;
            case 102:
                if (strData != null && !strData.equals(mUserInfoModel.getCompanyName())) {
                    mCompanyTv.setText(strData);
                    userInfoModel = new UserInfoModel();
                    userInfoModel.setCompanyName(strData);
                }
                break;
            case 103:
                if (strData != null && !strData.equals(mUserInfoModel.getOccupation())) {
                    mJobTv.setText(strData);
                    userInfoModel = new UserInfoModel();
                    userInfoModel.setOccupation(strData);
                }
                break;
            case 104:
                if (strData != null && !strData.equals(mUserInfoModel.getAutograph())) {
                    mSignatureTv.setText(strData);
                    userInfoModel = new UserInfoModel();
                    userInfoModel.setAutograph(strData);
                }
                break;
        }
        // At most one request per result, since each case fills a fresh model.
        if (userInfoModel != null)
            requestModifyUser(userInfoModel);
    }

    private void modifyGender(int gender) {
        UserInfoModel userInfoModel = new UserInfoModel();
        userInfoModel.setGender(gender);
        // Passes false, so no waiting indicator and no success toast for gender changes.
        requestModifyUser(userInfoModel, false);
    }

    private AlertDialog createModifyDialog() {
        // Built once and reused; the title and text are set anew by editUserName on each show.
        if (modifyContentDialog == null) {
            modifyContentDialog = new AlertDialog.Builder(this)
                    .setView(R.layout.item_dialog_edit)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String str = mEditText.getText().toString();
                            if (editAction == ACTION_NAME) {
                                // An empty name shows a toast and reopens the dialog, since a
                                // button click closes it. A name equal to the snapshot sends
                                // nothing.
                                if (StringUtils.isEmpty(str)) {
                                    LetToastUtil.showToast(PersonInfoActivity.this, "昵称不能为空");
                                    modifyContentDialog.show();
                                } else {
                                    if (!str.equals(mUserInfoModel.getName())) {
                                        UserInfoModel userInfoModel = new UserInfoModel();
                                        userInfoModel.setName(str);
                                        requestModifyUser(userInfoModel);
                                    }
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //do nothing
                        }
                    })
                    .create();
        }
        return modifyContentDialog;
    }

    private void editUserName() {
        editAction = ACTION_NAME;
        createModifyDialog();
        modifyContentDialog.setTitle("修改昵称");
        // The dialog is shown before dialog_et is looked up, so the view is found in the installed
        // layout; it is then prefilled with the current name.
        modifyContentDialog.show();

        mEditText = (EditText) modifyContentDialog.findViewById(R.id.dialog_et);
        mEditText.setHint("请输入昵称");
        mEditText.setText(mUserInfoModel.getName());
    }


    /**
     * These request codes share values with the edit action codes, but those travel only as extras
     * under request 10001, so onActivityResult cases do not collide.
     */
    public static final int CAMERA_CODE = 101;//相机
    public static final int GALLERY_CODE = 102;//相册
    public static final int CROP_CODE = 103;//截图
    public static final int REQUEST_CAMERA_PERMISSION = 301;

    /**
     * Checked by toTakePhoto and again on return from the settings screen; all three must be
     * granted to use the camera.
     */
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private BottomSheetDialog imageSelectDialog;
    /**
     * False until the first alert; the first alert asks for permissions at runtime, every later
     * one sends the user to the app's settings page.
     */
    private boolean alerted;

    private void showSelectImageDialog() {

        // Built once; the same listener serves all three options.
        if (imageSelectDialog == null) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.tv_take_photo:
                            toTakePhoto();
                            break;
                        case R.id.tv_photo_album:
                            toSelectPhoto();
                            break;
                    }
                    // Every option, including cancel, closes the sheet after its action.
                    imageSelectDialog.dismiss();
                }
            };
            imageSelectDialog = new BottomSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_image, null);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.mTvTakePhoto.setOnClickListener(onClickListener);
            viewHolder.mTvPhotoAlbum.setOnClickListener(onClickListener);
            viewHolder.mTvCancel.setOnClickListener(onClickListener);
            imageSelectDialog.setContentView(view);
        }

        imageSelectDialog.show();
    }

    private void toSelectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked image's uri comes back in the result data under GALLERY_CODE.
        startActivityForResult(intent, GALLERY_CODE);
    }

    private void toTakePhoto() {
        // Any missing permission leads to the alert flow; with all granted the camera starts
        // directly.
        if (!PermissionUtil.checkPermissions(this, permissions)) {
            showTakePhotoAlert();
        } else {
            startTakePhotoAction();
        }
    }

    private void checkPhotoPermissions() {
        List<String> requestPermission = new ArrayList<>();
        // From API 23 on, only the permissions not yet granted are requested.
        // The list covers the same three permissions that toTakePhoto checks.
        if (Build.VERSION.SDK_INT >= 23) {
            if (isNeedRequestPermissions(requestPermission)) {
                // Only the ungranted permissions are asked for; the answer arrives in
                // onRequestPermissionsResult under REQUEST_CAMERA_PERMISSION.
                requestPermissions(requestPermission.toArray(new String[requestPermission.size()]), REQUEST_CAMERA_PERMISSION);
            }
        } else if (Build.VERSION.SDK_INT < 23) {
            String[] reqPermissions = this.getPermissions();
            PermissionUtil.checkPermissions(this, reqPermissions);
        }
    }

    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
    }

    /**
     * Fills the list and reports whether it is non-empty; example: camera granted and both storage
     * permissions missing gives two entries and true.
     */
    private boolean isNeedRequestPermissions(List<String> permission) {
        addPermission(permission, Manifest.permission.CAMERA);
        addPermission(permission, Manifest.permission.READ_EXTERNAL_STORAGE);
        addPermission(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permission.size() > 0;
    }

    private void addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            permissionsList.add(permission);
    }

    /**
     * headSrcUri is the camera's output file and headUri the crop's; both are saved and restored
     * with the instance state so they survive recreation while another app is in front.
     */
    private Uri headSrcUri;
    private Uri headUri;//头像裁剪图片

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (headSrcUri != null)
            outState.putParcelable("headSrc_url", headSrcUri);
        if (headUri != null)
            outState.putParcelable("head_url", headUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getParcelable yields null for an absent key, so a uri that was never set stays null.
        headSrcUri = savedInstanceState.getParcelable("headSrc_url");
        headUri = savedInstanceState.getParcelable("head_url");
    }

    private void startTakePhotoAction() {
        // A fresh empty file is made each time and passed as EXTRA_OUTPUT, so the camera writes
        // there; CAMERA_CODE then crops this uri.
        headSrcUri = createHeadSrcUri();
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, headSrcUri);
        startActivityForResult(intentFromCapture, CAMERA_CODE);
    }

    private void showTakePhotoAlert() {
        // Because alerted turns true after either branch, only the first call offers the runtime
        // request; every later call offers the settings page, whose return lands in
        // onActivityResult under REQUEST_CAMERA_PERMISSION.
        if (!alerted) {
            LetToastUtil.showAlert(this, "应用需要相机权限和存储权限修改和上传头像", new Runnable() {

                @Override
                public void run() {
                    checkPhotoPermissions();
                }
            });
        } else {
            LetToastUtil.showAlert(this,
                    "请打开相机和存储权限，否则无法拍照上传",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, REQUEST_CAMERA_PERMISSION);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, null);
        }
        alerted = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // One denied entry, or an empty result, goes back to the alert; only when every entry
            // is granted does the camera start.
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        showTakePhotoAlert();
                        return;
                    }
                }
                startTakePhotoAction();
            } else {
                showTakePhotoAlert();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // Returning from settings only confirms the grant with a toast; the camera is not
                // started here.
                if (PermissionUtil.checkPermissions(this, permissions))
                    LetToastUtil.showToast(this, "已拥有拍照权限");
                break;
            case CAMERA_CODE://相机
                // Result code 0 is Activity.RESULT_CANCELED.
                if (resultCode == 0) {
                    LetToastUtil.showToast(this, "取消了拍照");
                    return;
                }
                startCropImage(headSrcUri);
                break;
            case GALLERY_CODE://相册
                if (resultCode == 0) {
                    LetToastUtil.showToast(this, "取消了选图");
                    return;
                }
                if (data == null)
                    return;
                startCropImage(data.getData());
                break;
            case CROP_CODE://裁剪
                //裁剪后上传头像
                if (resultCode == 0) {
                    LetToastUtil.showToast(this, "取消了裁剪");
                    return;
                }
                // headUri was set by startCropImage as a file uri, so getPath gives the local file
                // path to upload.
                showWaiting();
                getOssUploadParams(headUri.getPath());//得到本地图片地址
                break;
            case 10001:
                if (resultCode == Activity.RESULT_OK)
                    onEditResult(data.getIntExtra("edit_action", 0), data.getStringExtra("str_data"));
                break;
            case 10002:
                if (resultCode == Activity.RESULT_OK) {
                    Serializable serializable = data.getSerializableExtra("data");
                    // instanceof already rules out null; the industry code is parsed with
                    // Integer.valueOf and sent with its name.
                    if (serializable != null && serializable instanceof CodeNameBean) {
                        CodeNameBean codeNameBean = (CodeNameBean) serializable;
                        mBusinessTv.setText(codeNameBean.getName());
                        UserInfoModel userInfoModel = new UserInfoModel();
                        userInfoModel.setIndustry(Integer.valueOf(codeNameBean.getCode()));
                        userInfoModel.setIndustryStr(codeNameBean.getName());
                        requestModifyUser(userInfoModel);
                    }
                }
                break;
            case 10003:
                // The city screen is answered on result code 1 rather than RESULT_OK (-1).
                if (resultCode == 1) {
                    String city = data.getStringExtra("data");
                    mCityTv.setText(city);
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.setCity(city);
                    requestModifyUser(userInfoModel);
                }
                break;
        }
    }

    /**
     * 获取Oss上传参数
     */
    private void getOssUploadParams(final String filePative) {
        // Runs after the upload step: on success the returned key is saved through a modify
        // request and shown in the avatar view; otherwise only a toast.
        ImageUploadHelper.UpdateListener updateListener = new ImageUploadHelper.UpdateListener() {
            @Override
            public void onSuccess(String key) {
                hideWaiting();
                UserInfoModel modifyModel = new UserInfoModel();
                modifyModel.setPhoto(key);
                requestModifyUser(modifyModel);

                ImageLoadHelper.loadOssImage(PersonInfoActivity.this, key, mPhotoIv);
            }

            @Override
            public void noSuccess(String err) {
                hideWaiting();
                if (!StringUtils.isEmpty(err))
                    LetToastUtil.showToast(PersonInfoActivity.this, err);
            }

            @Override
            public void onFailure() {
                hideWaiting();
                LetToastUtil.showToast(PersonInfoActivity.this, "上传头像失败");
            }
        };

        showWaiting();
        // Asks first for an upload policy under the avatar prefix; only a non-null reply starts
        // the upload, keyed by that prefix plus the current time in milliseconds.
        Request request = RequestFactory.Platform.getOssPolicy("registerUser/photo/");
        final JsonAdapter<OssUploadParamsModel> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(OssUploadParamsModel.class);
        Callback<OssUploadParamsModel> callback = new Callback<OssUploadParamsModel>(new JsonParser<>(jsonAdapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
                LetToastUtil.showToast(PersonInfoActivity.this, "上传头像失败");
            }

            @Override
            public void onResponse(OssUploadParamsModel ossUploadParamsModel) {
                hideWaiting();
                if (ossUploadParamsModel != null)
                    ImageUploadHelper.upLoadOss(ossUploadParamsModel, "registerUser/photo/" + System.currentTimeMillis(), filePative, updateListener);
            }
        };
        // Queued asynchronously; this method returns before either step finishes.
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }


    private void requestModifyUser(UserInfoModel modifyModel) {
        requestModifyUser(modifyModel, false);
    }

    /**
     * The waiting indicator appears only when the flag is true; modifyReturn hides it.
     */
    private void requestModifyUser(UserInfoModel modifyModel, boolean showModifyResult) {
        this.showModifyResult = showModifyResult;
        if (showModifyResult) {
            showWaiting();
        }
        AccountManager.getInstance().requestModifyUser(modifyModel);
    }

    private Uri createHeadSrcUri() {
        File headFile = new File(FileUtils.getDiskCacheDir(this) + "/head");
        if (!headFile.exists()) {
            headFile.mkdir();
        }
        File headSrcFile = new File(headFile.getAbsolutePath(), "headSrc.jpg");
        if (headSrcFile.exists()) {
            headSrcFile.delete();
        }
        try {
            headSrcFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT <= 23) {
            return Uri.fromFile(headSrcFile);
        } else {
            return FileProvider.getUriForFile(this,
                    ProviderUtil.getFileProviderName(this), headSrcFile);
        }
    }

    /**
     * Always a file uri, which lets the CROP_CODE result read a plain path through getPath.
     */
    private Uri createHeadUri() {
        File headFile = new File(FileUtils.getDiskCacheDir(this) + "/head");
        if (!headFile.exists()) {
            headFile.mkdir();
        }
        File headSrcFile = new File(headFile.getAbsolutePath(), "head.jpg");
        if (headSrcFile.exists()) {
            headSrcFile.delete();
        }
        try {
            headSrcFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(headSrcFile);
    }

    private void startCropImage(Uri uri) {
        // 调用系统自带的头像裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Uses the same API threshold as createHeadSrcUri, so the crop app gets read and write
        // grants whenever the camera file is a content uri.
        if (Build.VERSION.SDK_INT > 23) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        headUri = createHeadUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪框的宽高
        intent.putExtra("crop", true);
        //aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // With return-data false the cropped image is written to headUri rather than returned in
        // the result intent.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, CROP_CODE);// 调用系统对话求
    }

    /**
     * Holds the three options of the image source sheet; ButterKnife.bind fills them through
     * PersonInfoActivity$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.tv_take_photo)
        ViewGroup mTvTakePhoto;
        @BindView(R.id.tv_photo_album)
        ViewGroup mTvPhotoAlbum;
        @BindView(R.id.tv_cancel)
        TextView mTvCancel;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
