/*
 * Runs the passenger home screen. It shows a Baidu map with a movable centre pin, an order-entry
 * pager with one tab per service module of the current city, a slide-out account drawer, an ad
 * carousel and a panel that counts down while drivers are notified of a submitted order. Location
 * fixes and map drags both go through mLatLngDecode, whose reverse-geocoded results fill
 * starts/ends and the shared AddOrderModel; checkPointsAndUpdate then requests inter-city or
 * in-city line info for the current serviceId. Picker activities report back through
 * onActivityResult by request code and feed the same starts/ends path. One mHandler schedules the
 * delayed map refit, the one-second push countdown and the ten-second nearby-car poll, and
 * onDestroy removes all three.
 */
package com.quavator.passenger;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.quavator.base.BaseActivity;
import com.quavator.base.BaseApp;
import com.quavator.bdmap.AbstractAddressCode;
import com.quavator.bdmap.AbstractLatLngDecode;
import com.quavator.bdmap.service.LocationService;
import com.quavator.bdmap.util.MapUtils;
import com.quavator.db.DBManager;
import com.quavator.fycommon.enums.OrdersStateEnum;
import com.quavator.fycommon.enums.OrdersTypeEnum;
import com.quavator.fycommon.model.LineModel;
import com.quavator.fycommon.model.WebActionModel;
import com.quavator.fycommon.receiver.NetstateReceiver;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.listener.AddOrderListener;
import com.quavator.listener.OrderInfoSelectListener;
import com.quavator.manager.AccountManager;
import com.quavator.manager.MobileInfoManager;
import com.quavator.manager.OrderManager;
import com.quavator.message.ExitUserEvent;
import com.quavator.message.ModifyUserEvent;
import com.quavator.model.AddOrderModel;
import com.quavator.model.UserInfoModel;
import com.quavator.model.baidu.EntitiesBean;
import com.quavator.model.baidu.LatestLocationBean;
import com.quavator.model.baidu.TrackEntityResults;
import com.quavator.model.httpModel.CityServiceModel;
import com.quavator.model.httpModel.InLineResultModel;
import com.quavator.model.httpModel.JsonArrayHolder;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.LineAddressModel;
import com.quavator.model.httpModel.MainAdModel;
import com.quavator.model.httpModel.OrderDetailModel;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.model.httpModel.OutLineResultModel;
import com.quavator.model.msg.NoticeContentOrder;
import com.quavator.model.msg.NoticeModel;
import com.quavator.passenger.adapter.AddOrderPageAdapter;
import com.quavator.passenger.adapter.MainAdPageAdapter;
import com.quavator.passenger.adapter.ServiceAdapter;
import com.quavator.passenger.ui.ScaleCircleNavigator;
import com.quavator.ui.CustomDatePicker;
import com.quavator.util.DateUtil;
import com.quavator.util.DensityUtils;
import com.quavator.util.Dlog;
import com.quavator.util.GlobalThreadManager;
import com.quavator.util.KV;
import com.quavator.util.LetToastUtil;
import com.quavator.util.LocationUtils;
import com.quavator.util.PermissionUtil;
import com.quavator.util.StringUtils;
import com.quavator.util.image.ImageLoadHelper;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OrderInfoSelectListener so the order-entry pages can ask this screen to open the
 * time, address, message, contact and passenger-count pickers. Answers come back through
 * onActivityResult or showData, are written into mAddOrderModel, and are then passed to the page
 * through mAddOrderListener.
 */
public class MainFragmentActivity extends BaseActivity implements View.OnClickListener, OrderInfoSelectListener {

