/*
 * Runs the passenger's main screen: a map, a tab row that picks one of five order-entry fragments,
 * and a side drawer of account and info links. The activity owns the start and end address arrays
 * and one AddOrderModel that every fragment shares through getAddOrderModel; results from address
 * pickers, the date picker and dialogs come in through onActivityResult and showData, update that
 * model and are pushed to the current fragment through mAddOrderListener. When both points are set
 * on the out-city or in-city tab, checkPointsAndUpdate queries out-city lines first and falls back
 * to in-city lines when the server answers with status 9999. Startup runs a network check, then a
 * version check, then either an update prompt or token auto-login and a permission request.
 */
package com.quavator.passenger;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.quavator.base.BaseActivity;
import com.quavator.bdmap.AbstractLatLngDecode;
import com.quavator.bdmap.AddressActivity;
import com.quavator.fycommon.WebActivity;
import com.quavator.fycommon.model.LineModel;
import com.quavator.fycommon.receiver.NetstateReceiver;
import com.quavator.http.Api;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.manager.MobileInfoManager;
import com.quavator.message.ExitUserEvent;
import com.quavator.message.ModifyUserEvent;
import com.quavator.model.AddOrderListener;
import com.quavator.model.AddOrderModel;
import com.quavator.model.httpModel.InCityLineModel;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.LoginCCResultModel;
import com.quavator.model.httpModel.OutCityLineModel;
import com.quavator.model.httpModel.VersionResultData;
import com.quavator.passenger.fragment.AddBusinessOrderFragment;
import com.quavator.passenger.fragment.AddInCityOrderFragment;
import com.quavator.passenger.fragment.AddOutOrderFragment;
import com.quavator.passenger.fragment.AddTaxiOrderFragment;
import com.quavator.passenger.fragment.AddTravelOrderFragment;
import com.quavator.passenger.fragment.BaseAddOrderFragment;
import com.quavator.receiver.BgReceiver;
import com.quavator.ui.AppUploadDialog;
import com.quavator.ui.CustomDatePicker;
import com.quavator.ui.OvalImageView;
import com.quavator.util.DateUtil;
import com.quavator.util.Dlog;
import com.quavator.util.DownloadHelper;
import com.quavator.util.GlobalThreadManager;
import com.quavator.util.LetToastUtil;
import com.quavator.util.LocationUtils;
import com.quavator.util.NetUtil;
import com.quavator.util.PermissionUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks for the drawer-header photo and the top-left mine icon itself; the TAB_*
 * constants are used directly as TabLayout positions, both when reading the selected position and
 * when selecting a tab in code.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final int TAB_OUT_CITY = 0;
    public static final int TAB_IN_CITY = 1;
    public static final int TAB_BUSINESS = 2;
    public static final int TAB_TRAVEL = 3;
    public static final int TAB_TAXI = 4;
    /**
     * Bundle key under which the current tab index survives recreation.
     */
    public static final String TAB_INDEX = "tabIndex";
    /**
     * Current tab position; restored from saved state and otherwise 0, so a fresh start shows the
     * out-city fragment.
     */
    private int tabIndex;
    /**
     * Time in milliseconds of the last back press that showed the exit hint, used for the
     * two-second double-press exit.
     */
    private long mExitTime;
    private TextView centerTitleTv;
    private ImageView centerPointV;
    private ImageView actionRightIv;
    private ImageView mineIV;
    private NavigationView ngv;
    private OvalImageView photoIv;
    private TextView phoneTv;
    private TextView nameTv;
    private TextView versionNameTv;
    private FragmentManager mFragmentManager;
    private AddOrderListener mAddOrderListener;
    private TabLayout tabLayout;
    private DrawerLayout drawerLayout;
    /**
     * Inflated content of the passenger-count dialog; it stays null until showEmpNumDialog runs
     * the first time.
     */
    private View contentView;
    private Dialog empNumDialog;
    NumberPicker empNumPicker;
    private AppUploadDialog uploadDialog;
    private VersionResultData mVersionResultData;
    private ActionBarDrawerToggle toggle;
    private AlertDialog hasNewDialog;
    private String version;
    /**
     * One instance for the whole activity: switching tabs does not reset it, so fields such as
     * contacts and dates carry over between fragments.
     */
    private AddOrderModel mAddOrderModel = new AddOrderModel(); //创建订单请求参数model
    /**
     * The value "立即" and an empty string both make the time picker open at the current date.
     */
    private String goDate = "立即"; //出发时间 存储
    /**
     * Message text returned by RequireActivity; initDataByModel sets it back to null.
     */
    private String leaveMsg;
    private CustomDatePicker cdp;
    private AccountManager mAccountManager;
    private MobileInfoManager mMobileInfoManager;
    /**
     * The fragment shown now; its listener is cached in mAddOrderListener after every tab switch.
     */
    private BaseAddOrderFragment mAddFragment;
    private AddOutOrderFragment mOutFragment;
    private AddInCityOrderFragment mInFragment;
    private AddBusinessOrderFragment mBusinessFragment;
    private AddTaxiOrderFragment mTaxiFragment;
    private AddTravelOrderFragment mTravelFragment;
    /**
     * Latest out-city line result; resetLineData drops it whenever either point changes.
     */
    private OutCityLineModel[] mOutCityLineResult;
    private InCityLineModel mInCityLineResult;
    private InputPhoneDialog mInputPhoneDialog;
    private CheckCodeDialog mCheckCodeDialog;
    /**
     * The message receiver registered in initXinGe, kept so it can be unregistered on the next
     * refresh and in onDestroy.
     */
    BroadcastReceiver br = null;

    /**
     * Coordinates of the last line query, reused by the in-city fallback.
     */
    private LineModel lineModel = null;
    /**
     * Set just before a tab is selected from code so that onTabSelected keeps the destination
     * instead of clearing it; the listener resets it.
     */
    private boolean noClickTabChanged;

    /**
     * Code for the return-date picker; it only travels through showData, apart from the request
     * codes used with onActivityResult even though both are 101.
     */
    public static final int RETURN_TIME = 101;
    public static final String STARTS = "starts";
    public static final String ENDS = "ends";
    /**
     * Five slots as read by this class: index 2 is longitude, 3 latitude and 4 the city name or
     * the "city" placeholder.
     */
    public String[] starts;
    public String[] ends;
    /**
     * Passed to AddressActivity as an extra whenever it is non-null.
     */
    public String latelyOrders;

    // 地址第5位为"city"时表示城市名待解析
    public AbstractLatLngDecode mLatLngDecode = new AbstractLatLngDecode() {
        // Three cases run in order: fill a pending start city, else fill a pending end city, else
        // treat the data as a new start point.
        @Override
        public void onResponse(String... data) {
            // Only one decode runs at a time here: after a two-point pick both arrays hold "city",
            // the first response fills starts[4] and only then starts the decode of the end point,
            // so the second response lands in the next branch and fills ends[4].
            if (starts != null && "city".equals(starts[4])) {
                starts[4] = data[4];
                if (ends != null && "city".equals(ends[4])) {
                    // Slot 3 goes in as latitude and slot 2 as longitude, the same order LatLng
                    // expects.
                    mLatLngDecode.decodePoint(new LatLng(Double.valueOf(ends[3]), Double.valueOf(ends[2])));
                }
            } else if (ends != null && "city".equals(ends[4])) {
                ends[4] = data[4];
            } else {
                // A response with no pending placeholder comes from the map or location lookup and
                // replaces the whole start address, moving the map and refreshing the fragment.
                starts = data;
                AddressActivity.setCity(starts[4]);
                setStartsText();
                if (ends != null) {
                    // With a destination already known, the model is resynced and lines are
                    // queried again for the new start.
                    resetLineData();
                    checkPointsAndUpdate();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Saved state must be read before initData, because showTabFragment and setStartsText use
        // the restored tab index and arrays.
        initSavedData(savedInstanceState);
        initBase();
        // Views are looked up before initData, which writes into them, and before initListener,
        // which attaches to them.
        initView();
        initData();
        initListener();
        // showData handles an R.id.network code whose first value is "ok" by starting the version
        // check, which leads on to login.
        NetstateReceiver.checkConnect(this, cback);
    }

    /**
     * Keys that were never saved come back as null arrays, leaving starts and ends unset as on a
     * fresh start.
     */
    private void initSavedData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tabIndex = savedInstanceState.getInt(TAB_INDEX);
            starts = savedInstanceState.getStringArray(STARTS);
            ends=savedInstanceState.getStringArray(ENDS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Arrays are written only when set, so a missing key on restore means the point was never
        // chosen.
        outState.putInt(TAB_INDEX, tabIndex);
        if (starts != null) { // 点击出发地后存储starts数据
            outState.putStringArray(STARTS, starts);
        }
        if (ends != null) { // 点击目的地后存储ends数据
            outState.putStringArray(ENDS, ends);
        }
        super.onSaveInstanceState(outState);
    }

    private void initBase() {
        mAccountManager = AccountManager.getInstance();
        mMobileInfoManager = MobileInfoManager.getInstance();
        // Sets the window to a translucent pixel format before the map is created in initData.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    private void initView() {
        centerTitleTv = (TextView) findViewById(R.id.center_title);
        mineIV = (ImageView) findViewById(R.id.mine);
        actionRightIv = (ImageView) findViewById(R.id.actionRight);
        ngv = (NavigationView) findViewById(R.id.navigationLeft);
        // The photo, phone and name views live in the drawer's first header view, not in the
        // activity layout, so they are found through getHeaderView(0).
        photoIv = (OvalImageView) ngv.getHeaderView(0).findViewById(R.id.photo_iv);
        phoneTv = (TextView) ngv.getHeaderView(0).findViewById(R.id.userPhone);
        nameTv = (TextView) ngv.getHeaderView(0).findViewById(R.id.userName);
        versionNameTv = (TextView) findViewById(R.id.version_name);
        initDrawerLayout();

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        centerPointV = (ImageView) findViewById(R.id.center_point);
    }

    private void updateUserInfo() {
        // With an account, this loads the avatar, shows a masked phone, registers the push account
        // and fills the contact defaults; without one it shows placeholders and opens the login
        // flow.
        mUserInfoModel = mAccountManager.getUserInfo();
        if (mUserInfoModel != null) {
            if (!StringUtils.isEmpty(mUserInfoModel.getPhoto())) { //用户头像
                getPhotoImage(Api.IMG_UPLOAD_URL + mUserInfoModel.getPhoto());
            }
            phoneTv.setText(StringUtils.getSafePhone(mUserInfoModel.getMobilePhone()));
            nameTv.setText(mUserInfoModel.getName());

            initXinGe(mUserInfoModel.getId()); //设置推送信息
            // Contact fields are filled from the account only when empty, so a contact chosen for
            // another rider is not overwritten on refresh.
            if (StringUtils.isEmpty(mAddOrderModel.getMobilePhone())) { //用户联系人手机号
                mAddOrderModel.setMobilePhone(AccountManager.getInstance().getUserInfo().getMobilePhone());
                mAddOrderModel.setContacts(AccountManager.getInstance().getUserInfo().getName());
            }
        } else {
            photoIv.setImageResource(R.drawable.photo);
            phoneTv.setText("手机号");
            nameTv.setText("未登录");
            // Also reached when the code dialog closes without a login, because that dismissal
            // calls this method again, so the phone dialog reappears until a user is stored.
            showSendCodeDialog();
        }
    }

    private void getPhotoImage(String  path){
        OkHttpClient okHttpClient = OKHttpClientHelper.getUploadOkHttpClient();
        Request request = new Request.Builder().url(path).build();
        // OkHttp delivers this callback off the UI thread, so the bytes are read here and decoding
        // and setting the image are posted through handler.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(MainActivity.class.getSimpleName(),"---加载头像失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final byte[] PictureBt = response.body().bytes();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(PictureBt, 0, PictureBt.length);
                        photoIv.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private void initData() {

        // 按构建类型显示标题
        switch (3){
            case 1:
                centerTitleTv.setText("风韵出行-test");
                break;
            case 2:
                centerTitleTv.setText("风韵出行-beta");
                break;
            case 3:
            default:
                centerTitleTv.setText("风韵出行");
                break;
        }

        // Must be set before showTabFragment, which builds a transaction from it.
        mFragmentManager = getSupportFragmentManager();
        showTabFragment(tabIndex);

        versionNameTv.setText(MobileInfoManager.getInstance().getVersionName());

        regEvenBus();
        // The picker range starts now and spans 30 days: 30*24*60*60*1000 is 2,592,000,000 ms,
        // above the int maximum of 2,147,483,647, so the long suffix keeps the product from
        // overflowing.
        cdp = new CustomDatePicker(this, cback, System.currentTimeMillis(), 30 * 24 * 60 * 60 * 1000L);
        updateUserInfo();
        // The map view must exist before the status-change listener below is attached to it.
        initMap(R.id.bmapView);

        setMapListener();
        setLocationListener();
    }


    /**
     * Each tab's fragment is created once and reused afterwards, so its entered state survives tab
     * switches; every fragment acts as its own AddOrderListener.
     */
    private void showTabFragment(int tabIndex) {
        switch (tabIndex) {
            case TAB_OUT_CITY:
                if (mOutFragment == null) {
                    mOutFragment = new AddOutOrderFragment();
                    mOutFragment.setAddOrderListener(mOutFragment);
                }
                mAddFragment = mOutFragment;
                break;
            case TAB_IN_CITY:
                if (mInFragment == null) {
                    mInFragment = new AddInCityOrderFragment();
                    mInFragment.setAddOrderListener(mInFragment);
                }
                mAddFragment = mInFragment;
                break;
            case TAB_BUSINESS:
                if (mBusinessFragment == null) {
                    mBusinessFragment = new AddBusinessOrderFragment();
                    mBusinessFragment.setAddOrderListener(mBusinessFragment);
                }
                mAddFragment = mBusinessFragment;
                break;
            case TAB_TRAVEL:
                if (mTravelFragment == null) {
                    mTravelFragment = new AddTravelOrderFragment();
                    mTravelFragment.setAddOrderListener(mTravelFragment);
                }
                mAddFragment = mTravelFragment;
                break;
            case TAB_TAXI:
                if (mTaxiFragment == null) {
                    mTaxiFragment = new AddTaxiOrderFragment();
                    mTaxiFragment.setAddOrderListener(mTaxiFragment);
                }
                mAddFragment = mTaxiFragment;
                break;
            default:
                break;
        }
        // Gives the fragment a reference back to this activity and caches its listener, so later
        // set* calls notify the fragment now on screen.
        mAddFragment.setActivity(this);
        mAddOrderListener = mAddFragment.getAddOrderListener();

        changeFragment(mAddFragment, mAddFragment.TAG);
    }

    // ----- 设置各个页面的数据
    public void initDataByModel() {
        setGoDate();
        setStartsText();
        setEndsText();
        leaveMsg = null;
        setLeaveMsgContent();
        setContacts();
        mAddOrderModel.setEmpNumber(1); //乘车人数默认1人
        setPersonNumber();
    }

    /**
     * Hiding the others and adding or showing the target happen in one transaction; commit
     * schedules the change rather than applying it at once.
     */
    private void changeFragment(BaseAddOrderFragment fragment, String tag) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideOtherFragment(transaction, fragment);
        // A fragment is added under its tag only the first time; after that it is just shown
        // again.
        if (!fragment.isAdded()) {
            transaction.add(R.id.tab_content, fragment, tag);
            transaction.show(fragment);
        } else {
            transaction.show(fragment);
        }

        transaction.commit();
    }

    private void hideOtherFragment(FragmentTransaction transaction, Fragment fragment) {
        // The list can be null or empty before any fragment is added, so both cases are checked
        // before looping.
        if (mFragmentManager.getFragments() != null && mFragmentManager.getFragments().size() > 0) { //获取当前活动fragment
            for (Fragment f : mFragmentManager.getFragments()) { //隐藏其他fragment
                // Null entries are skipped, and fragments already hidden are not hidden twice.
                if (f != fragment && f != null && !f.isHidden()) {
                    transaction.hide(f);
                }
            }
        }
    }

    private void setMapListener() {
        getMapView().getMap().setOnMapStatusChangeListener(mapChangeListener);
    }

    /**
     * Shows the center pin while the map moves; when the move ends it hides the pin, moves the
     * marker to the new center and reverse-decodes that point, whose result becomes the new start
     * through mLatLngDecode.
     */
    private BaiduMap.OnMapStatusChangeListener mapChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            centerPointV.setVisibility(View.VISIBLE);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            centerPointV.setVisibility(View.GONE);
            // Nothing is moved or decoded until the marker exists.
            if (marker != null) {
                marker.setPosition(mapStatus.target);
                mLatLngDecode.decodePoint(mapStatus.target);
            }
        }
    };

    /**
     * 这几个页面用到mAddOrderModel的数据
     */
    public AddOrderModel getAddOrderModel() {
        // Returns the live instance, so changes made by a fragment are seen by this activity and
        // by the other tabs.
        return mAddOrderModel;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map anchor is adjusted 600 ms after every resume, posted to the UI thread.
        GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                setMapStatusData();
            }

        }, 600L);
    }

    /**
     * Moves the map's target point above the middle of the view when it sits too low.
     */
    private void setMapStatusData() {
        MapView mMapView = getMapView();

        BaiduMap baiduMap = mMapView.getMap();
        if (baiduMap.getMapStatus() != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            Point point = baiduMap.getMapStatus().targetScreen;
            // Example: view height 1600 px and density 3 give a limit of 800 - 60 = 740; a target
            // y of 800 exceeds it and is set to 800 - 300 = 500.
            if (point.y > mMapView.getHeight() / 2 - ScreenUtils.dip2px(20, this)) { //获取屏幕中中心点坐标
                point.set(point.x, mMapView.getHeight() / 2 - ScreenUtils.dip2px(100, this));
                builder.targetScreen(point);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    private void checkLocation() {
        // Nothing is requested while the device location service is off.
        if (LocationUtils.checkLocationService(this)) {
            List<String> permissions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isNeedRequestPermissions(permissions)) {
                // Only the permissions not yet granted are asked for, under request code 0.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionUtil.checkPermissions(this, getPermissions())) {
            }
        }
    }

    /**
     * Lists the same three permissions that isNeedRequestPermissions checks one by one.
     */
    public String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * Fills the list with the permissions still missing and returns true if at least one was
     * added.
     */
    private boolean isNeedRequestPermissions(List<String> permissions) {
        addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
        addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermission(permissions, Manifest.permission.READ_PHONE_STATE);
        return (permissions.size() > 0);
    }

    private void addPermission(List<String> permissionsList, String permission) {
        // Below Android M permissions are granted at install time, so nothing is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }

    /**
     * Also called again after returning from the permission and notification settings screens,
     * request codes 1001 and 1003.
     */
    private void setLocationListener() {
        singleGetLocation();
        startGetLocation();
    }

    private void checkNotification() {
        // When notifications are off, the alert's action opens this app's system details page; the
        // result is reported under request code 1003 in onActivityResult.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            LetToastUtil.showAlert(this, "请开启通知", new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getApplication().getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 1003);
                }
            });
        }
    }

    private void regEvenBus() {
        // EventBus throws when the same subscriber registers twice, so the state is checked first;
        // unRegEvenBus checks the other way before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unRegEvenBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //个人修改后更新用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestReturn(ModifyUserEvent mEvent) {
        if (mEvent.isSuccess()) {
            updateUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestReturn(ExitUserEvent mEvent) {
        // A successful logout closes this screen.
        if (mEvent.isSuccess()) {
            /**
             *  退出成功
             *  退出窗口销毁
             *
             * */
            finish();
        }
    }


    /**
     * 如果exit为true，则将它销毁
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent carrying exit=true closes the screen instead of refreshing it.
        boolean exit = intent.getBooleanExtra("exit", false);
        if (exit) {
            finish();
        } else if (uploadDialog == null || !uploadDialog.isShowing()
                || hasNewDialog == null || !hasNewDialog.isShowing()) {
            // The refresh is skipped only when both the download and new-version dialogs exist and
            // are showing.
            updateUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed here so their windows are not left attached to a
        // destroyed activity.
        if (mInputPhoneDialog != null && mInputPhoneDialog.isShowing()) {
            mInputPhoneDialog.dismiss();
        }
        if (mCheckCodeDialog != null && mCheckCodeDialog.isShowing()) {
            mCheckCodeDialog.dismiss();
        }
        // The receiver from the last initXinGe call is unregistered once; nothing else holds a
        // reference to it.
        if (br != null) {
            unregisterReceiver(br);
        }
        unRegEvenBus();
    }

    private void initWebUrls() {
        MobileInfoManager.getInstance().requestWebUrls();
    }

    private void initXinGe(String account, String... tags) {//初始化账户信息 推送信息
        System.out.println("account:" + account);
        // Sends an explicit broadcast to BgReceiver with the account id and tags; with no tags
        // given, the varargs array is empty, not null.
        Intent intentr = new Intent("com.quavator.passenger.CMDR");
        intentr.setClass(this, BgReceiver.class);
        intentr.putExtra("account", account);
        intentr.putExtra("tags", tags);
        sendBroadcast(intentr);

        // 启动通知接收类
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavator.passenger.GET_MESSAGE");

        // Each user-info refresh comes here again: the receiver of the last one goes first.
        if (br != null) {
            unregisterReceiver(br);
        }
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };
        registerReceiver(br, intentFilter);
    }

    /**
     * Stores the out-city result and hands it to the out-city fragment, which must already exist;
     * a null result clears its data.
     */
    private void responOutLineInfo(OutCityLineModel[] outCityLineModels) {
        mOutCityLineResult = outCityLineModels;
        mOutFragment.updateOutData(mOutCityLineResult);
        hideWaiting();
    }

    /**
     * Success while on the in-city tab asks the user to switch to out-city; status 9999 falls back
     * to the in-city query, first moving the out-city tab to in-city; any other failure clears
     * out-city data and shows the server message.
     */
    private void getOutCityLineInfo(final LineModel lineModel) {
        showWaiting();
        final Request request = RequestFactory.CarLineService.getOutLineInfo(lineModel);
        // The generic type JsonHolder<OutCityLineModel[]> is built with Types.newParameterizedType
        // because Java erases generics and Moshi needs the full type to parse.
        JsonAdapter adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, OutCityLineModel[].class));
        Callback<JsonHolder<OutCityLineModel[]>> callback = new Callback<JsonHolder<OutCityLineModel[]>>(new JsonParser(adapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(final JsonHolder<OutCityLineModel[]> jsonHolder) {
                hideWaiting();
                if (jsonHolder != null) {
                    if (jsonHolder.isSuccess()) {
                        if (tabIndex == TAB_IN_CITY) {
                            LetToastUtil.showAlert(MainActivity.this, getString(R.string.out_have_hint), new Runnable() {
                                @Override
                                public void run() {
                                    if (mInFragment != null) {
                                        mInFragment.setChangeToOut(true);
                                    }
                                    // Confirming the switch clears the in-city data before the
                                    // out-city result is delivered.
                                    responInLineInfo(null);
                                    if (mOutFragment != null) {
                                        mOutFragment.setUserVisibleHint(true);
                                    }
                                    // Set before select so the listener keeps the destination for
                                    // the new tab.
                                    noClickTabChanged = true;
                                    tabLayout.getTabAt(TAB_OUT_CITY).select();
                                    responOutLineInfo(jsonHolder.getResult());
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    // Declining the switch keeps the user on the in-city tab and
                                    // queries in-city lines for the same coordinates.
                                    getInCityLineInfo(lineModel);
                                }
                            });
                        } else {
                            responOutLineInfo(jsonHolder.getResult());
                        }
                    } else {
                        if (jsonHolder.getStatus() == 9999) {
                            if (tabIndex == TAB_OUT_CITY) {
                                if (mOutFragment != null) {
                                    mOutFragment.setChangeToOut(true);
                                }
                                if (mInFragment != null) {
                                    mInFragment.setUserVisibleHint(true);
                                }
                                noClickTabChanged = true;
                                tabLayout.getTabAt(TAB_IN_CITY).select();
                                LetToastUtil.showAlert(MainActivity.this, getString(R.string.out_null_hint), new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                            getInCityLineInfo(lineModel);
                        } else {
                            // Other failures clear any stale out-city lines before the message
                            // toast.
                            responOutLineInfo(null);
                            LetToastUtil.showLongToast(MainActivity.this, jsonHolder.getMessage());
                        }
                    }
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Uses the same coordinates; success hands the result to the in-city fragment and a failure
     * response shows the server message.
     */
    private void getInCityLineInfo(LineModel lineModel) {
        showWaiting();
        final Request request = RequestFactory.CarLineService.getInLineInfo(lineModel);
        JsonAdapter adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, InCityLineModel.class));
        Callback<JsonHolder<InCityLineModel>> callback = new Callback<JsonHolder<InCityLineModel>>(new JsonParser(adapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<InCityLineModel> jsonHolder) {
                hideWaiting();
                if (jsonHolder != null) {
                    if (jsonHolder.isSuccess()) {
                        responInLineInfo(jsonHolder.getResult());
                    } else {
                        LetToastUtil.showLongToast(MainActivity.this, jsonHolder.getMessage());
                    }
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Requires the in-city fragment to exist; a null argument clears its line data and, unlike the
     * out-city path, leaves the waiting indicator as it is.
     */
    private void responInLineInfo(InCityLineModel inCityLineModel) {
        mInCityLineResult = inCityLineModel;
        mInFragment.updateOrderData(mInCityLineResult);
    }

    private void showSendCodeDialog() {
        // The phone dialog is built once and reused; it moves on to the code dialog only when
        // InputPhoneDialog.mobilePhone is non-null on dismissal.
        if (mInputPhoneDialog == null) {
            mInputPhoneDialog = new InputPhoneDialog(this, R.style.base_dialog);
            mInputPhoneDialog.setTitle("登录");
            mInputPhoneDialog.setAgreementVisible(true);
            mInputPhoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (InputPhoneDialog.mobilePhone != null) {
                        showLoginDialog();
                    }
                }
            });
        }
        mInputPhoneDialog.show();
    }

    private void showLoginDialog() {
        if (mCheckCodeDialog == null) {
            mCheckCodeDialog = new CheckCodeDialog(this, R.style.base_dialog);
            mCheckCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on every dismissal whether or not login succeeded: a stored user
                    // refreshes the drawer, and no user reopens the phone dialog through
                    // updateUserInfo.
                    updateUserInfo();
                    initWebUrls();
                }
            });
        }
        mCheckCodeDialog.show();
    }


    /**
     * 跳转到其他页面,点击左侧按钮
     */
    public void navClick(View v) {

        // Dispatches a drawer item by view id to twoMenu.
        int vid = v.getId();
        twoMenu(vid);
    }

    /**
     * The drawer is closed before any id is checked, so an unknown id still closes it and returns
     * false; known ids open their screen and return true.
     */
    private boolean twoMenu(int vid) {

        boolean handled = false;

        expandDrawerLayout(false);

        if (vid == R.id.photo_iv) {

            Intent intent = new Intent(this, PersonInfoActivity.class);
            // Request code 105 is checked in onActivityResult, which closes this screen if the
            // user logged out there.
            startActivityForResult(intent, 105);

        } else if (vid == R.id.my) {

            Intent intent = new Intent(this, OrdersListActivity.class);
            startActivity(intent);

        } else if (vid == R.id.coupon) {

            Intent intent = new Intent(this, CouponsActivity.class);
            startActivity(intent);

        } else if (vid == R.id.cjjj) {

            Intent intent = new Intent(this, WebActivity.class);
            // Each info page gets a web model looked up by key from the URLs loaded by
            // requestWebUrls.
            intent.putExtra("webBean", mMobileInfoManager.getWebModelByBean("cjprice"));
            startActivity(intent);

        } else if (vid == R.id.cnjj) {

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("webBean", mMobileInfoManager.getWebModelByBean("cnprice"));
            startActivity(intent);

        } else if (vid == R.id.share) {

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("webBean", mMobileInfoManager.getWebModelByBean("share"));
            startActivity(intent);

        } else if (vid == R.id.aboutus) {

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("webBean", mMobileInfoManager.getWebModelByBean("about")); // "关于我们"
            startActivity(intent);

        } else if (vid == R.id.call) {

            preCall("02000000");

        } else if (vid == R.id.exit) {

            mAccountManager.requestExit();

        } else {
            return handled;
        }

        return true;
    }

    private void initDrawerLayout() {
        drawerLayout = (DrawerLayout) super.findViewById(R.id.drawer_layout);

        //去除半透明状态侧边栏遮罩
        drawerLayout.setScrimColor(Color.TRANSPARENT);

    }

    /**
     * True opens the drawer only when it is closed and false closes it only when it is open, so
     * repeated calls do nothing.
     */
    private void expandDrawerLayout(boolean isTrue) {
        if (isTrue && !drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (!isTrue && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }


    private void initListener() {

        tabLayout.addOnTabSelectedListener(onTabSelectedListener);

        photoIv.setOnClickListener(this);
        mineIV.setOnClickListener(this);
        actionRightIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The photo case goes to the same handler as the drawer menu, which closes the drawer and
        // opens the profile screen.
        switch (v.getId()) {
            case R.id.mine: // 左上方个人中心
                expandDrawerLayout(true);
                break;
            case R.id.photo_iv:
                twoMenu(R.id.photo_iv);
                break;

            default:
                break;
        }
    }


    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The position read here is a TAB_* constant and is passed straight on to
            // showTabFragment.
            tabIndex = tabLayout.getSelectedTabPosition();
            // A tap by the user clears the destination in both the array and the model; a
            // selection made from code keeps it and clears the flag.
            if (!noClickTabChanged) {
                ends = null;
                mAddOrderModel.updateEndPoint(null);
            } else {
                noClickTabChanged = false;
            }
            showTabFragment(tabIndex);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


    @Override
    public boolean showData(int what, String... data) {
        boolean handled = true;
        if (what == R.id.bmapView) {
            mLatLngDecode.onResponse(data);
        } else if (what == R.id.start_time_tv) { // 设置发车日期
            goDate = data[0];
            setGoDate();
        } else if (what == RETURN_TIME) {
            // The return date is written to the model, the travel fragment is notified, and the
            // code is then also passed to the base class.
            mAddOrderModel.setRtnDate(data[0]);//返回日期
            setRtnDate();
            handled = super.showData(what, data);
        } else if (what == R.id.network) {
            // Only "ok" starts the version check; the branch returns true whatever the value.
            if ("ok".equals(data[0])) {
                getVersion();
            }
            return handled;
        } else {
            handled = super.showData(what, data);
        }
        return handled;
    }


    // 点击出发时间
    public void toSelectTime(String startTime) {
        // Example: with goDate still "立即", the picker opens at DateUtil.getDateString(); a chosen
        // value comes back through showData under R.id.start_time_tv.
        String s = "立即".equals(startTime) || StringUtils.isEmpty(startTime) ? DateUtil.getDateString() : startTime;
        cdp.show(s, R.id.start_time_tv);
    }

    public void toSelectRtnTime(String rtnTime) {
        // Same rule as the departure time, but the result comes back under RETURN_TIME.
        String s = "立即".equals(rtnTime) || StringUtils.isEmpty(rtnTime) ? DateUtil.getDateString() : rtnTime;
        cdp.show(s, RETURN_TIME);
    }

    // 点击出发地
    public void toSelectStartPoint() {
        // Request code 101; the current start city is passed when set, which may still be the
        // "city" placeholder while a decode is pending.
        Intent intent = new Intent(this, AddressActivity.class);
        intent.putExtra("CITYS", Api.GET_ALL_CITIES);
        if (starts != null) { // 点击出发地后存储starts数据
            intent.putExtra("data", starts[4]);
        }
        if (latelyOrders != null) {
            intent.putExtra("latelyOrders", latelyOrders);
        }
        startActivityForResult(intent, 101);
    }

    // 点击到达地
    public void toSelectEndPoint() {
        // Request code 102; the end city is passed as the current selection in the same way.
        Intent intent = new Intent(this, AddressActivity.class);
        intent.putExtra("CITYS", Api.GET_ALL_CITIES);
        if (ends != null) { // 点击目的地后存储ends数据
            intent.putExtra("data", ends[4]);
        }
        if (latelyOrders != null) {
            intent.putExtra("latelyOrders", latelyOrders.toString());
        }
        startActivityForResult(intent, 102);
    }

    // 点击留言
    public void toLeaveMsg() {
        // Request code 103; the current message is passed so it can be edited.
        Intent intent = new Intent(this, RequireActivity.class);
        intent.putExtra("str_data", leaveMsg);
        startActivityForResult(intent, 103);
    }

    // 点击为他人打车
    public void toForOtherPerson(String mobilePhone, String userName) {
        Intent intent = new Intent(this, ForothersActivity.class);
        // Phone first, then name: onActivityResult reads the returned array back in that order.
        intent.putExtra("data", new String[]{mobilePhone, userName});
        startActivityForResult(intent, 104);
    }

    // 点击选择乘车人数
    public void toSelectPersonNum(int max, int value) {
        // The dialog and its picker are wired only once, on the first call, because contentView is
        // set inside showEmpNumDialog.
        showEmpNumDialog(R.layout.empnumber);
        if (contentView != null) {
            empNumPicker = (NumberPicker) contentView.findViewById(R.id.empNumber);
            setNumberPickerDividerColor(empNumPicker);
            empNumPicker.setMinValue(1);
            Button confirmBtn = (Button) contentView.findViewById(R.id.confirmBtn);
            confirmBtn.setOnClickListener(empNumClickListener);
        }

        // Displayed labels are cleared before the range changes, so the old label array is never
        // paired with a larger range.
        empNumPicker.setDisplayedValues(null);
        empNumPicker.setMaxValue(max);
        empNumPicker.setValue(value);
        // Example: max 4 gives labels "1人" to "4人" for values 1 to 4, index i showing value i + 1.
        String[] displayValues = new String[max];
        for (int i = 0; i < max; i++) {
            displayValues[i] = (i + 1) + "人";
        }
        empNumPicker.setDisplayedValues(displayValues);
    }

    View.OnClickListener empNumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chosen value goes into the shared model and the fragment is told before the
            // dialog hides.
            int newVal = empNumPicker.getValue();
            mAddOrderModel.setEmpNumber(newVal);
            setPersonNumber();
            hideBottomDialog(v);
        }
    };

    private void showEmpNumDialog(int layout) {
        // The dialog is built once, stretched to the full screen width and pinned to the bottom
        // with its own animation; later calls only show it again.
        if (empNumDialog == null) {
            empNumDialog = new Dialog(this, R.style.bottomDialog);
            contentView = getLayoutInflater().inflate(layout, null);
            empNumDialog.setContentView(contentView);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(layoutParams);
            empNumDialog.getWindow().setGravity(Gravity.BOTTOM);
            empNumDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnimation);
            empNumDialog.show();
        }
        empNumDialog.show();
    }

    @Override
    public void hideBottomDialog(View v) {
        // hide keeps the dialog and its picker for reuse instead of dismissing it.
        if (empNumDialog != null && empNumDialog.isShowing())
            empNumDialog.hide();
    }

    protected void setNumberPickerDividerColor(NumberPicker numberPicker) {
        try {
            // The private fields mSelectionDivider and mSelectionDividerHeight are reached by
            // reflection; if either is missing the exception is printed and the picker keeps its
            // default look.
            Field mSelectionDivider = numberPicker.getClass().getDeclaredField("mSelectionDivider");
            mSelectionDivider.setAccessible(true);
            mSelectionDivider.set(numberPicker, new ColorDrawable(getResources().getColor(R.color.gray2)));

            mSelectionDivider = numberPicker.getClass().getDeclaredField("mSelectionDividerHeight");
            mSelectionDivider.setAccessible(true);
            // The divider height is set in pixels, here 1.
            mSelectionDivider.set(numberPicker, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the cached out-city lines and resyncs both model points from the arrays; call it
     * before a new line query.
     */
    private void resetLineData() {
        mOutCityLineResult = null;
        mAddOrderModel.updateStartPoint(starts);
        mAddOrderModel.updateEndPoint(ends);
    }

    /**
     * Clears the destination from both the array and the model so the two stay in step.
     */
    public void clearEndData() {
        ends = null;
        mAddOrderModel.updateEndPoint(null);
    }

    /**
     * Marks that the start or end point changed in this result, which triggers a new line query.
     */
    private boolean lineIsChanged;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings screens are reported first, whatever the result code.
        switch (requestCode) {
            case 1001:
                if (!PermissionUtil.checkPermissions(this, LocationUtils.getLocationPers())) {
                    LetToastUtil.showToast(this, "未开启精确定位权限,应用某些功能无法正常使用");
                } else {
                    LetToastUtil.showToast(this, "已开启精确定位权限");
                }
                setLocationListener();
                break;

            case 1002:
                if (!LocationUtils.isLocationEnabled(this)) {
                    LetToastUtil.showToast(this, "未开启精确定位服务,应用某些功能无法正常使用");
                } else {
                    LetToastUtil.showToast(this, "已开启精确定位");
                }
                break;

            case 1003:
                if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    LetToastUtil.showToast(this, "通知未开启，无法收到通知");
                } else {
                    LetToastUtil.showToast(this, "通知已开启");
                }
                setLocationListener();
                break;
            default:
                break;
        }
        // Standard RESULT_OK is -1 and RESULT_CANCELED is 0, so only custom codes of 1 or more
        // reach the picker handling below.
        if (resultCode >= 1) {
            lineIsChanged = false;
            // Code 2 returns both points in one eight-slot array: slots 0–3 are the start and 4–7
            // the end, and both city names are filled in later through mLatLngDecode.
            if (resultCode == 2) {// 点击地图选点即城市选择
                switch (requestCode) {
                    case 101:
                    case 102: { // 从出发地选择到 闪回
                        String[] temp = data.getStringArrayExtra("data");// 获取城市信息
                        if (temp != null) {
                            starts = new String[5];
                            starts[0] = temp[0];
                            starts[1] = temp[1];
                            starts[2] = temp[2];
                            starts[3] = temp[3];
                            starts[4] = "city";
                            // Only the start point is decoded here; mLatLngDecode starts the
                            // end-point decode once this one answers.
                            mLatLngDecode.decodePoint(new LatLng(Double.valueOf(starts[3]), Double.valueOf(starts[2])));
                            ends = new String[5];
                            ends[0] = temp[4];
                            ends[1] = temp[5];
                            ends[2] = temp[6];
                            ends[3] = temp[7];
                            ends[4] = "city";
                            setStartsText();
                            setEndsText();
                        } else {
                            return;
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
            // For 101 and 102 with code 2 the inner switch reaches its default and returns, so the
            // line query at the end is not run from here.
            switch (requestCode) {
                case 101: { // 从出发地选择
                    lineIsChanged = true;
                    switch (resultCode) {
                        case 1: {
                            // Code 1 returns a complete five-slot address, which replaces starts
                            // outright.
                            String[] temp = data.getStringArrayExtra("data"); // 获取starts地址信息
                            if (temp != null) {
                                starts = temp;
                                setStartsText(); // 设置starts地址
                            } else {
                                // A missing array ends the method before the line query.
                                return;
                            }
                        }
                        break;
                        default:
                            return;
                    }
                }
                break;
                case 102: { // 从目的地选择
                    lineIsChanged = true;
                    switch (resultCode) {
                        case 1: {
                            String[] temp = data.getStringArrayExtra("data"); // 获取ends地址信息
                            if (temp != null) {
                                ends = temp;
                                setEndsText();
                            } else {
                                return;
                            }
                        }
                        break;
                        default:
                            return;
                    }
                }
                break;
                case 103: { // 从留言选择
                    switch (resultCode) {
                        case 1: { // 获取留言内容
                            // A null message keeps the previous one and returns early.
                            String leaveMsg = data.getStringExtra("data");
                            if (leaveMsg != null) {
                                this.leaveMsg = leaveMsg;
                                setLeaveMsgContent();
                            } else {
                                return;
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
                break;
                case 104: { // 从为他人打车选择
                    switch (resultCode) {
                        case 1: { // 获取联系人信息
                            // Slot 0 is the phone and slot 1 the name, the same order
                            // toForOtherPerson sends.
                            String[] temp = data.getStringArrayExtra("data");
                            if (temp != null) {
                                mAddOrderModel.setMobilePhone(temp[0]);
                                mAddOrderModel.setContacts(temp[1]);
                                setContacts();
                            } else {
                                return;
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
                break;
                case 105: {
                    // Reached only when the profile screen returned a code of 1 or more; a user
                    // who logged out there closes this screen.
                    if (mAccountManager.isLogin()) {
                        updateUserInfo(); // 初始化账户数据
                    } else {
                        finish(); // 结束activity
                    }
                }
                break;
                default:
                    break;
            }
            if (lineIsChanged) {
                // The model is resynced before the query so the request uses the new coordinates.
                resetLineData();
                lineIsChanged = true;
                checkPointsAndUpdate();
            } else {
                lineIsChanged = false;
            }
        }
    }

    private void setGoDate() { // 初始化 出发时间
        // The listener is null until the first fragment is shown, so only the model is updated
        // then.
        mAddOrderModel.setGoDate(goDate);
        if (mAddOrderListener != null) {
            mAddOrderListener.onTimeSelected();
        }
    }

    private void setRtnDate() {
        if (mTravelFragment != null) {
            mTravelFragment.setReturnTime();
        }
    }

    private void setStartsText() {
        // The model parses the array; the map is moved only when that yields a start point.
        mAddOrderModel.updateStartPoint(starts);
        if (mAddOrderModel.hasStartPoint()) {
            moveLocation(new LatLng(mAddOrderModel.getStartLat(), mAddOrderModel.getStartLng()));
        }
        if (mAddOrderListener != null) {
            mAddOrderListener.onStartPointBack();
        }
    }

    private void setEndsText() {
        // The end point never moves the map, it only updates the model and the fragment.
        mAddOrderModel.updateEndPoint(ends);
        if (mAddOrderListener != null) {
            mAddOrderListener.onEndPointBack();
        }
    }

    private void setLeaveMsgContent() {//设置留言
        mAddOrderModel.setRequirement(leaveMsg);
        if (mAddOrderListener != null) {
            mAddOrderListener.onLeaveMsgBack();
        }
    }

    private void setContacts() {
        if (mAddOrderListener != null) {
            // The logged-in user becomes the contact only when no phone is set and a token exists,
            // so a contact chosen for another rider is kept.
            if (StringUtils.isEmpty(mAddOrderModel.getMobilePhone())
                    && AccountManager.hasToken()) {
                mAddOrderModel.setMobilePhone(AccountManager.getUserInfoModel().getMobilePhone());
                mAddOrderModel.setContacts(AccountManager.getUserInfoModel().getName());
            }
            mAddOrderListener.onContactBack(mAddOrderModel.getMobilePhone(), mAddOrderModel.getContacts());
        }
    }

    private void setPersonNumber() {
        if (mAddOrderListener != null) {
            mAddOrderListener.onUpdatePersonNum(mAddOrderModel.getEmpNumber());
        }
    }

    public void checkPointsAndUpdate() {
        // Runs only on the out-city and in-city tabs with both points set, and always begins with
        // the out-city query.
        if ((tabIndex == TAB_OUT_CITY || tabIndex == TAB_IN_CITY)
                && starts != null && ends != null) {
            // Slot 3 is latitude and slot 2 longitude, start first and end second.
            lineModel = new LineModel(starts[3], starts[2], ends[3], ends[2]);
            getOutCityLineInfo(lineModel);
        }
    }

    /*
    *   用令牌（token）校验用户信息
    *     校验成功---更新账户数据
    *     未登录或校验失败---显示动态码登录框
    *
    * */
    private void autoLogin() {
        Dlog.e(MainActivity.class.getSimpleName(),"---autoLogin");
        // With an account cached, the stored token is checked against the server together with the
        // phone.
        if (mUserInfoModel == null) { //账户信息为空时转到登陆界面
            showSendCodeDialog(); // 动态码dialog
        } else {
            initWebUrls(); //获取url
            String mobilePhone = mUserInfoModel.getMobilePhone();
            String token = mAccountManager.getToken();
            Request requestCheckToken = RequestFactory.User.getUserInfo(token, mobilePhone);
            JsonAdapter adapter = OKHttpClientHelper.getInstance().getMOSHI()
                    .adapter(Types.newParameterizedType(JsonHolder.class, LoginCCResultModel.class));
            Callback<JsonHolder<LoginCCResultModel>> callback = new Callback<JsonHolder<LoginCCResultModel>>(new JsonParser(adapter)) {
                @Override
                public void onFailure(IOException e) {

                }

                @Override
                public void onResponse(JsonHolder<LoginCCResultModel> jsonHolder) {
                    if (jsonHolder != null) {
                        if (jsonHolder.isSuccess()) {
                            LoginCCResultModel loginCCResultModel = jsonHolder.getResult();
                            // Success needs both a token and a registered user before the account
                            // is stored and the drawer refreshed.
                            if (!StringUtils.isEmpty(loginCCResultModel.getToken())
                                    && loginCCResultModel.getRegisterUser() != null) {
                                AccountManager.getInstance().loginUpdateAccountData(loginCCResultModel);
                                updateUserInfo(); // 初始化账户数据
                            } else {
                                showSendCodeDialog(); // 用户不存在显示动态码Dialog登录用户信息记录
                            }
                        } else {
                            LetToastUtil.showToast(MainActivity.this, jsonHolder.getMessage());
                            // A failure response drops the stored account before asking the user
                            // to log in again.
                            mAccountManager.removeAccount(); // 移除账户
                            showSendCodeDialog(); // 用户不存在显示动态码Dialog 登录用户信息记录
                        }
                    }
                }
            };
            OKHttpClientHelper.getOkHttpClient().newCall(requestCheckToken).enqueue(callback);
        }
    }

    private void getVersion() {
        // The listener is set before the request is sent, so the answer is not missed, and it
        // removes itself on its first callback.
        MobileInfoManager.getInstance().setVersionListener(new MobileInfoManager.VersionListener() {
            @Override
            public void onGetVersion(VersionResultData versionResultData) {
                mVersionResultData = versionResultData;
                MobileInfoManager.getInstance().removeVersionListener(this);
                VersionResultData versionData = mVersionResultData;
                try {
                    // A null result stops here: no update prompt, login or permission request
                    // follows.
                    if (versionData != null) {
                        version = MobileInfoManager.getInstance().getVersionName();
                        // When isNewVesion(current, latest) is true the update prompt is shown;
                        // otherwise login and the location permission request follow.
                        if (StringUtils.isNewVesion(version, mVersionResultData.getLastVersion())) {
                            alertHasNewVersion(); // 弹出有新版本提示
                        } else {
                            autoLogin();
                            checkLocation();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        MobileInfoManager.getInstance().getVersion();
    }

    private void alertHasNewVersion() {
        if (mVersionResultData != null) {
            // The alert is built once; later calls only show it again with the same actions.
            if (hasNewDialog == null) {
                Runnable okRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // With the download manager unavailable, the user is told, the alert is
                        // shown again and the download settings are opened.
                        if (!DownloadHelper.getInstance(MainActivity.this).canDownloadState()) {
                            LetToastUtil.showLongToast(MainActivity.this, "启用下载管理器才可下载");
                            alertHasNewVersion();
                            DownloadHelper.getInstance(MainActivity.this).toSettingDownload();
                        } else if (NetUtil.isConnected(MainActivity.this)) {
                            // Without a connection the confirm action does nothing further.
                            showUploadProgressDialog(); // 弹出更新进度对话框
                        }
                    }
                };
                Runnable noRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Declining closes the screen when isNewVesion(current, forced) is true;
                        // otherwise startup goes on with login and location.
                        if (StringUtils.isNewVesion(version, mVersionResultData.getForceVersion())) {
                            finish(); // 结束activity
                        } else {
                            autoLogin();
                            checkLocation();
                        }
                    }
                };
                hasNewDialog = LetToastUtil.showAlert(this, "发现新版本", okRunnable, noRunnable);
            } else {
                hasNewDialog.show();
            }
        }

    }


    private void showUploadProgressDialog() {// 更新进度对话框
        // A new progress dialog is created on each call and starts loading from Api.DOWNLOAD.
        uploadDialog = new AppUploadDialog(this);
        uploadDialog.loadData(Api.DOWNLOAD);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) //判断按钮是否是回退按钮
        {  //判断时间间隔是否大于2秒
            // Example: a press at 10,000 ms followed by one at 11,500 is 1,500 apart and exits;
            // one at 12,500 is 2,500 apart, so the hint shows again and the time resets. The first
            // press always shows the hint because mExitTime starts at 0.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                //并记录下本次点击回退按钮的时刻
                mExitTime = System.currentTimeMillis();
            } else {
                // System.exit ends the whole process, not just this activity.
                System.exit(0); // 否则退出程序
            }
        } else {
            // Keys other than back keep their default handling.
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