    /**
     * Serves both as the showData type for the return-time picker and as the value passed to
     * cdp.show. It equals the start-address request code 101, but the two never collide, because
     * the picker answers through showData and the address page answers through onActivityResult.
     */
    public static final int RETURN_TIME = 101;//返回时间选择
    /**
     * Bundle keys used by onSaveInstanceState and read back by initSavedData, so the start/end
     * address arrays and the selected tab survive recreation.
     */
    public static final String STARTS = "starts";
    public static final String ENDS = "ends";
    public static final String TAB_INDEX = "tabIndex";
    /**
     * Car marker icon. It is created lazily on the first getNearCars call and then shared by every
     * car marker on the map.
     */
    private BitmapDescriptor carBitmap;
    @BindView(R.id.bmapView)
    MapView mMapView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.navigationLeft)
    NavigationView mNavigationLeft;
    @BindView(R.id.center_point_iv)
    ImageView mCenterPointIv;
    @BindView(R.id.center_point_v)
    RelativeLayout centerPointV;
    @BindView(R.id.center_point_tv)
    TextView mCenterPointTv;

    /**
     * Service modules of the current city. This list backs the tab navigator, the order pager and
     * outIndex. The field is never reassigned; it is only cleared and refilled, so the adapters
     * built on it see each change after a notify call.
     */
    private List<CityServiceModel> mCityServiceModelList = new ArrayList<>();
    private ImageView photoIv;
    private TextView phoneTv, nameTv;
    @BindView(R.id.version_name)
    TextView mVersionName;

    @BindView(R.id.msg_num_tv)
    TextView mMsgNumTv;
    @BindView(R.id.red_tag)
    View mRedTag;

    @BindView(R.id.action_right)
    ImageView mActionRight;

    @BindView(R.id.my)
    LinearLayout mMy;
    @BindView(R.id.msg_v)
    LinearLayout mMsgV;
    @BindView(R.id.coupon)
    LinearLayout mCoupon;
    @BindView(R.id.out_v)
    LinearLayout mOutV;
    @BindView(R.id.valuation_rules_v)
    LinearLayout mValuationRulesV;
    @BindView(R.id.exchange_gift_v)
    LinearLayout mExchangeV;
    @BindView(R.id.share)
    LinearLayout mShare;
    @BindView(R.id.recruit_v)
    LinearLayout mRecruitV;
    @BindView(R.id.about_us_v)
    LinearLayout mAboutUsV;
    @BindView(R.id.service_call_v)
    LinearLayout mServiceCallV;
    @BindView(R.id.exit_account_v)
    LinearLayout mExitAccountV;

    @BindView(R.id.mine)
    ImageView mMine;
    @BindView(R.id.back)
    ImageView mBack;

    @BindView(R.id.map_location_btn)
    ImageButton mMapLocationBtn;

    @BindView(R.id.close_btn)
    ImageButton closeBtn;

    @BindView(R.id.body_v)
    RelativeLayout bodyV;
    @BindView(R.id.action_more_iv)
    ImageView mActionMoreIv;
    @BindView(R.id.action_msg)
    ImageView mActionMsg;
    @BindView(R.id.service_grid)
    GridView mGridView;

    @BindView(R.id.bottom_cancel_v)
    View mBottomCancelV;

    @BindView(R.id.city_tv)
    TextView mCityTv;

    @BindView(R.id.ad_card_v)
    ViewGroup mAdCardV;//挂件容器
    @BindView(R.id.ad_view_pager)
    ViewPager mAdViewPager;
    @BindView(R.id.ad_indicator)
    MagicIndicator mAdIndicator;
    @BindView(R.id.close_ad_btn)
    ImageView mCloseAdBtn;
    @BindView(R.id.ad_v)
    ViewGroup mAdV;

    /**
     * startAdcode value from KV as of the last setStartsText call. A different value means the
     * start moved to another area, and for in-city service this triggers a new line request.
     */
    private int lastStartAdcode;
    /**
     * Counts ad images loaded while the ad overlay is still hidden. Any load that happens while
     * the overlay is already visible sets it to -1, and the message button can reopen the overlay
     * only at -1.
     */
    private int mAdLoadProgress;//引导页加载进度
    private MainAdPageAdapter mAdAdapter;
    private List<MainAdModel> mAdList = new ArrayList<>();

    /**
     * Last line request built by checkPointsAndUpdate, with coordinates turned into strings.
     */
    private LineModel lineModel = null;
    private MobileInfoManager mMobileInfoManager;
    private OrderManager mOrderManager;
    /**
     * Start and end address arrays. Index 2 holds the longitude and index 3 the latitude. Index 4
     * holds either a city name or the marker "city", which means the point came from a whole-line
     * pick and its city still has to be reverse-geocoded.
     */
    public String[] starts;
    public String[] ends;
    /**
     * Set for start/end address results so that the end of onActivityResult pushes starts/ends
     * into the model and refetches line info. Only result code 1 gets that far.
     */
    private boolean lineIsChanged;
    /**
     * mAddOrderModel is the draft order held by OrderManager and shared with the order pages.
     * robAddModel is the submitted order whose drivers-notified panel and countdown are showing.
     * It is used for the detail and cancel requests.
     */
    private AddOrderModel mAddOrderModel, robAddModel;

    private ServiceAdapter mAdapter;
    /**
     * Module id of the active non-travel tab. It decides which line request checkPointsAndUpdate
     * makes, whether the car poll runs, and which cars the filter keeps.
     */
    private int serviceId;
    /**
     * Pager position of the last non-travel tab. It is saved across recreation and is never set to
     * a travel tab, because a travel tab opens a separate page instead of showing a pager page.
     */
    private int tabIndex;

    private AccountManager mAccountManager;
    private UserInfoModel mUserInfoModel;

    /**
     * Time of the back press that last showed the exit toast. A second press within 2000 ms of it
     * finishes the screen.
     */
    private long mExitTime;
    /**
     * Date-time picker whose selectable range is fixed in initData. It answers through showData
     * under the type passed to show().
     */
    private CustomDatePicker cdp;
    /**
     * Pick-up and drop-off markers and their text labels for the route view. toResetMapStatus(4)
     * adds them only while they are null, and clearEndData removes them and sets them back to
     * null.
     */
    private Marker upMarker, offMarker;
    private Text upTv, offTv;
    private InputPhoneDialog mInputPhoneDialog;
    private CheckCodeDialog mCheckCodeDialog;
    /**
     * Referrer ids taken from a scanned code while logged out. They are kept until login succeeds
     * or the phone dialog closes without a number. A positive recommendDriver or a non-empty
     * recommendPassenger opens the phone dialog in recommend mode.
     */
    private String recommendPassenger;
    private int recommendDriver;
    private NoticeDriverViewHolder mNoticeDriverViewHolder;
    @BindView(R.id.order_add_hint)
    ViewGroup orderAddHintV;
    @BindView(R.id.order_add_hint_tv)
    TextView orderAddHintTv;
    @BindView(R.id.close_hint_btn)
    ImageView mCloseHintBtn;
    @BindView(R.id.order_notice_num_tv)
    TextView mOrderNoticeNumTv;
    @BindView(R.id.order_notice_content)
    LinearLayout mOrderNoticeContent;
    @BindView(R.id.order_notice_status_v)
    RelativeLayout mOrderNoticeStatusV;
    //下单
    @BindView(R.id.tab_indicator)
    MagicIndicator mTabIndicator;
    @BindView(R.id.tab_content)
    FrameLayout orderAddView;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.center_title)
    TextView centerTitleTv;

    /**
     * Static, so one LocationService instance outlives any single activity. It is created on the
     * first startGetLocation call.
     */
    private static LocationService locService;

    /**
     * Pager index of the out-of-city chartered module, or -1 when the current list has none. When
     * several entries match, the last one wins, because both lookup loops keep overwriting it.
     */
    private int outIndex = -1;

    /**
     * Builds one clip-colour title per city module; the count is 0 while the list is null.
     * Clicking a title clears ends and the model's end point before switching tabs, so the newly
     * chosen service starts without a destination.
     */
    private CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return mCityServiceModelList == null ? 0 : mCityServiceModelList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
            // Adds 15 dp of padding on each side of a title, converted to pixels for this screen's
            // density.
            int padding = (int) UIUtil.dip2px(MainFragmentActivity.this, 15);
            clipPagerTitleView.setPadding(padding, 0, padding, 0);
            clipPagerTitleView.setText(mCityServiceModelList.get(index).getModuleName());
            clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_body));
            clipPagerTitleView.setClipColor(getResources().getColor(R.color.colorAccent));
            clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ends = null;
                    mAddOrderModel.updateEndPoint(null);
                    showTabContent(index);
                }
            });
            return clipPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // No indicator bar is drawn, so the selected tab is shown only by the clip colour of
            // its title.
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handles a push notice before the layout exists. A logged-in user whose notice carries an
        // order body goes straight to that order's details, and this screen stays underneath.
        filterNoticeIntent(getIntent());
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Restores tabIndex, starts and ends before initData, which uses tabIndex to choose the
        // first tab shown.
        initSavedData(savedInstanceState);
        initBase();
        initView();
        initData();
        initListener();
        // Checks connectivity and reports to cback, the same callback object that initData gives
        // the date picker.
        NetstateReceiver.checkConnect(this, cback);
    }

    private void initSavedData(Bundle savedInstanceState) {
        // With no saved state the fields keep their defaults: tabIndex 0 and null arrays. With
        // saved state, a missing key also restores as 0 or null.
        if (savedInstanceState != null) {
            tabIndex = savedInstanceState.getInt(TAB_INDEX);
            starts = savedInstanceState.getStringArray(STARTS);
            ends = savedInstanceState.getStringArray(ENDS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(TAB_INDEX, tabIndex);
        // Each array is stored only when present, so a null array restores as null. OrderManager
        // writes its own state into the same bundle.
        if (starts != null)
            outState.putStringArray(STARTS, starts);
        if (ends != null)
            outState.putStringArray(ENDS, ends);
        OrderManager.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // OrderManager gets its state back here, which is after onCreate has already run with the
        // fresh singleton values.
        OrderManager.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    //进行初始化操作
    private void initBase() {
        ZXingLibrary.initDisplayOpinion(this);
        mAccountManager = AccountManager.getInstance();
        mUserInfoModel = AccountManager.getUserInfoModel();
        mMobileInfoManager = MobileInfoManager.getInstance();
        // Makes the window pixel format translucent before any map drawing starts.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    //处理推送消息
    private void filterNoticeIntent(Intent intent) {
        // Only a notice carrying an order body is acted on, and only for a logged-in user. Any
        // other notice intent is ignored without feedback.
        NoticeModel noticeModel = (NoticeModel) intent.getSerializableExtra("noticeModel");
        if (noticeModel != null) {
            OrderDetailModel orderDetailModel = noticeModel.getOrderBody();
            if (orderDetailModel != null) {
                if (isLogin()) {
                    Intent orderDetailsIntent = new Intent(this, OrderDetailsActivity.class);
                    orderDetailsIntent.putExtra("data", new OrderModel(orderDetailModel));
                    startActivity(orderDetailsIntent);
                }
            }
        }
    }

    private void initView() {
        // Drawer header views; updateUserInfo fills them with the account photo, phone and
        // greeting.
        photoIv = (ImageView) mNavigationLeft.getHeaderView(0).findViewById(R.id.photo_iv);
        phoneTv = (TextView) mNavigationLeft.getHeaderView(0).findViewById(R.id.userPhone);
        nameTv = (TextView) mNavigationLeft.getHeaderView(0).findViewById(R.id.userName);
        initDrawerLayout();

        mCloseHintBtn = (ImageView) findViewById(R.id.close_hint_btn);
        // Wraps the order-notice status panel. The countdown, the notified-driver count and the
        // cancel button all go through this holder.
        mNoticeDriverViewHolder = new NoticeDriverViewHolder(mOrderNoticeStatusV);
        // The service grid always starts from the default module list, independent of the city
        // list used by the tabs. A grid click finds its tab again by matching the module id.
        mAdapter = new ServiceAdapter(this, CityServiceModel.createDefaultList());
        mGridView.setAdapter(mAdapter);

        mAdAdapter = new MainAdPageAdapter(mAdList);
        mAdAdapter.setLoadListener(new MainAdPageAdapter.ImageLoadListener() {
            @Override
            public void onImageLoadSuccess(int index) {
                // Example with three ads and the overlay hidden: the third successful load brings
                // the count to 3, which is at least mAdList.size(), so the overlay appears. A load
                // that arrives while the overlay is already visible sets -1 instead.
                if (mAdLoadProgress > -1 && mAdV.getVisibility() != View.VISIBLE) {
                    mAdLoadProgress++;
                    if (mAdLoadProgress >= mAdList.size()) {
                        mAdV.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAdLoadProgress = -1;
                }
            }

            @Override
            public void onImageClick(MainAdModel adModel) {
                // Opens the ad's URL in the in-app web page with a fixed title.
                Intent intent = new Intent(MainFragmentActivity.this, WebActivity.class);
                intent.putExtra("webTitle", "风韵出行");
                intent.putExtra("webUrl", adModel.getUrl());
                startActivity(intent);
            }
        });
        mAdViewPager.setAdapter(mAdAdapter);
        // Keeps up to three pages on each side of the current one alive, so neighbouring ad images
        // are loaded before the user swipes to them.
        mAdViewPager.setOffscreenPageLimit(3);
        initIndicator();
    }

    private void initIndicator() {
        // Copies the cached ad list into mAdList, the list the adapter holds. With no cached ads
        // the method returns early and leaves the overlay and indicator as the layout set them.
        List<MainAdModel> mainAdList = MobileInfoManager.getInstance().getMainAdList();
        if (mainAdList == null || mainAdList.size() == 0)
            return;

        mAdList.clear();
        mAdList.addAll(mainAdList);
        // Page dots appear only for two or more ads; a single ad hides the indicator.
        if (mAdList.size() > 1) {
            ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
            scaleCircleNavigator.setCircleCount(mAdList.size());
            scaleCircleNavigator.setNormalCircleColor(0x99cccccc);
            scaleCircleNavigator.setSelectedCircleColor(getResources().getColor(R.color.colorAccent));
            mAdIndicator.setNavigator(scaleCircleNavigator);
            ViewPagerHelper.bind(mAdIndicator, mAdViewPager);
            mAdIndicator.setVisibility(View.VISIBLE);
        } else {
            mAdIndicator.setVisibility(View.GONE);
        }
        mAdAdapter.notifyDataSetChanged();
        // Resets to the first ad and shows the overlay right away, without waiting for any image
        // to load.
        mAdViewPager.setCurrentItem(0);
        mAdV.setVisibility(View.VISIBLE);
    }

    public void setHintContent(String content) {
        // Shows a hint bar above the order form. It is hidden again by its close button or by
        // changeTopToStep1.
        orderAddHintTv.setText(content);
        orderAddHintV.setVisibility(View.VISIBLE);
    }

    /**
     * Order-entry page that receives picker results. It is null until a page registers, and every
     * use in this class checks for null first.
     */
    private AddOrderListener mAddOrderListener;

    public void setAddOrderListener(AddOrderListener addOrderListener) {
        mAddOrderListener = addOrderListener;
    }

    private BaiduMap mBaiduMap;


    private void initMap() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        LatLng lastLocation = MobileInfoManager.getInstance().getLatLng();
        // Centres on the cached last location at zoom 15 only when that location has a positive
        // longitude. Otherwise the map keeps its default centre and only the zoom is set to 15.
        if (lastLocation != null && lastLocation.longitude > 0) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(lastLocation, 15));
        } else {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        }
        mBaiduMap.setMyLocationEnabled(true);
        // Every finished drag or zoom reverse-geocodes the new map centre through
        // mapChangeListener.
        mBaiduMap.setOnMapStatusChangeListener(mapChangeListener);
    }

    private void startGetLocation() {
        if (locService == null) {
            locService = LocationService.getInstance(this);
        }
        // Stops the service before changing its options, so the restart picks up the
        // battery-saving mode and bd09ll coordinates. bd09ll is the coordinate type the map
        // overlays use.
        locService.stop();
        LocationClientOption option = locService.getDefaultLocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        locService.setLocationOption(option);
        // Called again after the location-permission result 1001, so the same listener is
        // registered on each call.
        locService.registerListener(listener);
        locService.start();
    }

    @Override
    protected void onDestroy() {
        // All handler runnables are removed so neither the delayed map update, the countdown nor
        // the 10s car poll runs after destroy.
        mHandler.removeCallbacks(updateMap);
        mHandler.removeCallbacks(setPushTime);
        if (mMapView != null) {
            // locService is static and outlives this activity, so the listener, an inner object
            // that calls into this screen, has to be detached here.
            locService.unregisterListener(listener); //注销掉监听
            locService.stop(); //停止定位服务
            mMapView.onDestroy();
        }
        mHandler.removeCallbacks(getCarsRun);
        if (mInputPhoneDialog != null && mInputPhoneDialog.isShowing())
            mInputPhoneDialog.dismiss();
        if (mCheckCodeDialog != null && mCheckCodeDialog.isShowing())
            mCheckCodeDialog.dismiss();
        // Unregistering the EventBus subscriber is needed to stop user events reaching a destroyed
        // screen.
        unRegEvenBus();
        super.onDestroy();
    }

    /**
     * Width-to-height ratio of the part of the map not covered by the order panel.
     * MapUtils.updateMap uses it when fitting a route into that part.
     */
    private float mapRatioWH = 1f;

    /**
     * 更改地图中心点位置
     */
    public void changeMapCenter() {
        float orderViewHeight = orderAddView.getHeight();
        float mapViewHeight = mMapView.getHeight() - orderViewHeight;
        mapViewHeight += DensityUtils.dip2px(this, 40);
        // Example: a 1600 px map, a 600 px order panel and 40 dp = 120 px at 3x density give 1600
        // − 600 + 120 = 1120, so y = 560. The pin is placed so that 97% of its height sits above
        // y.
        float y = mapViewHeight / 2;
        // Uses the visible height without the 40 dp allowance. With a 1080 px wide map and the
        // numbers above, that is 1080 / 1000 = 1.08.
        mapRatioWH = ((float) mMapView.getWidth()) / (mMapView.getHeight() - orderViewHeight);

        centerPointV.setY(y - (centerPointV.getHeight() * 97 / 100));//指标有空隙
        // Moves the map's screen target to y, so the geographic centre sits under the pin rather
        // than at the middle of the whole map view.
        setMapStatusData(y);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNewMessageCount();
        if (mMapView != null) {
            mMapView.onResume();
            // initMapStatus removes any pending refit before posting a new one 500 ms later, so
            // repeated resumes produce one refit.
            initMapStatus();
        }
    }

    private Dialog notOpenDialog;

    public void showNotOpenDialog() {
        // Sends the order flow back to step 1 before the dialog appears. The dialog is created
        // once, sized to 70% of the display width, and reused after that.
        mOrderManager.toStep1();
        if (notOpenDialog == null) {
            notOpenDialog = new Dialog(this, R.style.base_dialog);
            notOpenDialog.setContentView(R.layout.dialog_not_open);
            Window window = notOpenDialog.getWindow();
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (display.getWidth() * 0.7);
            window.setAttributes(params);
        }

        TextView mTipContentTv = (TextView) notOpenDialog.findViewById(R.id.not_open_link_tv);
        TextView mItemTitle = (TextView) notOpenDialog.findViewById(R.id.item_title_tv);
        TextView mTxtChangeCity = (TextView) notOpenDialog.findViewById(R.id.change_city_tv);
        // Out-of-city chartered and travel services get a route title and no city link. Every
        // other service gets the area title plus a link that opens the price-rules page and
        // dismisses the dialog.
        if (OrdersTypeEnum.OUTSIDE_CHARTERED.value == serviceId
                || OrdersTypeEnum.TRAVEL.value == serviceId) {
            if (OrdersTypeEnum.OUTSIDE_CHARTERED.value == serviceId) {
                mItemTitle.setText("该路线即将开通");
            } else {
                mItemTitle.setText("该景区路线即将开通");
            }
            mTxtChangeCity.setVisibility(View.GONE);
        } else {
            mItemTitle.setText("该地区即将开通");
            mTxtChangeCity.setVisibility(View.VISIBLE);
        }

        mTipContentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mTxtChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPriceRulesActivity();
                notOpenDialog.dismiss();
            }
        });

        notOpenDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();

        // Saves the cached device and location info each time the screen leaves the foreground.
        mMobileInfoManager.saveMobileInfo();
    }

    //更新界面信息
    private void updateUserInfo() {
        // Re-reads the account. A logged-in user fills the drawer header, tells OrderManager about
        // the login and refreshes the unread badge. A null user puts the placeholder photo, phone
        // label and greeting back.
        mUserInfoModel = mAccountManager.getUserInfo();
        if (mUserInfoModel != null) {
            if (!StringUtils.isEmpty(mUserInfoModel.getPhoto())) {
                ImageLoadHelper.loadOssImage(this, mUserInfoModel.getPhoto(),
                        photoIv);
            }
            phoneTv.setText(StringUtils.getSafePhone(mUserInfoModel.getMobilePhone()));
            if (!StringUtils.isEmpty(mUserInfoModel.getName())) {
                nameTv.setText("欢迎您," + mUserInfoModel.getName());
            } else {
                nameTv.setText("欢迎您!");
            }
            mOrderManager.onUserLogin();
            updateNewMessageCount();
        } else {
            photoIv.setImageResource(R.drawable.photo);
            phoneTv.setText("手机号");
            nameTv.setText("欢迎您！");
        }
    }

    private void initData() {
        int versionTpe = 3;
        switch (versionTpe) {
            case 1:
                centerTitleTv.setText("风韵出行-test");
                break;
            case 2:
                centerTitleTv.setText("风韵出行-beta");
                break;
            case 3:
            default:
                centerTitleTv.setText("风韵出行");
        }
        mVersionName.setText("风韵  " + MobileInfoManager.getInstance().getVersionName());
        regEvenBus();
        // mOrderManager must be set before updateUserInfo and showTabContent run below, because
        // both call into it.
        mOrderManager = OrderManager.getInstance();
        mOrderManager.setMainActivity(this);
        mAddOrderModel = mOrderManager.getAddOrderModel();
        // Picker range example: at 14:23 the remainder 3 gives add = 7, so the minute becomes 30
        // and one hour is added, giving 15:30. At 14:58 the minute is set to 60, which Calendar
        // rolls over to 15:00, so the start is 16:00. The range ends seven days after the start.
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int yushu = minute % 10;
        int add = 10 - yushu;
        calendar.set(Calendar.MINUTE, minute + add);
        calendar.add(Calendar.HOUR_OF_DAY, 1);// 一个小时以后的时间
        long startDay = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 7);// n天后的日期
        long endDay = calendar.getTimeInMillis();
        cdp = new CustomDatePicker(this, cback, startDay, endDay);

        // initCityServicies has to fill mCityServiceModelList before showTabContent reads it by
        // index.
        updateUserInfo();
        initMap();
        startGetLocation();
        initCityServicies();
        showTabContent(tabIndex);

        // 有未完成订单时，提醒
        if (AccountManager.getInstance().isHasUnfinishedOrder()) {
            LetToastUtil.showAlert(this, "您有未完成订单,是否查看", new Runnable() {
                @Override
                public void run() {
                    toOrderListActivity();
                }
            }, null);
        }
    }

    //初始化城市配置信息
    private void initCityServicies() {
        // Removes entries with module id 0 or an empty name through the list's own iterator. A
        // missing or emptied list falls back to the default modules, and only a real city list
        // shows the city name label.
        List<CityServiceModel> list = AccountManager.getInstance().getCityServiceList();
        if (list != null && list.size() > 0) {
            for (Iterator<CityServiceModel> iter = list.iterator(); iter
                    .hasNext(); ) {
                CityServiceModel object = iter.next();
                if (object.getModuleId() == 0 || StringUtils.isEmpty(object.getModuleName())) {
                    iter.remove();
                }
            }
        }
        if (list == null || list.size() == 0) {
            mCityServiceModelList.addAll(CityServiceModel.createDefaultList());
        } else {
            if (!StringUtils.isEmpty(AccountManager.getInstance().getCityName())) {
                mCityTv.setText(AccountManager.getInstance().getCityName());
                mCityTv.setVisibility(View.VISIBLE);
            }
            mCityServiceModelList.addAll(list);
        }

        // Looks up the index of the out-of-city chartered tab, which toLogin uses for scanned
        // driver codes.
        for (int i = 0; i < mCityServiceModelList.size(); i++) {
            if (mCityServiceModelList.get(i).getModuleId() == OrdersTypeEnum.OUTSIDE_CHARTERED.value) {
                outIndex = i;
            }
        }
    }

    //选择页面，跳转
    private void showTabContent(int position) {
        // Positions past the end fall back to 0, which also covers a restored tabIndex from a
        // longer list.
        if (position >= mCityServiceModelList.size()) {
            position = 0;
        }
        int orderType = mCityServiceModelList.get(position).getModuleId();
        // A travel module never becomes the current tab. Example with tabs [in-city, out-of-city,
        // travel], tabIndex 1 and position 2: the pager is set back to tab 1 first, then the
        // travel page opens after a login check.
        if (orderType == OrdersTypeEnum.TRAVEL.value) {
            if (tabIndex < mCityServiceModelList.size()
                    && mCityServiceModelList.get(tabIndex).getModuleId() != OrdersTypeEnum.TRAVEL.value)
                showTabContent(tabIndex);
            showTabService(orderType);
        } else {
            tabIndex = position;
            mViewPager.setCurrentItem(position);
            showTabService(orderType);
        }
    }

    //显示选项卡信息
    private void showTabService(int orderType) {
        // Travel only opens the travel page after a login check and leaves serviceId unchanged.
        // Any other type becomes serviceId, switches OrderManager's order type and runs one car
        // poll right away; that poll either starts the 10 s cycle or clears the car markers.
        if (orderType == OrdersTypeEnum.TRAVEL.value) {
            if (checkLogin()) {
                toTravelPage();
            }
            return;
        } else {
            serviceId = orderType;
            mOrderManager.changeOrderType(orderType);
            getCarsRun.run();
        }
    }

    //跳转到旅游页面
    private void toTravelPage() {
        Intent intent = new Intent(this, TravelActivity.class);
        // Fills the ${token}, ${lat} and ${lng} placeholders of the tourism URL, writes the result
        // back into the bean and passes the bean to the travel page.
        WebActionModel webBean = mMobileInfoManager.getWebModelByBean("passenger_tourism");
        String url = webBean.getUrl();
        url = url.replace("${token}", AccountManager.getInstance().getToken());
        url = url.replace("${lat}", MobileInfoManager.getInstance().getLat());
        url = url.replace("${lng}", MobileInfoManager.getInstance().getLng());
        webBean.setUrl(url);
        intent.putExtra("webBean", webBean);
        startActivity(intent);
    }

    private BDAbstractLocationListener listener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only network and offline fixes are used; a fix of any other location type is
            // ignored.
            if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation)) {
                Dlog.e(TAG, "--locType:" + bdLocation.getLocType() + " " + bdLocation.getLocTypeDescription());
                MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius()).direction(bdLocation.getDirection())
                        .latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
                LatLng currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                //标记当前地点
                mMobileInfoManager.setLatLng(currentLatLng);
                mBaiduMap.setMyLocationData(locData);

                // A fix becomes the start point only while the draft has none, through reverse
                // geocoding with type 0. After that, only map drags or pickers move the start.
                if (!mAddOrderModel.hasStartPoint())
                    mLatLngDecode.decodePoint(currentLatLng, 0);
            }
        }
    };

    private void setMapStatusData(float y) {
        MapStatus currentMapStatus = mBaiduMap.getMapStatus();
        if (currentMapStatus == null)
            return;

        // Builds a status that sets only the screen target point. It is applied only when the
        // current target's y differs from the requested one.
        MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
        Point target = mBaiduMap.getMapStatus().targetScreen;
        if (target.y != y) {
            target.set(target.x, (int) y);
            mapStatusBuilder.targetScreen(target);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));
        }
    }

    /**
     * 注册事件总线
     */
    private void regEvenBus() {
        // EventBus throws when the same subscriber is registered twice, so registration is checked
        // first; unregistration is checked the same way.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void unRegEvenBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestReturn(ModifyUserEvent userEvent) {
        if (userEvent.isSuccess())
            updateUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestReturn(ExitUserEvent userEvent) {
        if (userEvent.isSuccess())
            updateUserInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // exit=true finishes the screen. Otherwise the drawer is refreshed, needLogin opens the
        // phone dialog, and a notice order is handled the same way as in onCreate.
        boolean isKicking = intent.getBooleanExtra("exit", false);
        boolean needLogin = intent.getBooleanExtra("needLogin", false);
        if (isKicking) {
            finish();
        } else {
            updateUserInfo();
            if (needLogin)
                showSendCodeDialog();
            filterNoticeIntent(intent);
        }
    }

    private void initWebUrls() {
        MobileInfoManager.getInstance().requestWebUrls();
    }

    private void responOutLineInfo(OutLineResultModel outCityLineInfo) {
        // A null result still reaches OrderManager as null out-of-city data, which lets the form
        // drop stale lines.
        if (outCityLineInfo != null) {
            mOrderManager.updateCoupons(outCityLineInfo.getCoupons());
            mOrderManager.updateOutData(outCityLineInfo.getLines());
        } else {
            mOrderManager.updateOutData(null);
        }
        hideWaiting();
    }

    //获取城际单路线信息
    private void getOutCityLineInfo(LineModel lineModel) {
        showWaiting();
        Request request = RequestFactory.CarLineService.getOutLineInfo(lineModel);
        JsonAdapter<JsonHolder<OutLineResultModel>> adapter = OKHttpClientHelper
                .getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonHolder.class, OutLineResultModel.class));
        Callback<JsonHolder<OutLineResultModel>> httpCallback = new Callback<JsonHolder<OutLineResultModel>>(
                new JsonParser<JsonHolder<OutLineResultModel>>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<OutLineResultModel> response) {
                hideWaiting();
                if (response == null)
                    return;
                if (response.isSuccess()) {
                    responOutLineInfo(response.getResult());
                } else {
                    // Statuses 9999 and 12 open the not-open dialog. Any other failure passes null
                    // line data on and toasts the server message.
                    if (response.getStatus() == 9999 || response.getStatus() == 12) {
                        showNotOpenDialog();
                    } else {
                        responOutLineInfo(null);
                        LetToastUtil.showLongToast(MainFragmentActivity.this, response.getMessage());
                    }
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(httpCallback);
    }

    //获取市内路线信息
    private void getInCityLineInfo(LineModel lineModel) {
        showWaiting();
        Request request = RequestFactory.CarLineService.getInLineInfo(lineModel);
        JsonAdapter<JsonHolder<InLineResultModel>> adapter = OKHttpClientHelper
                .getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonHolder.class, InLineResultModel.class));
        Callback<JsonHolder<InLineResultModel>> httpCallback = new Callback<JsonHolder<InLineResultModel>>(
                new JsonParser<JsonHolder<InLineResultModel>>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<InLineResultModel> response) {
                hideWaiting();
                if (response == null)
                    return;
                if (response.isSuccess()) {
                    responInLineInfo(response.getResult());
                } else {
                    // Only status 12 opens the not-open dialog here. Any other failure toasts the
                    // message and leaves the current in-city data as it was.
                    if (12 == response.getStatus()) {
                        showNotOpenDialog();
                    } else {
                        LetToastUtil.showLongToast(MainFragmentActivity.this, response.getMessage());
                    }
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(httpCallback);
    }

    //处理市内路线信息
    private void responInLineInfo(InLineResultModel model) {
        if (model != null) {
            mOrderManager.updateCoupons(model.getCoupons());
            mOrderManager.updateInData(model.getOnPoint());
            if (mOrderManager.hasInLineData()) {
                // Example: a doubling of 1.5 shows a 1.5-times peak-price alert, 0.85 becomes
                // (int) 8.5 = 8 for a discount of 8, and exactly 1 shows nothing.
                float doublin = model.getOnPoint().getDoubling();
                String str = null;
                if (doublin > 1) {
                    str = "当前高峰期溢价" + doublin + "倍";
                } else if (doublin < 1) {
                    int z = (int) (doublin * 10);
                    str = "当前有优惠:" + z + "折";
                }
                if (str != null)
                    LetToastUtil.showAlert(this, str);
            }
        }
    }

    private void showSendCodeDialog() {
        // The phone dialog is built once. Closing it after a number was entered moves on to the
        // code dialog; closing it without a number drops any referral and turns recommend mode
        // off.
        if (mInputPhoneDialog == null) {
            mInputPhoneDialog = new InputPhoneDialog(this, R.style.base_dialog);
            mInputPhoneDialog.setTitle("登录");
            mInputPhoneDialog.setAgreementVisible(true);
            mInputPhoneDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (InputPhoneDialog.mobilePhone != null) {
                                showLoginDialog();
                            } else {
                                if (mInputPhoneDialog.isRecomend()) {
                                    recommendDriver = 0;
                                    recommendPassenger = null;
                                    mInputPhoneDialog.setIsRecommend(false);
                                }
                            }
                        }
                    });
        }
        // Recommend mode is set again on every show, so a referral that was cleared earlier does
        // not carry over into the reused dialog.
        if (recommendDriver > 0 || !StringUtils.isEmpty(recommendPassenger)) {
            mInputPhoneDialog.setIsRecommend(true);
        } else {
            mInputPhoneDialog.setIsRecommend(false);
        }

        mInputPhoneDialog.show();
    }

    private void showLoginDialog() {
        // On dismiss, a logged-in account clears the referrals, starts account services, refreshes
        // the drawer and reloads the web URLs. Otherwise the phone dialog reopens, so the two
        // dialogs alternate until login succeeds or the phone dialog closes without a number.
        if (mCheckCodeDialog == null) {
            mCheckCodeDialog = new CheckCodeDialog(this,
                    R.style.base_dialog);
            mCheckCodeDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (AccountManager.getInstance().isLogin()) {
                                recommendPassenger = null;
                                recommendDriver = 0;
                                if (isLogin()) {
                                    BaseApp.mApp.initAccountService();
                                }
                                updateUserInfo();
                                initWebUrls();
                            } else {
                                showSendCodeDialog();
                            }
                        }
                    });
        }
        // A driver recommendation takes precedence over a passenger one. The reused dialog
        // gets the current values, so a cleared recommender is not sent again.
        mCheckCodeDialog.setRecommendDriver(recommendDriver);
        mCheckCodeDialog.setRecommendPassenger(recommendDriver > 0 ? null : recommendPassenger);

        mCheckCodeDialog.show();
    }

    public void navClick(View view) {
        // Entry point named in the layout for drawer items; it passes the view id to twoMenu.
        twoMenu(view.getId());
    }

    public boolean checkLogin() {
        // When logged out it shows a toast, opens the phone dialog and returns false, so callers
        // only need to check the result.
        if (AccountManager.getInstance().isLogin()) {
            return true;
        } else {
            LetToastUtil.showLongToast(this, "请先登录");
            showSendCodeDialog();
            return false;
        }
    }

    private void toOrderListActivity() {
        startActivity(new Intent(this, OrdersListActivity.class));
    }

    private boolean twoMenu(int id) {
        // Closes the drawer first, then opens the page for the id. Orders, coupons, messages,
        // share, recruit and the profile page require login. Returns false for ids it does not
        // handle.
        expandDrawerLayout(false);
        if (id == R.id.photo_iv) {
            if (checkLogin())
                startActivityForResult(new Intent(this, PersonInfoActivity.class), 105);
        } else if (id == R.id.my) {
            if (checkLogin())
                toOrderListActivity();
        } else if (id == R.id.coupon) {
            if (checkLogin())
                startActivity(new Intent(this, CouponsActivity.class));
        } else if (id == R.id.msg_v) {
            if (checkLogin())
                startActivity(new Intent(this, MessagesActivity.class));
        } else if (id == R.id.valuation_rules_v) {
            toPriceRulesActivity();
        } else if (id == R.id.exchange_gift_v) {
            startActivity(new Intent(this, ExchangeCodeActivity.class));
        } else if (id == R.id.share) {
            if (checkLogin())
                startActivity(new Intent(this, RecommendActivity.class));
        } else if (id == R.id.recruit_v) {
            if (checkLogin()) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("webTitle", "招募");
                intent.putExtra("webUrl", "http://www.baidu.com");
                startActivity(intent);
            }
        } else if (id == R.id.about_us_v) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("webBean",
                    mMobileInfoManager.getWebModelByBean("about"));
            startActivity(intent);
        } else if (id == R.id.service_call_v) {
            preCall("0000000000");
        } else if (id == R.id.exit_account_v) {
            mAccountManager.requestExit();
        } else {
            return false;
        }
        return true;
    }

    private void toPriceRulesActivity() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("webBean",
                mMobileInfoManager.getWebModelByBean("price"));
        startActivity(intent);
    }

    private void initDrawerLayout() {
        // A transparent scrim keeps the map from being dimmed while the drawer is open.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
    }

    //更新新消息数
    private void updateNewMessageCount() {
        if (AccountManager.getInstance().isLogin()) {
            // Reads the unread count for the logged-in user from the local database. A count of 0
            // hides both the red tag and the number.
            int count = DBManager.getInstence(this).getUnRedMessageCount(
                    AccountManager.getUserInfoModel().getId());
            mMsgNumTv.setText(String.valueOf(count));
            if (count > 0) {
                mRedTag.setVisibility(View.VISIBLE);
                mMsgNumTv.setVisibility(View.VISIBLE);
            } else {
                mRedTag.setVisibility(View.GONE);
                mMsgNumTv.setVisibility(View.GONE);
            }
        }
    }

    private void expandDrawerLayout(boolean isShow) {
        // Opens or closes the drawer only when its state actually differs, so repeated calls do
        // nothing.
        if (isShow && !mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.openDrawer(Gravity.START);
        } else if (!isShow && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    private void initListener() {
        // The pager and the tab navigator are built on the same city list and are linked by
        // ViewPagerHelper, so swiping the pager and clicking a title stay in step.
        mViewPager.setAdapter(new AddOrderPageAdapter(mCityServiceModelList));
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setSkimOver(true);
        navigator.setAdapter(navigatorAdapter);
        mTabIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(mTabIndicator, mViewPager);

        photoIv.setOnClickListener(this);
        mMine.setOnClickListener(this);
        mCityTv.setOnClickListener(this);
        mActionRight.setOnClickListener(this);
        mActionMsg.setOnClickListener(this);
        mActionMoreIv.setOnClickListener(this);
        mMapLocationBtn.setOnClickListener(this);
        mCloseHintBtn.setOnClickListener(this);

        mCloseAdBtn.setOnClickListener(this);
        mAdV.setOnClickListener(this);
        //service
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAllService();
            }
        };
        mOutV.setOnClickListener(l);
        closeBtn.setOnClickListener(l);
        mBottomCancelV.setOnClickListener(l);
        // Setting a null listener still makes the view clickable, so taps on the sheet body are
        // consumed and do not reach mOutV, which would close the sheet.
        bodyV.setOnClickListener(null);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A grid pick closes the sheet and clears the end point, then moves the pager to
                // the tab with the same module id, if any, before switching service.
                exitAllService();
                ends = null;
                mAddOrderModel.updateEndPoint(null);
                final CityServiceModel model = mAdapter.getItem(position);
                if (mCityServiceModelList != null && mCityServiceModelList.size() > 0) {
                    for (int i = 0; i < mCityServiceModelList.size(); i++) {
                        CityServiceModel bean = mCityServiceModelList.get(i);
                        if (model.getModuleId() == bean.getModuleId()) {
                            mViewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
                showTabService(model.getModuleId());
            }

        });

    }

    private void showAllService() {
        mOutV.setVisibility(View.VISIBLE);
        // Over 500 ms the sheet ends with its top 50 dp below the top of its parent. mOutV and the
        // more button stay disabled until the delayed runnable enables them after the animation,
        // so a second tap cannot restart it mid-slide.
        mOutV.setEnabled(false);
        int height = bodyV.getHeight();
        float y = DensityUtils.dip2px(this, 50);
        bodyV
                .animate()
                .yBy(y - height)
                .translationY(height)
                .y(y)
                .setDuration(500)
                .start();
        GlobalThreadManager.runInUiThreadDelayed(new Runnable() {

            @Override
            public void run() {
                mBottomCancelV.setVisibility(View.VISIBLE);
                mActionMoreIv.setEnabled(true);
                mOutV.setEnabled(true);
            }
        }, 500);

    }

    private void exitAllService() {
        // Hides the cancel bar at once and moves the sheet up to y = 50 dp − height, which leaves
        // its bottom edge 50 dp from the top. mOutV is hidden after the 500 ms slide.
        mBottomCancelV.setVisibility(View.GONE);
        int height = bodyV.getHeight();
        float y = DensityUtils.dip2px(this, 50);
        bodyV
                .animate()
                .translationY(-height)
                .yBy(y)
                .y(y - height)
                .setDuration(500)
                .start();
        GlobalThreadManager.runInUiThreadDelayed(new Runnable() {

            @Override
            public void run() {
                mOutV.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_iv:
                twoMenu(R.id.photo_iv);
                break;
            case R.id.mine:
                if (checkLogin()) {
                    expandDrawerLayout(true);
                }
                break;
            case R.id.action_right://扫一扫
                toCaptureQrCode();
                break;
            case R.id.action_more_iv:
                mActionMoreIv.setEnabled(false);
                showAllService();
                break;
            case R.id.action_msg://展开引导页
                // The ad overlay can be reopened only once mAdLoadProgress has reached -1.
                if (mAdLoadProgress == -1)
                    mAdV.setVisibility(View.VISIBLE);
                break;
            case R.id.ad_v:
            case R.id.close_ad_btn:
                mAdV.setVisibility(View.GONE);
                break;
            case R.id.city_tv:
                startActivityForResult(new Intent(this, CitysActivity.class), 10002);
                break;
            case R.id.close_hint_btn:
                orderAddHintV.setVisibility(View.GONE);
                break;
            case R.id.map_location_btn://地图定位
                // In order step 2 the button fits the whole route into view; otherwise it returns
                // to the current location.
                if (OrderManager.getInstance().getOrderStep() == 2)
                    toResetMapStatus(4);
                else
                    toResetMapStatus(1);
                break;
            default:
                break;
        }
    }

    private void toCaptureQrCode() {
        Intent intent = new Intent(this, CaptureQrCodeActivity.class);
        // The scan result comes back in onActivityResult under request 111.
        startActivityForResult(intent, 111);
    }

    @Override
    public boolean showData(int type, String... data) {
        // A bmapView type passes reverse-geocode data into mLatLngDecode, and start_time_tv stores
        // the departure time and tells the page. RETURN_TIME stores the return time and then
        // continues to the base class instead of returning true.
        if (type == R.id.bmapView) {
            mLatLngDecode.onDecodeResponse(data);
            return true;
        } else if (type == R.id.start_time_tv) {
            mAddOrderModel.setGoDate(data[0]);
            setGoDate();
            return true;
        } else if (type == RETURN_TIME) {//往返时间选择
            mAddOrderModel.setRtnDate(data[0]);
            mOrderManager.setRtnDate();
        }
        return super.showData(type, data);
    }

    @Override
    public void toSelectTime(String goDate) {
        // The leave-now label or an empty value opens the picker at the current time, at minute
        // precision.
        if ("立即出发".equals(goDate) || StringUtils.isEmpty(goDate))
            goDate = DateUtil.getDateString(DateUtil.DATETIME_PATTERN_MM);
        cdp.show(goDate, R.id.start_time_tv);
    }

    @Override
    public void toSelectRtnTime(String evt) {
        // Same rule for the return time, but using DateUtil's default pattern.
        if ("立即出发".equals(evt) || StringUtils.isEmpty(evt))
            evt = DateUtil.getDateString();
        cdp.show(evt, RETURN_TIME);
    }

    @Override
    public void toSelectStartPoint() {
        Intent intent = new Intent(this, AddressActivity.class);
        // Passes the start's city, index 4, as a hint. The address page answers under request 101,
        // which leads to the 101 cases in onActivityResult.
        if (starts != null)
            intent.putExtra("data", starts[4]);
        startActivityForResult(intent, 101);
    }

    @Override
    public void toSelectEndPoint() {
        Intent intent = new Intent(this, AddressActivity.class);
        // Same as the start picker, for the end point under request 102.
        if (ends != null)
            intent.putExtra("data", ends[4]);
        startActivityForResult(intent, 102);
    }

    @Override
    public void toLeaveMsg() {
        Intent intent = new Intent(this, RequireActivity.class);
        // Pre-fills the stored requirement text; the edited text returns under request 103.
        intent.putExtra("str_data",
                mAddOrderModel.getRequirement());
        startActivityForResult(intent, 103);
    }

    @Override
    public void toForOtherPerson(String mobilePhone, String name) {
        Intent intent = new Intent(this, ForothersActivity.class);
        // Sends phone and name as a two-element array, and the same layout comes back under
        // request 104.
        intent.putExtra("data", new String[]{mobilePhone, name});
        startActivityForResult(intent, 104);
    }

    private Runnable updateMap = new Runnable() {

        @Override
        public void run() {
            // Chooses the refit mode: the whole route when OrderManager has line data, else the
            // start point, else the current location.
            if (mOrderManager.hasLineData())
                toResetMapStatus(4);
            else if (mAddOrderModel.hasStartPoint()) {
                toResetMapStatus(2);
            } else
                toResetMapStatus(1);
        }
    };

    public void initMapStatus() {
        // Removing before posting keeps at most one refit pending. The 500 ms delay comes before
        // changeMapCenter reads view heights.
        mHandler.removeCallbacks(updateMap);
        mHandler.postDelayed(updateMap, 500);
    }

    // 1:定位到当前位置 2:定位到起点 4:显示整条路线
    @Override
    public void toResetMapStatus(int fromOrders) {
        // The pin and map target are always re-centred first. Mode 4 turns off tilt, rotate and
        // drag decoding and hides the pin; the other modes turn them back on and close any info
        // window.
        changeMapCenter();
        if (fromOrders == 4) {
            setMapGesturesEnabled(false);
            centerPointV.setVisibility(View.GONE);
        } else {
            setMapGesturesEnabled(true);
            mBaiduMap.hideInfoWindow();
            centerPointV.setVisibility(View.VISIBLE);
        }
        switch (fromOrders) {
            case 2:
                if (mAddOrderModel.hasStartPoint()) {
                    LatLng startLatLng = new LatLng(mAddOrderModel.getStartLat(),
                            mAddOrderModel.getStartLng());
                    MapUtils.updateMap(mBaiduMap, startLatLng);
                }
                break;
            case 4:
                // The route is shown only when both points exist; MapUtils fits both into the
                // visible ratio.
                if (mAddOrderModel.hasStartPoint() && mAddOrderModel.hasEndPoint()) {
                    LatLng startLatLng = new LatLng(mAddOrderModel.getStartLat(),
                            mAddOrderModel.getStartLng());
                    LatLng endLatLng = new LatLng(mAddOrderModel.getEndLat(),
                            mAddOrderModel.getEndLng());
                    List<LatLng> list = new ArrayList<LatLng>();
                    list.add(startLatLng);
                    list.add(endLatLng);
                    MapUtils.updateMap(mBaiduMap, list, mapRatioWH);
                    // One TextOptions object serves both labels; text and position are set just
                    // before each label is added.
                    TextOptions textOptions = new TextOptions().align(1, 32)
                            .fontSize(DensityUtils.dip2px(getBaseContext(), 12)).typeface(Typeface.DEFAULT_BOLD)
                            .zIndex(20).fontColor(0xff330000);
                    if (upTv == null) {
                        MarkerOptions ooA = new MarkerOptions().position(startLatLng).icon(mUpBitmap).
                                anchor(0.5f, 0.93f).zIndex(20);
                        upMarker = (Marker) (mBaiduMap.addOverlay(ooA));
                        textOptions.text(" " + mAddOrderModel.getStartPoint()).position(startLatLng);
                        upTv = (Text) mBaiduMap.addOverlay(textOptions);
                    }
                    if (offTv == null) {
                        MarkerOptions ooA = new MarkerOptions().position(endLatLng).icon(mOffBitmap).
                                anchor(0.5f, 0.93f).zIndex(20);
                        offMarker = (Marker) (mBaiduMap.addOverlay(ooA));
                        textOptions.text(" " + mAddOrderModel.getEndPoint()).position(endLatLng);
                        offTv = (Text) mBaiduMap.addOverlay(textOptions);
                    }
                }
                break;
            case 1:
                // Mode 1 also reverse-geocodes the current location with type 0. Through
                // onDecodeResponse that makes it the start point.
                if (mMobileInfoManager.getLatLng() != null) {
                    MapUtils.updateMap(mBaiduMap, mMobileInfoManager
                            .getLatLng());
                    mLatLngDecode.decodePoint(mMobileInfoManager.getLatLng(),
                            0);
                }
                break;
            default:
                break;
        }
    }

    private void setMapGesturesEnabled(boolean enabled) {
        // Turning gestures off also detaches mapChangeListener, so map moves during the route view
        // do not reverse-geocode a new start.
        UiSettings uis = mBaiduMap.getUiSettings();
        uis.setOverlookingGesturesEnabled(enabled);
        uis.setRotateGesturesEnabled(enabled);
        if (enabled)
            mBaiduMap.setOnMapStatusChangeListener(mapChangeListener);
        else
            mBaiduMap.setOnMapStatusChangeListener(null);
    }

    //监听地图移动事件
    private BaiduMap.OnMapStatusChangeListener mapChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // Each finished pan or zoom reverse-geocodes the new centre with type 1.
            mLatLngDecode.decodePoint(status.target, 1);
        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }
    };

    private Dialog empNumDialog;
    private View contentView;

    private void showEmpNumDialog(int layout) {
        // 下方弹出选择框----------------------------
        if (empNumDialog == null) {
            // The bottom sheet is built once, full screen width, from the first layout passed in.
            // Later calls reuse that content whatever layout they name.
            empNumDialog = new Dialog(this, R.style.bottomDialog);
            contentView = getLayoutInflater().inflate(layout, null);
            empNumDialog.setContentView(contentView);
            ViewGroup.LayoutParams layoutParams = contentView
                    .getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(layoutParams);
            empNumDialog.getWindow().setGravity(Gravity.BOTTOM);
            empNumDialog.getWindow().setWindowAnimations(
                    R.style.bottomDialogAnimation); // 添加动画
            empNumDialog.show(); // 显示对话框
        }
        empNumDialog.show(); // 显示对话框
    }

    @Override
    public void hideBottomDialog(View view) {
        if (empNumDialog != null && empNumDialog.isShowing())
            empNumDialog.dismiss();
    }

    NumberPicker empNumPicker;

    public void toSelectPersonNum(int maxNum, int fromPage) {
        // The picker's minimum and the button listeners are set again on every call.
        showEmpNumDialog(R.layout.empnumber);
        if (contentView != null) {
            empNumPicker = (NumberPicker) contentView.findViewById(R.id.empNumber);
            setNumberPickerDividerColor(empNumPicker);
            empNumPicker.setMinValue(1);
            ((Button) contentView.findViewById(R.id.cancel_action)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            empNumDialog.cancel();
                        }
                    });

            ((Button) contentView.findViewById(R.id.ok_action)).setOnClickListener(
                    empNumClickListener);
        }
        // Old labels are cleared before the range changes, so the picker is never left with a
        // label array shorter than its new range. Example: maxNum 4 gives labels 1人 to 4人, with
        // fromPage preselected.
        empNumPicker.setDisplayedValues(null);
        empNumPicker.setMaxValue(maxNum);
        empNumPicker.setValue(fromPage);
        String[] nums = new String[maxNum];
        for (int i = 0; i < nums.length; i++) {
            nums[i] = (i + 1) + "人";
        }
        empNumPicker.setDisplayedValues(nums);
    }

    View.OnClickListener empNumClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The picker value is the passenger count itself, since the minimum is 1 and the
            // labels only add a unit.
            int num = empNumPicker.getValue();
            mAddOrderModel.setEmpNumber(num);
            setPersonNumber();
            hideBottomDialog(view);
        }
    };

    protected void setNumberPickerDividerColor(NumberPicker timePickers) {
        // Sets the private divider colour and height of NumberPicker through reflection. If a
        // field is missing, the exception is only printed and the picker keeps its default look.
        NumberPicker picker = timePickers;
        try {
            Field selectionDivider = picker.getClass().getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);
            selectionDivider.set(picker, new ColorDrawable(getResources().getColor(R.color.gray2)));
            Field selectionDividerHeight = picker.getClass().getDeclaredField("mSelectionDividerHeight");
            selectionDividerHeight.setAccessible(true);
            selectionDividerHeight.set(picker, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void resetLineData() {
        // Copies the current starts/ends arrays into the draft; null arrays are passed on as they
        // are.
        mAddOrderModel.updateStartPoint(starts);
        mAddOrderModel.updateEndPoint(ends);
    }

    public void clearEndData() {
        // Clears the end point and removes route markers and labels, so the next route view
        // creates fresh ones. A marker is removed only while it is visible.
        ends = null;
        mAddOrderModel.updateEndPoint(null);
        if (upMarker != null && upMarker.isVisible()) {
            upMarker.remove();
            upTv.remove();
            upMarker = null;
            upTv = null;
        }
        if (offMarker != null && offMarker.isVisible()) {
            offMarker.remove();
            offTv.remove();
            offMarker = null;
            offTv = null;
        }

    }


    private void codeStartEnd(final LineAddressModel lineModel) {
        showWaiting();
        // Geocodes the start and end city/district as two requests, type 1 and type 2. Each answer
        // fills one side, and the line is applied only once both are present. If either lookup
        // fails, the waiting state ends and the line is not applied.
        AbstractAddressCode addressCode = new AbstractAddressCode() {
            @Override
            public void onCodeResponse(int type, LatLng latLng) {
                if (latLng == null) {
                    Dlog.e(TAG, "--地理编码---type:" + type + ", 错误");
                    hideWaiting();
                } else {
                    switch (type) {
                        case 1:
                            lineModel.setStartLocation(latLng);
                            break;
                        case 2:
                            lineModel.setEndLocation(latLng);
                            break;
                    }
                    if (lineModel.hasStartLocation() && lineModel.hasEndLocation()) {
                        hideWaiting();
                        mAddOrderModel.setLineInfo(lineModel);
                        // Both pages are told about the new points before line info is requested.
                        if (mAddOrderListener != null) {
                            mAddOrderListener.onStartPointBack();
                            mAddOrderListener.onEndPointBack();
                        }
                        checkPointsAndUpdate();
                    }
                }
            }
        };
        addressCode.codePoint(1, lineModel.getStartCity(), lineModel.getStartDistrict());
        addressCode.codePoint(2, lineModel.getEndCity(), lineModel.getEndDistrict());
    }

    private void changePositionByCity(final String city) {
        // Geocodes a city name with type 3. Only positive coordinates make the city itself the
        // start point, and a map refit is scheduled 500 ms later.
        AbstractAddressCode addressCode = new AbstractAddressCode() {
            @Override
            public void onCodeResponse(int type, LatLng latLng) {
                if (latLng != null && latLng.latitude > 0 && latLng.longitude > 0) {
                    mAddOrderModel.setStartLat(latLng.latitude);
                    mAddOrderModel.setStartLng(latLng.longitude);
                    mAddOrderModel.setStartPoint(city);
                    mAddOrderModel.setStartAddress(city);
                    initMapStatus();
                }
            }
        };

        addressCode.codePoint(3, city, city);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 0 stops here. The scan (111), driver line (10001) and settings requests
        // (1001–1003) are handled first, and only positive result codes reach the picker switch
        // below.
        if (resultCode == 0) {
            return;
        }
        //处理扫描结果（在界面上显示）
        if (requestCode == 111) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    Dlog.e(TAG, "--result:" + result);
                    Dlog.e(TAG, "--test---1--");
                    if (StringUtils.isSelfUrl(result)) {
                        Dlog.e(TAG, "--test---2--");
                        //风韵出行二维码
                        String paramstr = null;
                        // Example: for a URL ending in ?type=3&redeemCode=AB12, i points just past
                        // the question mark, paramstr is type=3&redeemCode=AB12, and both pairs go
                        // into params. A piece without exactly one equals sign is skipped.
                        int i = result.lastIndexOf("?") + 1;
                        if (i > 0) {
                            if (result.length() > i) {
                                paramstr = result.substring(i);
                                Dlog.e(TAG, "--paramstr:" + paramstr);
                            }
                        }

                        Map<String, String> params = new HashMap<>();
                        String[] str = paramstr == null ? new String[0] : paramstr.split("&");
                        for (String s : str) {
                            String[] st = s.split("=");
                            if (st != null && st.length == 2) {
                                params.put(st[0], st[1]);
                            }
                        }
                        Dlog.e(TAG, "--params:" + params.toString());
                        if (params.containsKey("type")) {
                            Dlog.e(TAG, "--test---3--");
                            if ("1".equals(params.get("type")) && params.containsKey("passengerId")) {
                                //乘客ID
                                toLogin(1, params.get("passengerId"));
                            } else if ("2".equals(params.get("type")) && params.containsKey("driverId")) {
                                //司机ID
                                toLogin(2, params.get("driverId"));
                            } else if ("3".equals(params.get("type")) && params.containsKey("redeemCode")) {
                                //兑换码
                                Dlog.e(TAG, "--test---4--");
                                toExchange(params.get("redeemCode"));
                            }

                        }

                    }
                } else if (bundle.getInt("result_type") == 2) {
                    LetToastUtil.showAlert(this, "解析二维码失败");
                }
            }
        } else if (requestCode == 10001) {//选择线路
            if (data != null) {
                Serializable obj = data.getSerializableExtra("data");
                if (obj instanceof LineAddressModel) {
                    codeStartEnd((LineAddressModel) obj);
                }
            }
        } else if (requestCode == 1001) {//请求精确定位权限
            if (!PermissionUtil.checkPermissions(this, LocationUtils.getLocationPers())) {
                LetToastUtil.showToast(this, "未开启精确定位权限,应用某些功能无法正常使用");
            } else {
                LetToastUtil.showToast(this, "已开启精确定位权限");
            }
            // Location is restarted after the permission screen whether or not the permission was
            // granted.
            startGetLocation();
        } else if (requestCode == 1002) {//请求精确定位
            if (!LocationUtils.isLocationEnabled(this)) {
                LetToastUtil.showToast(this, "未开启精确定位服务,应用某些功能无法正常使用");
            } else {
                LetToastUtil.showToast(this, "已开启精确定位");
            }
        } else if (requestCode == 1003) {//消息通知
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                LetToastUtil.showToast(this, "通知未开启，无法收到通知");
            } else {
                LetToastUtil.showToast(this, "通知已开启");
            }
        }

        // Activity.RESULT_OK is -1, so a page that returns RESULT_OK stops here. The pickers
        // handled below answer with 1 or 2.
        if (resultCode < 1) {
            return;
        }
        lineIsChanged = false;
        // Result 2 from either address picker carries a whole line of eight values: 0–3 for the
        // start and 4–7 for the end. Both arrays get the "city" marker at index 4 until reverse
        // geocoding replaces it, starting with the start point as type 1.
        if (resultCode == 2) {
            switch (requestCode) {
                case 101:
                case 102:
                    String[] data1 = data
                            .getStringArrayExtra("data");
                    if (data1 == null)
                        return;
                    starts = new String[5];
                    starts[0] = data1[0];
                    starts[1] = data1[1];
                    starts[2] = data1[2];
                    starts[3] = data1[3];
                    starts[4] = "city";
                    mLatLngDecode.decodePoint(new LatLng(Double.valueOf(starts[3]), Double.valueOf(starts[2])), 1);

                    ends = new String[5];
                    ends[0] = data1[4];
                    ends[1] = data1[5];
                    ends[2] = data1[6];
                    ends[3] = data1[7];
                    ends[4] = "city";
                    setStartsText();
                    setEndsText();
                    break;
            }
        }


        switch (requestCode) {
            case 101:
                // lineIsChanged is set before the result check. Result 2 returns right after, so
                // only result 1 reaches the line reset at the end.
                lineIsChanged = true;
                if (resultCode != 1) {
                    return;
                }
                String[] starts = data
                        .getStringArrayExtra("data");
                if (starts == null)
                    return;
                this.starts = starts;
                setStartsText();
                break;
            case 102:
                lineIsChanged = true;
                if (resultCode != 1)
                    return;
                String[] ends = data
                        .getStringArrayExtra("data");
                if (ends == null) {
                    return;
                }
                this.ends = ends;
                setEndsText();
                break;
            case 103:
                if (resultCode == 1) {
                    String leaveMsg = data
                            .getStringExtra("data");
                    if (leaveMsg == null)
                        return;
                    mAddOrderModel.setRequirement(leaveMsg);
                    setLeaveMsgContent();
                }
                break;
            case 104:
                if (resultCode == 1) {
                    String[] contacts = data
                            .getStringArrayExtra("data");
                    if (contacts == null)
                        return;
                    mAddOrderModel.setMobilePhone(contacts[0]);
                    mAddOrderModel.setContacts(contacts[1]);
                    setContacts();
                }
                break;
            case 10002:
                // Choosing a city updates the label, makes the city the start point and reloads
                // that city's service modules.
                String data2 = data.getStringExtra("data");
                if (!StringUtils.isEmpty(data2)) {
                    mCityTv.setText(data2);
                    changePositionByCity(data2);
                    requestCityConfig(data2);
                }
                break;
            case 105:
                updateUserInfo();
                break;
            default:
                break;
        }
        if (lineIsChanged) {
            // Start/end changes push the arrays into the draft and refetch line info for the
            // current service.
            resetLineData();
            checkPointsAndUpdate();
        }

    }

    //根据城市获取服务配置
    private void requestCityConfig(String cityName) {

        showWaiting();
        // A failed request keeps the current module list. Hiding the waiting state is left to
        // onFinally.
        Request request = RequestFactory.MobileAppBase.getCityConfig(cityName);
        JsonAdapter<JsonArrayHolder<CityServiceModel>> adapter = OKHttpClientHelper
                .getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonArrayHolder.class, CityServiceModel.class));
        Callback<JsonArrayHolder<CityServiceModel>> httpCallback = new Callback<JsonArrayHolder<CityServiceModel>>
                (new JsonParser<JsonArrayHolder<CityServiceModel>>(adapter)) {
            @Override
            public void onResponse(JsonArrayHolder<CityServiceModel> response) {
                if (response != null && response.isSuccess()) {
                    List<CityServiceModel> list;
                    // An empty result uses the default modules. A server list loses any entry with
                    // module id 0 or an empty name.
                    if (response.getResult() == null || response.getResult().size() <= 0)
                        list = CityServiceModel.createDefaultList();
                    else {
                        list = response.getResult();
                        if (list != null && list.size() > 0) {
                            for (Iterator<CityServiceModel> iter = list.iterator(); iter
                                    .hasNext(); ) {
                                CityServiceModel object = iter.next();
                                if (object.getModuleId() == 0 || StringUtils.isEmpty(object.getModuleName())) {
                                    iter.remove();
                                }
                            }
                        }
                    }
                    mCityServiceModelList.clear();
                    mCityServiceModelList.addAll(list);
                    updateCityServiceAdapter();
                }

            }

            @Override
            public void onFailure(IOException e) {
            }

            @Override
            public void onFinally() {
                super.onFinally();
                hideWaiting();
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(httpCallback);
    }

    //根据经纬度获取服务配置
    private void requestCityConfig(LatLng latLng) {

        showWaiting();
        Request request = RequestFactory.MobileAppBase.getCityConfig(latLng);
        JsonAdapter<JsonArrayHolder<CityServiceModel>> adapter = OKHttpClientHelper
                .getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonArrayHolder.class, CityServiceModel.class));
        Callback<JsonArrayHolder<CityServiceModel>> httpCallback = new Callback<JsonArrayHolder<CityServiceModel>>
                (new JsonParser<JsonArrayHolder<CityServiceModel>>(adapter)) {
            @Override
            public void onResponse(JsonArrayHolder<CityServiceModel> response) {
                if (response != null && response.isSuccess()) {
                    List<CityServiceModel> list;
                    if (response.getResult() != null && response.getResult().size() > 0)
                        list = response.getResult();
                    else
                        list = CityServiceModel.createDefaultList();
                    for (Iterator<CityServiceModel> iter = list.iterator(); iter.hasNext(); ) {
                        CityServiceModel object = iter.next();
                        if (object.getModuleId() == 0 || StringUtils.isEmpty(object.getModuleName())) {
                            iter.remove();
                        }
                    }
                    // If filtering removed every entry, this path also falls back to the default
                    // modules.
                    if (list.size() == 0)
                        list = CityServiceModel.createDefaultList();

                    mCityServiceModelList.clear();
                    mCityServiceModelList.addAll(list);
                    updateCityServiceAdapter();
                }
            }

            @Override
            public void onFailure(IOException e) {
            }

            @Override
            public void onFinally() {
                super.onFinally();
                hideWaiting();
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(httpCallback);
    }

    /**
     * After a city config reload the end point is cleared and the first tab is shown, because tab
     * indexes may now point to different modules; outIndex is looked up again in the new list.
     */
    private void updateCityServiceAdapter() {
        outIndex = -1;
        for (int i = 0; i < mCityServiceModelList.size(); i++) {
            if (mCityServiceModelList.get(i).getModuleId() == OrdersTypeEnum.OUTSIDE_CHARTERED.value) {
                outIndex = i;
            }
        }
        // The pager and the navigator are both notified, because both read mCityServiceModelList.
        mViewPager.getAdapter().notifyDataSetChanged();
        navigatorAdapter.notifyDataSetChanged();
        ends = null;
        mAddOrderModel.updateEndPoint(null);
        showTabContent(0);
    }

    //跳转到兑换页面
    private void toExchange(String data) {
        Intent intent = new Intent(this, ExchangeCodeActivity.class);
        // Opens the exchange page with the scanned redeem code filled in.
        intent.putExtra("data", data);
        startActivity(intent);
    }

    //跳转到登录页面
    private void toLogin(int type, String data) {
        // Logged in, only driver codes act: a numeric id switches to the out-of-city tab and picks
        // that driver's line, and a non-numeric id is ignored. Logged out, the id is kept as a
        // referral and the login dialog opens.
        if (AccountManager.getInstance().isLogin()) {
            if (type == 2) {
                //司机
                int driverId = -1;
                try {
                    driverId = Integer.valueOf(data);
                } catch (NumberFormatException e) {
                    driverId = -1;
                }
                if (driverId > -1) {
                    if (outIndex != -1) {
                        showTabContent(outIndex);
                        toSelectDriverLine(driverId);
                    } else {
                        LetToastUtil.showAlert(this, "当前城市不支持城际路线");
                    }
                }
            }
        } else {
            if (type == 1) {
                recommendPassenger = data;
            } else if (type == 2) {
                try {
                    recommendDriver = Integer.valueOf(data);
                } catch (NumberFormatException e) {
                }
            }
            showSendCodeDialog();
        }
    }

    private void toSelectDriverLine(int driverId) {
        // The driver id is stored in the draft before the line page opens. The chosen line returns
        // under request 10001 and is geocoded by codeStartEnd.
        mAddOrderModel.setDriverId(driverId);
        Intent intent = new Intent(this, SelectDriverLineActivity.class);
        intent.putExtra("data", driverId);
        startActivityForResult(intent, 10001);
    }

    private void setGoDate() {
        if (mAddOrderListener != null) {
            mAddOrderListener.onTimeSelected();
        }
    }

    private void setStartsText() {
        // When the draft had no start and starts now fills one, the map jumps to it in mode 2.
        // Otherwise the start is simply overwritten, with null if starts is null.
        if (starts != null && !mAddOrderModel.hasStartPoint()) {
            mAddOrderModel.updateStartPoint(starts);
            if (mAddOrderModel.hasStartPoint())
                toResetMapStatus(2);
        } else {
            mAddOrderModel.updateStartPoint(starts);
        }

        if (mAddOrderListener != null) {
            mAddOrderListener.onStartPointBack();
        }
        //起点区域变化时重新获取市内路线信息
        int adcode = KV.getInt("startAdcode");
        // Example: a start moving from an area with adcode A to one with adcode B stores B and,
        // for in-city service, refetches line info. A repeated call with B does nothing.
        if (lastStartAdcode != adcode) {
            lastStartAdcode = adcode;
            if (serviceId == OrdersTypeEnum.INSIDE.value) {
                checkPointsAndUpdate();
            }
        }
    }

    private void setEndsText() {
        mAddOrderModel.updateEndPoint(ends);
        if (mAddOrderListener != null) {
            mAddOrderListener.onEndPointBack();
        }
        mAddOrderModel.hasEndPoint();
    }

    private void setLeaveMsgContent() {
        if (mAddOrderListener != null) {
            mAddOrderListener.onLeaveMsgBack();
        }
    }

    private void setContacts() {
        if (mAddOrderListener != null) {
            // An empty contact phone falls back to the account's phone and name when a token
            // exists, so the page always gets the passenger's own details by default.
            if (StringUtils.isEmpty(mAddOrderModel.getMobilePhone())
                    && AccountManager.hasToken()) {
                mAddOrderModel
                        .setMobilePhone(AccountManager.getUserInfoModel()
                                .getMobilePhone());
                mAddOrderModel.setContacts(AccountManager.getUserInfoModel()
                        .getName());
            }

            mAddOrderListener.onContactBack(mAddOrderModel.getMobilePhone(),
                    mAddOrderModel.getContacts());
        }
    }

    private void setPersonNumber() {
        if (mAddOrderListener != null) {
            // Reports the count chosen in the bottom picker back to the order page.
            mAddOrderListener.onUpdatePersonNum(mAddOrderModel.getEmpNumber());
        }

    }

    public void checkPointsAndUpdate() {

        // Out-of-city service needs both points. In-city service requests only while there is a
        // start and no end, and sends null end coordinates. Other services request nothing.
        if (OrdersTypeEnum.OUTSIDE_CHARTERED.value == (serviceId)) {
            if (mAddOrderModel.hasStartPoint()
                    && mAddOrderModel.hasEndPoint()) {
                lineModel = new LineModel(mAddOrderModel.getStartLat() + "",
                        mAddOrderModel.getStartLng() + "",
                        mAddOrderModel.getEndLat() + "",
                        mAddOrderModel.getEndLng() + "");
                getOutCityLineInfo(lineModel);
            }
        } else if (OrdersTypeEnum.INSIDE.value == (serviceId)) {
            if (mAddOrderModel.hasStartPoint() && !mAddOrderModel.hasEndPoint()) {
                lineModel = new LineModel(mAddOrderModel.getStartLat() + "",
                        mAddOrderModel.getStartLng() + "", null, null);
                getInCityLineInfo(lineModel);
            }
        }
    }

    private AbstractLatLngDecode mLatLngDecode = new AbstractLatLngDecode() {

        @Override
        public void onDecodeResponse(String... info) {
            // Normal case: neither array is a pending line, so the result becomes the new start
            // and, if an end exists, the line is refetched. Pending line: the first result
            // replaces the start city and decodes the end; the second result, with the start no
            // longer marked, fills the end city.
            if (starts == null || !"city".equals(starts[4])) {
                if (ends == null || !"city".equals(ends[4])) {
                    starts = info;
                    // Stores the decoded city as the address page's city.
                    AddressActivity.setCity(starts[4]);
                    setStartsText();
                    if (ends != null) {
                        resetLineData();
                        checkPointsAndUpdate();
                    }
                } else {
                    ends[4] = info[4];
                }
            } else {
                starts[4] = info[4];
                if (ends != null && "city".equals(ends[4])) {
                    LatLng latLng = new LatLng(Double.valueOf(ends[3]), Double.valueOf(ends[2]));
                    mLatLngDecode.decodePoint(latLng, 2);
                }
            }
        }

        @Override
        public void onDecodeCity(String city) {
            // A non-empty decoded city different from the label updates the label and reloads
            // service modules for the cached location.
            String this_city = mCityTv.getText().toString();
            if (!StringUtils.isEmpty(city)) {
                if (!city.equals(this_city)) {
                    mCityTv.setText(city);
                    requestCityConfig(mMobileInfoManager.getLatLng());
                }
            }
        }
    };

    //司乘匹配信息
    private int pushTime = -1;
    /**
     * Ticks once a second. Example with a push time of 30: the panel shows 30, then 29 down to 1,
     * and the tick that reaches 0 stops posting and asks the server for the order's state.
     */
    private Runnable setPushTime = new Runnable() {
        @Override
        public void run() {
            pushTime--;
            if (pushTime > 0) {
                mNoticeDriverViewHolder.setTime(pushTime);
                mHandler.postDelayed(setPushTime, 1000);
            } else {
                //通知关闭，获取订单状态
                toGetRobOrderDetail();
            }
        }
    };

    public void setNoticeDriverNumData(AddOrderModel addOrderModel) {
        robAddModel = addOrderModel;
        mNoticeDriverViewHolder.setData(addOrderModel);
        // Takes the countdown length from MobileInfoManager and shows it at once; the first tick
        // comes one second later.
        pushTime = MobileInfoManager.getInstance().getOrderPushTime(2);
        mNoticeDriverViewHolder.setTime(pushTime);
        mHandler.postDelayed(setPushTime, 1000);
        mNoticeDriverViewHolder.setOrderCallback(new NoticeDriverViewHolder.CancelOrderCallback() {
            @Override
            public void cancelOrder() {
                MainFragmentActivity.this.cancelOrder();
            }
        });
        mNoticeDriverViewHolder.show();
    }

    private void toGetRobOrderDetail() {
        showWaiting();
        // Uses the submitted order's id and type.
        Request request = RequestFactory.Order.selectDetailOrder(robAddModel.getId(), robAddModel.getOrderType());
        JsonAdapter<JsonHolder<OrderDetailModel>> adapter = OKHttpClientHelper
                .getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonHolder.class, OrderDetailModel.class));
        Callback<JsonHolder<OrderDetailModel>> httpCallback = new Callback<JsonHolder<OrderDetailModel>>(new JsonParser<JsonHolder<OrderDetailModel>>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<OrderDetailModel> response) {
                hideWaiting();
                if (response != null && response.isSuccess() && response.getResult() != null) {
                    OrderDetailModel orderModel = response.getResult();
                    orderModel.setOrderType(robAddModel.getOrderType());
                    // Matched, driver-coming and on-car states hide the panel and open order
                    // details. Any other response hides the panel only. A network failure ends the
                    // waiting state but leaves the panel showing.
                    if (orderModel.getState() == OrdersStateEnum.MATCH.getValue() || orderModel.getState() == OrdersStateEnum.COME.getValue()
                            || orderModel.getState() == OrdersStateEnum.ONCAR.getValue()) {
                        mNoticeDriverViewHolder.hide();
                        toOrderDetails(new OrderModel(orderModel));
                    } else if (orderModel.getState() == OrdersStateEnum.SYSTEM_CANCEL.getValue() ||
                            orderModel.getState() == OrdersStateEnum.DRIVER_CANCEL.getValue() ||
                            orderModel.getState() == OrdersStateEnum.REGISTERUSER_CANCEL.getValue() ||
                            orderModel.getState() == OrdersStateEnum.MANAGER_CANCEL.getValue()) {
                        mNoticeDriverViewHolder.hide();
                    } else {
                        mNoticeDriverViewHolder.hide();
                    }
                } else {
                    mNoticeDriverViewHolder.hide();
                }

            }
        };

        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(httpCallback);
    }

    private void toOrderDetails(OrderModel orderModel) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("data", orderModel);
        startActivity(intent);
    }

    private void cancelOrder() {
        showWaiting();
        // Any response stops the countdown and hides the panel.
        Request request = RequestFactory.Order.cancelOrder(robAddModel.getId(), robAddModel.getOrderType());
        JsonAdapter<JsonHolder<String>> adapter = OKHttpClientHelper
                .getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonHolder.class, String.class));
        Callback<JsonHolder<String>> httpCallback = new Callback<JsonHolder<String>>(new JsonParser<JsonHolder<String>>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<String> response) {
                hideWaiting();
                mHandler.removeCallbacks(setPushTime);
                //取消通知
                mNoticeDriverViewHolder.hide();

                if (response != null && response.isSuccess()) {
                    LetToastUtil.showLongToast(MainFragmentActivity.this, "订单已取消");
                } else {
                    if (response != null && !StringUtils.isEmpty(response.getMessage())) {
                        LetToastUtil.showAlert(MainFragmentActivity.this, response.getMessage());
                        // Status 3305 with a message also opens the submitted order's details
                        // after the alert.
                        if (response.getStatus() == 3305) {
                            Intent intent = new Intent(MainFragmentActivity.this, OrderDetailsActivity.class);
                            intent.putExtra("data", new OrderModel(robAddModel));
                            startActivity(intent);
                        }
                    }
                }
            }
        };

        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(httpCallback);
    }

    private JsonAdapter<NoticeContentOrder> getNoticeOrderAdapter() {
        return OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(NoticeContentOrder.class);
    }

    //==================消息推送========================
    public void onOrderNotice(NoticeModel messageModel) {
        // Notices count only while the panel is visible. 201 hides it and offers the order
        // details, 202 and 204 end with a no-driver alert, and 203 updates the notified-driver
        // count read from the JSON body.
        Dlog.e(TAG, "---onOrderNotice-threadName:" + Thread.currentThread().getName());
        if (!mNoticeDriverViewHolder.isVisible())
            return;
        switch (messageModel.getType()) {
            case 201://司机已接单
                if (robAddModel != null) {
                    mNoticeDriverViewHolder.hide();
                    mHandler.removeCallbacks(setPushTime);
                    LetToastUtil.showAlert(this, "司机已接单",
                            new Runnable() {

                                @Override
                                public void run() {
                                    toOrderDetails(new OrderModel(robAddModel));
                                }
                            });
                }
                break;
            case 204://无司机接单
            case 202:
                mHandler.removeCallbacks(setPushTime);
                mNoticeDriverViewHolder.hide();
                LetToastUtil.showAlert(this, "没有司机接单");
                break;
            case 203://正在通知多少
                Dlog.e(TAG, "---messageModel:" + messageModel.toString());
                NoticeContentOrder orderBody = null;
                try {
                    // A body that fails to parse leaves the shown count as it was.
                    orderBody = getNoticeOrderAdapter().fromJson(messageModel.getBody());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (orderBody != null) {
                    mNoticeDriverViewHolder.updateNum(orderBody.getNoticeNo() + "");
                }
                break;
        }
    }

    /**
     * //////////////////////////////////地图车辆显示////////////////////////////////////////////////
     */

    private static final long NEAR_CARS_TIME = 10 * 1000;
    /**
     * The poll runs only for in-city and taxi services, and only with a positive-coordinate fix on
     * the map. Any other service cancels pending polls and clears the car markers.
     */
    private Runnable getCarsRun = new Runnable() {
        @Override
        public void run() {
            //开始获取司机信息
            if (OrdersTypeEnum.INSIDE.value == serviceId || OrdersTypeEnum.TAXI.value == serviceId) {
                MyLocationData locData = mBaiduMap.getLocationData();
                if (locData != null && locData.latitude > 0 && locData.longitude > 0) {
                    getNearCars(new LatLng(locData.latitude, locData.longitude));
                }
            } else {
                mHandler.removeCallbacks(getCarsRun);
                showNearCars(null);
            }
        }
    };
    private List<EntitiesBean> carList;
    private List<EntitiesBean> mCarBeanList = new LinkedList<>();
    /**
     * Markers are matched to cars across polls through EntitiesBean's equals and hashCode.
     */
    private Map<EntitiesBean, Marker> carMarkerMap = new LinkedHashMap<>();

    ///////////////////////////////////获取车辆信息//////////////////////////////////////////////////
    private void getNearCars(LatLng latLng) {
        // Pending polls are removed before each request, so only one cycle runs. The next poll is
        // posted only from onResponse, so a failed request ends the cycle until showTabService
        // runs it again.
        mHandler.removeCallbacks(getCarsRun);
        if (latLng == null || latLng.longitude <= 0 || latLng.latitude <= 0)
            return;

        String location = latLng.latitude + "," + latLng.longitude;
        if (carBitmap == null)
            carBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_car);
        Request request = RequestFactory.BaiduTrack.searchArround(location);
        JsonAdapter<TrackEntityResults> adapter = OKHttpClientHelper
                .getInstance().getMOSHI()
                .adapter(TrackEntityResults.class);
        Callback<TrackEntityResults> httpCallback = new Callback<TrackEntityResults>(new JsonParser<TrackEntityResults>(adapter)) {
            @Override
            public void onResponse(TrackEntityResults response) {
                // A response arriving after destroy must not touch the map.
                if (isDestroyed())
                    return;
                if (response != null && response.getStatus() == 0) {
                    carList = response.getEntities();
                    filterCarListByTabIndex(carList);
                    showNearCars(carList);
                    // A car type chosen in OrderManager (non-zero) hides every other car type
                    // after each refresh.
                    if (mOrderManager!=null){
                        if (mOrderManager.getCarTypeId()!=0){
                            onlyShowCarType(mOrderManager.getCarTypeId());
                        }
                    }
                } else {
                    showNearCars(null);
                }
                mHandler.postDelayed(getCarsRun, NEAR_CARS_TIME);
            }

            @Override
            public void onFailure(IOException e) {}

        };

        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(httpCallback);
    }

    //过滤：只保留未接单且符合当前服务类型的车辆
    private void filterCarListByTabIndex(List<EntitiesBean> carList) {
        if (carList != null && carList.size() > 0) {
            for (Iterator<EntitiesBean> iter = carList.iterator(); iter
                    .hasNext(); ) {
                EntitiesBean object = iter.next();
                // Only cars with receipt state 0 stay. In-city service then drops car type 4, and
                // taxi service keeps only car type 4.
                if (object.getReceiptState() != 0) {
                    iter.remove();
                    continue;
                }

                if (serviceId == OrdersTypeEnum.INSIDE.value) {
                    if (object.getCarType() == 4) {
                        iter.remove();
                    }
                } else if (serviceId == OrdersTypeEnum.TAXI.value) {
                    if (object.getCarType() != 4) {
                        iter.remove();
                    }
                }
            }
        }

    }

    //只显示预约车辆类型
    public void onlyShowCarType(int carType) {
        // Works on the markers currently on the map, and does nothing while the last poll returned
        // no cars.
        if (carList != null && carList.size() > 0) {
            for (EntitiesBean model : carMarkerMap.keySet()) {
                if (model.getCarType() != carType) {
                    carMarkerMap.get(model).setVisible(false);
                } else {
                    carMarkerMap.get(model).setVisible(true);
                }
            }
        }
    }

    /////////////////////////////////地图车辆显示2///////////////////////////////////////////////////
    private BitmapDescriptor mUpBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_get_up);
    private BitmapDescriptor mOffBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_get_off);

    private synchronized void showNearCars(List<EntitiesBean> list) {
        // Compares the new list with the existing markers. Markers of cars no longer listed are
        // removed, new cars get markers, and moved cars are repositioned, rotated and shown again.
        // A null or empty list removes every marker.
        mCarBeanList.clear();
        Marker marker;
        if (list != null && list.size() > 0) {
            mCarBeanList.addAll(list);
            EntitiesBean model;
            Iterator<EntitiesBean> iter = carMarkerMap.keySet().iterator();
            while (iter.hasNext()) {
                model = iter.next();
                if (!mCarBeanList.contains(model)) {
                    Marker marker1 = carMarkerMap.get(model);
                    marker1.remove();
                    iter.remove();
                }
            }
            for (int i = 0; i < mCarBeanList.size(); i++) {
                model = mCarBeanList.get(i);
                LatestLocationBean latestLocationBean = model.getLatest_location();
                LatLng latLng = new LatLng(latestLocationBean.getLatitude(), latestLocationBean.getLongitude());
                marker = carMarkerMap.get(model);
                if (marker == null) {
                    MarkerOptions options = new MarkerOptions().position(latLng).icon(carBitmap).
                            anchor(0.5f, 0.5f).rotate(360 - latestLocationBean.getDirection() % 360).zIndex(20);
                    marker = (Marker) (mBaiduMap.addOverlay(options));
                    carMarkerMap.put(model, marker);
                } else {
                    LatLng m = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                    if (m.latitude != latLng.latitude || latLng.longitude != m.longitude) {
                        marker.setPosition(latLng);
                        marker.setRotate(360 - latestLocationBean.getDirection() % 360);
                        marker.setVisible(true);
                    }
                }
            }
        } else {
            EntitiesBean model;
            Iterator<EntitiesBean> iter = carMarkerMap.keySet().iterator();
            while (iter.hasNext()) {
                model = iter.next();
                marker = carMarkerMap.get(model);
                marker.remove();
                iter.remove();
            }
            carMarkerMap.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back in order step 2 returns to step 1. Otherwise the first press shows a toast and a
        // second press within 2000 ms finishes. The key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (OrderManager.getInstance().getOrderStep() == 2) {
                mOrderManager.toStep1();
            } else {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void changeTopToStep2() {
        // Step 2 swaps the drawer button for a back arrow; step 1 swaps them back and also hides
        // the hint bar.
        mMine.setVisibility(View.GONE);
        mBack.setVisibility(View.VISIBLE);
    }

    public void changeTopToStep1() {
        mBack.setVisibility(View.GONE);
        mMine.setVisibility(View.VISIBLE);
        orderAddHintV.setVisibility(View.GONE);
    }

    @Override
    public void pubClick(View view) {
        // The top-bar back arrow acts only in order step 2.
        if (view.getId() == R.id.back) {
            if (OrderManager.getInstance().getOrderStep() == 2) {
                mOrderManager.toStep1();
            }
        }
    }
}
