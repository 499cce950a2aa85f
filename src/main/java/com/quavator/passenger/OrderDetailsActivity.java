/*
 * Shows one ride order on a Baidu map together with its driver, state hint, fare and payment
 * actions, and keeps the screen current while it is open. The order id and type come from the
 * launching Intent. initData fetches the order detail, and its callback sets each panel by order
 * state; when the state changes, toResetMapStatus redraws the routes and reframes the map.
 * mHandler drives polling of the driver's location every 5 seconds and of the running price every
 * 30 seconds. Reloads are also triggered by EventBus order notices, by the rating screen's result
 * and by successful payments, each of which sets RESULT_OK for the caller.
 */
package com.quavator.passenger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.Point;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TransportMode;
import com.quavator.base.BaseActivity;
import com.quavator.bdmap.service.LocationService;
import com.quavator.bdmap.util.MapUtils;
import com.quavator.bdmap.util.overlayutil.DrivingTrackOverlay;
import com.quavator.bdmap.util.overlayutil.MyDrivingRouteOverlay;
import com.quavator.fycommon.enums.OrdersStateEnum;
import com.quavator.fycommon.enums.OrdersTypeEnum;
import com.quavator.fycommon.model.WebActionModel;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.listener.PayWayListener;
import com.quavator.manager.MobileInfoManager;
import com.quavator.message.OrderNoticeEvent;
import com.quavator.model.baidu.EntitiesBean;
import com.quavator.model.baidu.LatestLocationBean;
import com.quavator.model.baidu.TrackEntityResults;
import com.quavator.model.httpModel.BaiduRoutModel;
import com.quavator.model.httpModel.CancelNumModel;
import com.quavator.model.httpModel.CarModel;
import com.quavator.model.httpModel.DriverModel;
import com.quavator.model.httpModel.JsonArrayHolder;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.OrderArriveModel;
import com.quavator.model.httpModel.OrderDepartModel;
import com.quavator.model.httpModel.OrderDetailModel;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.model.httpModel.PriceResultModel;
import com.quavator.model.httpModel.ReadyPayAliResult;
import com.quavator.model.httpModel.ReadyPayWxResult;
import com.quavator.passenger.wxapi.WXPayEntryActivity;
import com.quavator.util.AlipayUtils;
import com.quavator.util.DateUtil;
import com.quavator.util.DensityUtils;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own RoutePlanSearch listener, using only driving results, and as the PayWayListener
 * that OrderPaySelectDialog calls back through toPayByAli or toPayByWx.
 */
public class OrderDetailsActivity extends BaseActivity implements OnGetRoutePlanResultListener, PayWayListener {

    @BindView(R.id.cancel_action_tv)
    TextView mCancelActionTv;
    @BindView(R.id.baidu_map_v)
    MapView mBaiduMapV;
    @BindView(R.id.message_to_driver_v)
    LinearLayout mMessageToDriverV;
    @BindView(R.id.tel_to_driver_v)
    LinearLayout mTelToDriverV;
    @BindView(R.id.customer_service_v)
    LinearLayout mCustomerServiceV;
    @BindView(R.id.driver_name_tv)
    TextView mDriverNameTv;
    /**
     * initData writes driver.getRated() into this view.
     */
    @BindView(R.id.driver_phone_tv)
    TextView mDriverScroeTv;
    @BindView(R.id.driver_info_v)
    RelativeLayout mDriverInfoV;
    @BindView(R.id.to_pay_btn)
    Button mToPayBtn;
    @BindView(R.id.to_evaluate_btn)
    Button mToEvaluateBtn;
    /**
     * Its height is subtracted from the map height in changeMapCenter, because this panel covers
     * the lower part of the map. It is made visible after the first successful detail load.
     */
    @BindView(R.id.order_info_lv)
    ViewGroup mOrderInfoLv;
    @BindView(R.id.cost_detail_v)
    LinearLayout mCostDetailV;
    @BindView(R.id.divider_line)
    View mDividerLine;
    @BindView(R.id.final_cost_v)
    LinearLayout mFinalCostV;
    @BindView(R.id.coupon_lab)
    TextView mCouponLab;
    @BindView(R.id.coupon_content)
    TextView mCouponContent;
    @BindView(R.id.cost_total_content)
    TextView mCostTotalContent;
    @BindView(R.id.cost_total_lab)
    TextView mCostTotalLab;
    @BindView(R.id.cost_price_pay_v)
    ConstraintLayout mCostPricePayV;
    /**
     * Shown read-only with the stored rating once the order is RATED, and hidden in the ARRIVE and
     * PAY states.
     */
    @BindView(R.id.rated)
    RatingBar mRatingBar;
    @BindView(R.id.driver_car_num_tv)
    TextView mDriverCarNumTv;
    @BindView(R.id.car_type_tv)
    TextView mCarTypeTv;
    @BindView(R.id.order_info_hint)
    TextView mOrderInfoHint;
    @BindView(R.id.order_type_name_tv)
    TextView mOrderTypeNameTv;
    @BindView(R.id.map_location_btn)
    ImageButton mMapLocationBtn;
    @BindView(R.id.order_time_tv)
    TextView mOrderTimeTv;
    @BindView(R.id.final_cost_tv)
    TextView mFinalCostTv;
    @BindView(R.id.progress_price_tv)
    TextView mProgressPriceTv;
    /**
     * Spins while a running-price request for an INSIDE order is in flight, and tapping it forces
     * an immediate price refresh.
     */
    @BindView(R.id.progress_price_refresh_iv)
    ImageView mProgressPriceRefreshIv;
    @BindView(R.id.order_time_v)
    ViewGroup mOrderTimeV;
    @BindView(R.id.progress_price_v)
    RelativeLayout mProgressPriceV;

    /**
     * mLatLng is the phone's latest position from the location listener. It is used by resetMap as
     * the only point to frame when there is no car, route or stop point.
     */
    private BaiduMap mBaiduMap;
    private LatLng mLatLng;
    /**
     * Starts at the int default of 0, so the first loaded order triggers a map reset unless its
     * state value is 0. After that, only a change of state triggers a reset.
     */
    private int lastOrderState;
    /**
     * Driver id taken from the detail's driver object. getDriverLocation does nothing while this
     * is still 0.
     */
    private int driverId;

    /**
     * Holds the order id and type from the Intent. Each request in this class, except the payment
     * calls, is keyed on these two values, so the object must be non-null before initData runs.
     */
    private OrderModel mModel;
    /**
     * Null until the first successful detail response. Click handlers, payment calls and notice
     * handlers read it without waiting for that load.
     */
    private OrderDetailModel mDetailModel;
    /**
     * Created on the first successful driving-route result and reused afterwards. Its points are
     * added to the set that resetMap frames.
     */
    private MyDrivingRouteOverlay drivingOverlay;
    private LocationService locService;


    private Marker upMarker;
    private Marker offMarker;
    /**
     * The driver's car marker, added by the first successful location poll and moved on each later
     * poll. Its position becomes the route start in the COME and ONCAR states.
     */
    private Marker carMarker;
    private BDAbstractLocationListener listener;

    /**
     * The two text overlays also serve as guards, so the pickup and drop-off markers and labels
     * are added only once however often setStartEnd runs.
     */
    private Text upTv;
    private Text offTv;

    /**
     * Draws the recorded driving trace of a finished order. filterDrivingTrak removes it when the
     * order is in any other state.
     */
    private DrivingTrackOverlay mTrackOverlay;
    /**
     * Set by filterDrivingTrak when a valid depart-to-arrive time range exists. filterSearchRoute
     * then skips planning a route for finished orders so the trace is shown instead.
     */
    private boolean hasTrack;
    /**
     * False until the first successful detail load. Each later load sets RESULT_OK, so the caller
     * learns that the order was refreshed here.
     */
    private boolean loaded;
    /**
     * The one-shot receiver for the WeChat Pay result. Only one is registered at a time, and
     * onDestroy unregisters it if it is still pending.
     */
    private BroadcastReceiver payBr;
    private RotateAnimation rotateAnimation;
    private OrderPaySelectDialog paySelectDialog;

    /**
     * Bound to the main looper, so every runnable posted here (map reset, reload, price and driver
     * polling) runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * The width-to-height ratio of the visible map area, which is the map minus the info panel. It
     * stays 1.0 until changeMapCenter first measures the views.
     */
    private float mapRatioWH = 1.0f;
    /**
     * Frames the map around the points relevant to the current order state. It recomputes the
     * visible-area ratio first, so updateMap uses the current layout. Removing a null cLatLng is a
     * no-op, because a null position is never added to the list.
     */
    private Runnable resetMap = new Runnable() {
        @Override
        public void run() {
            changeMapCenter();
            if (mDetailModel != null) {
                List<LatLng> pointsList = new ArrayList<>();
                LatLng cLatLng = null;
                if (carMarker != null) {
                    cLatLng = carMarker.getPosition();
                    pointsList.add(cLatLng);
                }
                if (routeSP != null) {
                    pointsList.add(routeSP);
                }
                if (routeEP != null) {
                    pointsList.add(routeEP);
                }
                // The phone's own location is used only when there is no car, route start or route
                // end.
                if (pointsList.size() == 0 && mLatLng != null) {
                    pointsList.add(mLatLng);
                }
                if (drivingOverlay != null && drivingOverlay.getPointList() != null && drivingOverlay.getPointList().size() > 0) {
                    pointsList.addAll(drivingOverlay.getPointList());
                }
                if (mTrackOverlay != null && mTrackOverlay.getPointList() != null && mTrackOverlay.getPointList().size() > 0) {
                    pointsList.addAll(mTrackOverlay.getPointList());
                }
                // Before a driver is on the way, the car is dropped so the view covers only the
                // planned trip.
                if (OrdersStateEnum.RESERVE.getValue() == mDetailModel.getState() || OrdersStateEnum.MATCH.getValue() == mDetailModel.getState()) {
                    pointsList.remove(cLatLng);
                    MapUtils.updateMap(mBaiduMap, pointsList, mapRatioWH);
                } else if (OrdersStateEnum.COME.getValue() == mDetailModel.getState() || OrdersStateEnum.READY_GO.getValue() == mDetailModel.getState()) {
                    // While the driver heads to the pickup, the destination is dropped so the view
                    // covers the car, the pickup and the route between them.
                    if (cLatLng != null) {
                        pointsList.remove(endPoint);
                        MapUtils.updateMap(mBaiduMap, pointsList, mapRatioWH);
                    } else {
                        pointsList.remove(cLatLng);
                        MapUtils.updateMap(mBaiduMap, pointsList, mapRatioWH);
                    }
                } else if (OrdersStateEnum.ONCAR.getValue() == mDetailModel.getState() && cLatLng != null) {
                    pointsList.remove(startPoint);
                    pointsList.remove(endPoint);
                    MapUtils.updateMap(mBaiduMap, pointsList, mapRatioWH);
                } else {
                    pointsList.remove(cLatLng);
                    MapUtils.updateMap(mBaiduMap, pointsList, mapRatioWH);
                }
            } else if (MobileInfoManager.getInstance().getLatLng() != null) {
                MapUtils.updateMap(mBaiduMap, MobileInfoManager.getInstance().getLatLng());
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        ButterKnife.bind(this);
        initIntentData();
        initMapView();
        // The waiting indicator is hidden in initData's response and failure callbacks.
        showWaiting();
        // Registered before the first load, so order notices received during the load are not
        // lost. updateOrder still ignores them until mDetailModel is set.
        regEvenBus();

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the MapView as the Baidu map SDK requires. It then redraws
        // routes and reframes the map, because the layout or the order may have changed while
        // paused.
        if (mBaiduMapV != null) {
            mBaiduMapV.onResume();
            toResetMapStatus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBaiduMapV != null) {
            mBaiduMapV.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Each handler runnable is removed and then set to null. Network callbacks that are still
        // in flight check these fields for null before rescheduling, so polling stops after the
        // activity is gone.
        super.onDestroy();
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (paySelectDialog != null) {
            paySelectDialog.dismiss();
        }
        if (payBr != null) {
            // The WeChat receiver is still pending only if no payment result arrived.
            // Unregistering it avoids leaking the receiver.
            unregisterReceiver(payBr);
            payBr = null;
        }
        if (updateDataRun != null) {
            mHandler.removeCallbacks(updateDataRun);
            updateDataRun = null;
        }
        mHandler.removeCallbacks(getPriceRunnable);
        getPriceRunnable = null;
        if (mBaiduMapV != null) {
            mHandler.removeCallbacks(resetMap);
            resetMap = null;
            // Stops location updates that startGetLocation began on the shared LocationService,
            // and detaches this activity's listener from it.
            locService.unregisterListener(listener);
            locService.stop();

            mHandler.removeCallbacks(getDrLoc);
            getDrLoc = null;
            mBaiduMapV.onDestroy();
        }
        unRegEvenBus();
    }

    /**
     * Takes the order from the "data" extra. When that is absent, it builds a minimal OrderModel
     * from the orderId and orderType query parameters of the launch URI. A missing or non-numeric
     * parameter makes Integer.valueOf throw.
     */
    private void initIntentData() {
        mModel = (OrderModel) getIntent().getSerializableExtra("data");
        if (mModel == null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String url = uri.toString();
                String orderId = uri.getQueryParameter("orderId");
                String orderType = uri.getQueryParameter("orderType");
                mModel = new OrderModel();
                mModel.setId(Integer.valueOf(orderId));
                mModel.setOrderType(Integer.valueOf(orderType));
            }
        }
    }


    /**
     * Moves the map's target point to the middle of the area above the info panel and records that
     * area's aspect ratio. For example, a 1080x1600 map with a 600 px panel and 20dp = 60 px gives
     * h = (1600 - 600 + 60) / 2 = 530 and a ratio of 1080 / 1000 = 1.08.
     */
    public void changeMapCenter() {
        int originalLvH = mOrderInfoLv.getHeight();
        int h = (mBaiduMapV.getHeight() - originalLvH + DensityUtils.dip2px(this, 20)) / 2;
        mapRatioWH = ((float) mBaiduMapV.getWidth()) / (mBaiduMapV.getHeight() - originalLvH);
        setMapStatusData(h);
    }

    /**
     * The trace is handled before the route because filterDrivingTrak sets hasTrack, and
     * filterSearchRoute reads hasTrack to decide whether a finished order still needs a planned
     * route.
     */
    private void updateRouteLine() {
        if (mDetailModel != null) {
            int due = mDetailModel.getState();
            filterDrivingTrak(due);
            filterSearchRoute(due);
        }
    }

    private LatLng routeSP;
    private LatLng routeEP;
    private LatLng startPoint;
    private LatLng endPoint;

    /**
     * Routes are refreshed at once, while reframing waits 500 ms. Repeated calls in that window
     * collapse into a single resetMap run, which also gives route results and layout time to
     * settle.
     */
    private void toResetMapStatus() {
        updateRouteLine();
        mHandler.removeCallbacks(resetMap);
        mHandler.postDelayed(resetMap, 500);
    }

    private void setMapStatusData(int h) {
        // Does nothing before the map has a status. The status is set only when the target's y
        // value differs, so repeated resets do not issue redundant map updates.
        if (mBaiduMap.getMapStatus() == null) return;
        MapStatus.Builder builder = new MapStatus.Builder();
        android.graphics.Point p = mBaiduMap.getMapStatus().targetScreen;
        if (p.y != h) {
            p.set(p.x, h);
            builder.targetScreen(p);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    /**
     * Adds the pickup and drop-off markers, each with a bold label, at the order's coordinates.
     * startPoint and endPoint are refreshed on every call, but the overlays are created once. One
     * TextOptions instance is reused: it is filled with the start text, added, then changed to the
     * end text and added again.
     */
    private void setStartEnd() {
        TextOptions textOption = new TextOptions()
                .align(1, 32)
                .fontSize(DensityUtils.dip2px(getBaseContext(), 12))
                .typeface(Typeface.DEFAULT_BOLD)
                .zIndex(20)
                .fontColor(0xFF330000);

        if (mDetailModel.hasStartPoint()) {
            startPoint = new LatLng(mDetailModel.getStartLat(), mDetailModel.getStartLng());
            if (upTv == null) {
                MarkerOptions oUp = new MarkerOptions()
                        .position(startPoint)
                        .icon(mUpBitmap)
                        .anchor(0.5f, 0.93f).zIndex(20);

                upMarker = (Marker) (mBaiduMap.addOverlay(oUp));

                // A leading space keeps the label text from touching the marker icon.
                textOption
                        .text(" " + mDetailModel.getStartPoint())
                        .position(startPoint);
                upTv = (Text) mBaiduMap.addOverlay(textOption);
            }
        }
        if (mDetailModel.hasEndPoint()) {
            endPoint = new LatLng(mDetailModel.getEndLat(), mDetailModel.getEndLng());
            if (offTv == null) {
                MarkerOptions oOff = new MarkerOptions()
                        .position(endPoint)
                        .icon(mOffBitmap)
                        .anchor(0.5f, 0.93f).zIndex(20);
                offMarker = (Marker) (mBaiduMap.addOverlay(oOff));

                textOption
                        .text(" " + mDetailModel.getEndPoint())
                        .position(endPoint);
                offTv = (Text) mBaiduMap.addOverlay(textOption);
            }
        }
    }

    /**
     * Chooses the start and end of the planned driving route by order state. Finished orders
     * (ARRIVE, PAY, RATED) plan stop to stop only when no recorded trace is available. RESERVE and
     * MATCH plan pickup to destination, COME plans car to pickup, and ONCAR plans car to
     * destination.
     */
    private void filterSearchRoute(int due) {
        if (OrdersStateEnum.ARRIVE.getValue() == due || OrdersStateEnum.PAY.getValue() == due || OrdersStateEnum.RATED.getValue() == due) {
            if (!hasTrack) {
                if (mDetailModel.hasStartPoint()) {
                    routeSP = new LatLng(mDetailModel.getStartLat(), mDetailModel.getStartLng());
                }
                if (mDetailModel.hasEndPoint()) {
                    routeEP = new LatLng(mDetailModel.getEndLat(), mDetailModel.getEndLng());
                }
                addSearchRoute();
            }
        } else {
            if (OrdersStateEnum.RESERVE.getValue() == due || OrdersStateEnum.MATCH.getValue() == due) {
                if (mDetailModel.hasStartPoint()) {
                    routeSP = new LatLng(mDetailModel.getStartLat(), mDetailModel.getStartLng());
                }
                if (mDetailModel.hasEndPoint()) {
                    routeEP = new LatLng(mDetailModel.getEndLat(), mDetailModel.getEndLng());
                }
            }
            // Without a car marker, routeSP keeps its earlier value, such as the pickup from the
            // MATCH stage, until the first location poll arrives.
            if (OrdersStateEnum.COME.getValue() == due) {
                if (carMarker != null) {
                    routeSP = carMarker.getPosition();
                }
                if (mDetailModel.hasStartPoint()) {
                    routeEP = new LatLng(mDetailModel.getStartLat(), mDetailModel.getStartLng());
                }
            }
            if (OrdersStateEnum.ONCAR.getValue() == due) {
                if (carMarker != null) {
                    routeSP = carMarker.getPosition();
                }
                if (mDetailModel.hasEndPoint()) {
                    routeEP = new LatLng(mDetailModel.getEndLat(), mDetailModel.getEndLng());
                }
            }
            // States not matched above, such as READY_GO, reuse whatever routeSP and routeEP
            // already hold.
            addSearchRoute();
        }
    }

    /**
     * Needs both ends. In the COME state it also asks the Baidu web route service for a distance
     * and time estimate, which getRoutes shows as the hint text.
     */
    private void addSearchRoute() {
        if (routeSP != null && routeEP != null) {
            searchRoutePlan(routeSP, routeEP);
            if (mDetailModel.getState() == OrdersStateEnum.COME.getValue()) {
                getRoutes(routeSP, routeEP);
            }
        }
    }

    /**
     * For finished orders, requests the driver's recorded trace between the depart and arrive
     * times, and returns early if either record or time string is missing. The entity id is the
     * detail's driverId, or the driver object's id when that is 0.
     */
    private void filterDrivingTrak(int due) {
        if (OrdersStateEnum.ARRIVE.getValue() == due || OrdersStateEnum.PAY.getValue() == due || OrdersStateEnum.RATED.getValue() == due) {
            if (mDetailModel.getDepart() == null || mDetailModel.getArrive() == null) {
                return;
            }
            OrderDepartModel depart = mDetailModel.getDepart();
            OrderArriveModel arrive = mDetailModel.getArrive();
            if (StringUtils.isEmpty(depart.getDepartTime()) || StringUtils.isEmpty(arrive.getArriveTime())) {
                return;
            }
            int entityId = mDetailModel.getDriverId();
            if (entityId == 0 && mDetailModel.getDriver() != null) {
                entityId = mDetailModel.getDriver().getId();
            }

            // DateUtil returns milliseconds, and the trace request takes epoch seconds. For
            // example, 1,500,000,000,000 ms becomes 1,500,000,000 s.
            long startTime = DateUtil.getTimeMillis(depart.getDepartTime()) / 1000;
            long endTime = DateUtil.getTimeMillis(arrive.getArriveTime()) / 1000;
            // A zero or reversed time range leaves hasTrack false, so filterSearchRoute plans a
            // stop-to-stop route instead.
            if (startTime > 0 && endTime > startTime) {
                hasTrack = true;
                searchDrivingTrak(entityId, startTime, endTime);
            } else {
                hasTrack = false;
            }
        } else {
            // A running order must not show a trace, so any trace overlay left from an earlier
            // state is removed.
            if (mTrackOverlay != null) {
                mTrackOverlay.removeFromMap();
            }
        }
    }

    private HistoryTrackRequest historyTrackRequest;
    LBSTraceClient mTraceClient;

    /**
     * The trace entity is addressed by the driver id as text, together with the fixed tag and
     * service id passed here. The response is handled in mTrackListener.
     */
    private void searchDrivingTrak(int entityId, long startTime, long endTime) {
        initTrackRequest(1, 142298L, "" + entityId, startTime, endTime);
        mTraceClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
    }

    /**
     * Asks for a processed, map-matched trace in driving mode, with denoising, vacuating, a 50 m
     * radius threshold, driving supplement, ascending order and bd09ll output, matching the
     * coordinates used by the map. A new LBSTraceClient is created each time a trace is requested.
     */
    private void initTrackRequest(int tag, long serviceId, String driverCode, long startTime, long endTime) {
        historyTrackRequest = new HistoryTrackRequest(tag, serviceId, driverCode);
        ProcessOption processOption = new ProcessOption();

        processOption.setRadiusThreshold(50);
        processOption.setTransportMode(TransportMode.driving);
        processOption.setNeedDenoise(true);
        processOption.setNeedVacuate(true);
        processOption.setNeedMapMatch(true);
        historyTrackRequest.setProcessOption(processOption);
        historyTrackRequest.setSupplementMode(SupplementMode.driving);
        SortType sortType = SortType.asc;
        historyTrackRequest.setSortType(sortType);
        CoordType coordType = CoordType.bd09ll;
        historyTrackRequest.setCoordTypeOutput(coordType);
        boolean simpleReturn = true;
        historyTrackRequest.setProcessed(simpleReturn);
        historyTrackRequest.setServiceId(serviceId);
        historyTrackRequest.setEntityName(driverCode);
        historyTrackRequest.setStartTime(startTime);
        historyTrackRequest.setEndTime(endTime);
        mTraceClient = new LBSTraceClient(this);
    }

    /**
     * On status 0, the overlay is created lazily and filled with the trace. The pickup and
     * drop-off markers are moved to the trace's first and last points so they line up with it. Any
     * other status falls back to a planned route between whatever routeSP and routeEP hold.
     */
    private OnTrackListener mTrackListener = new OnTrackListener() {
        @Override
        public void onHistoryTrackCallback(HistoryTrackResponse response) {
            int status = response.getStatus();
            if (status == 0) {
                if (mTrackOverlay == null) {
                    mTrackOverlay = new DrivingTrackOverlay(mBaiduMap);
                }
                Point spoint = response.getStartPoint();
                Point epoint = response.getEndPoint();
                if (spoint != null && upMarker != null && epoint != null && offMarker != null) {
                    upMarker.setPosition(new LatLng(spoint.getLocation().latitude, spoint.getLocation().longitude));
                    offMarker.setPosition(new LatLng(epoint.getLocation().latitude, epoint.getLocation().longitude));
                }
                mTrackOverlay.setData(response);
                mTrackOverlay.addToMap();
            } else {
                addSearchRoute();
            }
        }
    };

    /**
     * Opens at zoom 15, centered on the last stored phone location when there is one, enables the
     * my-location layer and starts location updates.
     */
    private void initMapView() {
        mBaiduMap = mBaiduMapV.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        if (MobileInfoManager.getInstance().getLatLng() != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(MobileInfoManager.getInstance().getLatLng(), 15));
        } else {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        }
        mBaiduMap.setMyLocationEnabled(true);
        startGetLocation();

    }

    private RoutePlanSearch mSearch;

    /**
     * Creates the search object once and routes its results to this activity. Only drivingSearch
     * is used, so onGetDrivingRouteResult is the only handler with a body.
     */
    private void searchRoutePlan(LatLng startPlace, LatLng endPlace) {
        if (mSearch == null) {
            mSearch = RoutePlanSearch.newInstance();
            mSearch.setOnGetRoutePlanResultListener(this);
        }
        PlanNode start = PlanNode.withLocation(startPlace);
        PlanNode end = PlanNode.withLocation(endPlace);

        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(start).to(end));
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // An ambiguous address result is dropped. Other errors also fall through without drawing,
        // so the previous route overlay stays on the map.
        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (drivingOverlay == null) {
                drivingOverlay = new MyDrivingRouteOverlay(mBaiduMap);
            }
            // Only the first returned route line is drawn, and setData replaces the overlay's
            // previous line.
            DrivingRouteLine routeLine = drivingRouteResult.getRouteLines().get(0);
            drivingOverlay.setData(routeLine);
            drivingOverlay.addToMap();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Stops the shared service before changing its options, so the new options take effect on
     * start. It asks for battery-saving mode and bd09ll coordinates, the system the map and trace
     * requests use.
     */
    private void startGetLocation() {
        if (locService == null) {
            locService = LocationService.getInstance(this);
        }
        locService.stop();
        LocationClientOption option = locService.getDefaultLocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        locService.setLocationOption(option);
        listener = new BDAbstractLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // 161: network location, 66: offline location
                if (location != null && (location.getLocType() == 161 || location.getLocType() == 66)) {
                    mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // Publishing the position to MobileInfoManager feeds the next map open, the
                    // resetMap fallback and the arrival-distance check in getDriverLocation.
                    MobileInfoManager.getInstance().setLatLng(mLatLng);
                    mBaiduMap.setMyLocationEnabled(true);
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(location.getDirection())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .build();
                    mBaiduMap.setMyLocationData(locData);
                }
            }
        };
        locService.registerListener(listener);
        locService.start();
    }

    /**
     * Loads the order detail and rebuilds the screen from it. Success requires a non-null holder
     * with isSuccess and a result, and both failure and success hide the waiting indicator. Any
     * pending updateDataRun is removed first, so a manual or notice-driven reload does not also
     * leave a scheduled one behind.
     */
    private void initData() {
        mHandler.removeCallbacks(updateDataRun);
        Request request = RequestFactory.Order.selectDetailOrder(mModel.getId(), mModel.getOrderType());
        JsonAdapter<JsonHolder<OrderDetailModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, OrderDetailModel.class));
        Callback<JsonHolder<OrderDetailModel>> callback = new Callback<JsonHolder<OrderDetailModel>>(new JsonParser<JsonHolder<OrderDetailModel>>(adapter)) {

            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<OrderDetailModel> holder) {
                hideWaiting();
                if (holder != null && holder.isSuccess() && holder.getResult() != null) {
                    mDetailModel = holder.getResult();
                    if (mDetailModel != null) {
                        // The order type is copied from the launch model onto the detail, and so
                        // is the type name when the server leaves it empty. Payment requests read
                        // the type from mDetailModel.
                        mDetailModel.setOrderType(mModel.getOrderType());
                        mOrderTimeTv.setText(mDetailModel.getGoDate());
                        if (StringUtils.isEmpty(mDetailModel.getOrderTypeStr())) {
                            mDetailModel.setOrderTypeStr(mModel.getOrderTypeStr());
                        }

                        mOrderTypeNameTv.setText(mDetailModel.getOrderTypeStr());


                        // Runs until both stop points are known. The guards inside setStartEnd
                        // keep the markers from being added twice.
                        if (startPoint == null || endPoint == null) {
                            setStartEnd();
                        }

                        DriverModel driver = mDetailModel.getDriver();

                        if (driver != null) {
                            driverId = driver.getId();
                            // Driver polling is started only once. After that, getDriverLocation
                            // reschedules itself while the order stays in COME, READY_GO or ONCAR.
                            if ((mDetailModel.getState() == OrdersStateEnum.COME.getValue() || mDetailModel.getState() == OrdersStateEnum.READY_GO.getValue() || mDetailModel.getState() == OrdersStateEnum.ONCAR.getValue()) && !hasDriverLocation) {
                                getDriverLocation();
                            }

                            mDriverNameTv.setText(driver.getShortName());
                            mDriverScroeTv.setText(driver.getRated() + "");
                            CarModel car = driver.getCar();
                            if (car != null) {
                                mDriverCarNumTv.setText(car.getVehicleNo());
                                mCarTypeTv.setText(car.getBrand());
                            }
                            mDriverInfoV.setVisibility(View.VISIBLE);
                            mTelToDriverV.setVisibility(View.VISIBLE);
                        } else {
                            mDriverInfoV.setVisibility(View.GONE);
                            mTelToDriverV.setVisibility(View.GONE);
                        }
                        // Only a RESERVE order always shows the cancel action. In MATCH, cancel is
                        // shown only for INSIDE and TAXI orders, which matches what onViewClicked
                        // allows.
                        if (OrdersStateEnum.RESERVE.getValue() == mDetailModel.getState()) {
                            mCancelActionTv.setVisibility(View.VISIBLE);

                            mOrderInfoHint.setText(getString(R.string.order_find_driver_hint));
                            mOrderInfoHint.setVisibility(View.VISIBLE);
                            mOrderTimeV.setVisibility(View.VISIBLE);
                        } else {
                            mCancelActionTv.setVisibility(View.GONE);

                            if (OrdersStateEnum.MATCH.getValue() == mDetailModel.getState()) {
                                mOrderInfoHint.setText(getString(R.string.order_wait_hint));
                                mOrderInfoHint.setVisibility(View.VISIBLE);
                                mOrderTimeV.setVisibility(View.VISIBLE);
                                if (OrdersTypeEnum.INSIDE.getValue() == mDetailModel.getOrderType() || OrdersTypeEnum.TAXI.getValue() == mDetailModel.getOrderType()) {
                                    mCancelActionTv.setVisibility(View.VISIBLE);
                                }
                            } else if (OrdersStateEnum.COME.getValue() == mDetailModel.getState()) {
                                mOrderInfoHint.setText(getString(R.string.order_comming_hint));
                                mOrderInfoHint.setVisibility(View.VISIBLE);
                                mOrderTimeV.setVisibility(View.VISIBLE);
                            } else if (OrdersStateEnum.READY_GO.getValue() == mDetailModel.getState()) {
                                mOrderInfoHint.setText(getString(R.string.order_ready_go_hint));
                                mOrderInfoHint.setVisibility(View.VISIBLE);
                                mOrderTimeV.setVisibility(View.VISIBLE);
                            } else if (OrdersStateEnum.ONCAR.getValue() == mDetailModel.getState()) {
                                mOrderInfoHint.setVisibility(View.GONE);
                                // Only INSIDE orders poll a live price. TAXI orders show a fixed
                                // hint about meter charging instead.
                                if (OrdersTypeEnum.INSIDE.getValue() == mModel.getOrderType()) {
                                    getCurrentPrice(mModel.getId(), mModel.getOrderType());
                                } else if (OrdersTypeEnum.TAXI.getValue() == mModel.getOrderType()) {
                                    mOrderInfoHint.setText("按计价器收费");
                                    mOrderInfoHint.setVisibility(View.VISIBLE);
                                }
                                mOrderTimeV.setVisibility(View.VISIBLE);
                            } else if (OrdersStateEnum.ARRIVE.getValue() == mDetailModel.getState() || OrdersStateEnum.PAY.getValue() == mDetailModel.getState() || OrdersStateEnum.RATED.getValue() == mDetailModel.getState()) {
                                mTelToDriverV.setVisibility(View.GONE);
                                mProgressPriceV.setVisibility(View.GONE);
                                mOrderTimeV.setVisibility(View.GONE);
                                mCostPricePayV.setVisibility(View.VISIBLE);
                                mOrderInfoHint.setVisibility(View.GONE);
                                mCostTotalContent.setText(mDetailModel.getPayableMoney() + "元");
                                if (mDetailModel.getCouponMoney() > 0) {
                                    mCouponContent.setText(mDetailModel.getCouponMoney() + "元");
                                } else {
                                    mCouponContent.setText(null);
                                }

                                mFinalCostTv.setText(StringUtils.getMoneyStr(mDetailModel.getPayMoney()));

                                // ARRIVE offers payment, PAY offers rating through onPayed, and
                                // RATED shows the stored rating read-only.
                                if (OrdersStateEnum.ARRIVE.getValue() == mDetailModel.getState()) {
                                    mToEvaluateBtn.setVisibility(View.GONE);
                                    mRatingBar.setVisibility(View.GONE);
                                    mToPayBtn.setVisibility(View.VISIBLE);

                                } else if (OrdersStateEnum.PAY.getValue() == mDetailModel.getState()) {
                                    onPayed();
                                } else if (OrdersStateEnum.RATED.getValue() == mDetailModel.getState()) {
                                    mToPayBtn.setVisibility(View.GONE);
                                    mToEvaluateBtn.setVisibility(View.GONE);

                                    mRatingBar.setVisibility(View.VISIBLE);
                                    mRatingBar.setRating(mDetailModel.getRated());
                                    mRatingBar.setIsIndicator(true);
                                }
                            } else if (OrdersStateEnum.MANAGER_CANCEL.getValue() == mDetailModel.getState() || OrdersStateEnum.REGISTERUSER_CANCEL.getValue() == mDetailModel.getState() || OrdersStateEnum.DRIVER_CANCEL.getValue() == mDetailModel.getState() || OrdersStateEnum.SYSTEM_CANCEL.getValue() == mDetailModel.getState()) {
                                LetToastUtil.showAlert(OrderDetailsActivity.this, "订单已被取消", new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                });
                            } else {
                                mOrderInfoHint.setVisibility(View.GONE);
                                mOrderInfoHint.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The map is reframed only when the state changes, not on every poll-driven
                    // reload, so the user's own panning is not undone each time.
                    if (lastOrderState != mDetailModel.getState()) {
                        toResetMapStatus();
                        lastOrderState = mDetailModel.getState();
                    }
                    if (loaded) {
                        setResult(Activity.RESULT_OK);
                    } else {
                        loaded = true;
                    }
                    // The info panel is revealed only after the first successful load.
                    if (mOrderInfoLv.getVisibility() != View.VISIBLE) {
                        mOrderInfoLv.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Posted by getDriverLocation when the car is near the phone in the COME state, so the order
     * detail is reloaded 10 seconds later.
     */
    private Runnable updateDataRun = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };

    /**
     * Used by the retry after a failed price request and by the 30-second poll.
     */
    private Runnable getPriceRunnable = new Runnable() {
        @Override
        public void run() {
            getCurrentPrice(mModel.getId(), mModel.getOrderType());
        }
    };

    /**
     * Fetches the running price for an in-progress order and spins the refresh icon during the
     * request. Only INSIDE orders send the request. A pending poll is removed first, so a manual
     * refresh and the timer never stack.
     */
    private void getCurrentPrice(int orderId, int orderType) {
        mHandler.removeCallbacks(getPriceRunnable);
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            rotateAnimation.setRepeatCount(Animation.INFINITE);

        }
        mProgressPriceRefreshIv.startAnimation(rotateAnimation);
        Request request = RequestFactory.CarLineService.getInLineCurrentPrice(orderId);
        if (orderType == OrdersTypeEnum.INSIDE.getValue()) {

            JsonAdapter<JsonHolder<PriceResultModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, PriceResultModel.class));
            Callback<JsonHolder<PriceResultModel>> callback = new Callback<JsonHolder<PriceResultModel>>(new JsonParser<JsonHolder<PriceResultModel>>(adapter)) {

                @Override
                public void onFailure(IOException e) {
                    if (getPriceRunnable != null) {
                        // A failed request retries after 30 seconds. The null check stops retries
                        // once onDestroy has cleared the runnable.
                        mHandler.postDelayed(getPriceRunnable, (long) (1000 * 30));
                    }
                }

                @Override
                public void onFinally() {
                    super.onFinally();
                    if (rotateAnimation != null) {
                        // The spinning icon is cleared in onFinally, so it stops on both success
                        // and failure.
                        mProgressPriceRefreshIv.clearAnimation();
                    }
                }

                @Override
                public void onResponse(JsonHolder<PriceResultModel> holder) {
                    if (holder != null && holder.isSuccess()) {
                        PriceResultModel model = holder.getResult();
                        if (model != null && model.getPrice() > 0) {
                            // Only the appended unit character is styled. For example, if
                            // getMoneyStr gives "23.5", then s = 4 and the grey, 0.65-size span
                            // covers index 4 to 5, which is just the unit character.
                            StringBuilder builder = new StringBuilder(StringUtils.getMoneyStr(model.getPrice()));
                            int s = builder.length();
                            String con = builder.append("元").toString();
                            SpannableString ss = new SpannableString(con);

                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_lab)), s, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new RelativeSizeSpan(0.65f), s, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            mProgressPriceTv.setText(ss);
                            mProgressPriceV.setVisibility(View.VISIBLE);
                            // The next poll is scheduled only after a successful response with a
                            // positive price. A zero price, or a non-success holder, ends the
                            // polling.
                            mHandler.postDelayed(getPriceRunnable, (long) (1000 * 30));
                        }
                    }
                    // A status of 3302 triggers a full detail reload, whatever the success flag
                    // says.
                    if (holder != null && holder.getStatus() == 3302) {
                        initData();
                    }
                }
            };
            OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
        }
    }

    /**
     * Set on the first driver-location request, so initData starts the polling only once.
     */
    boolean hasDriverLocation = false;

    private Runnable getDrLoc = new Runnable() {
        @Override
        public void run() {
            getDriverLocation();
        }
    };

    /**
     * Polls the driver's latest tracked position and moves the car marker to it, then replans the
     * route from there. It needs a non-zero driverId. Failures retry every 5 seconds, and
     * successes reschedule only while the order is in COME, READY_GO or ONCAR.
     */
    private void getDriverLocation() {
        mHandler.removeCallbacks(getDrLoc);
        if (driverId != 0) {
            hasDriverLocation = true;
            Request request = RequestFactory.BaiduTrack.searchLocationById(driverId);
            JsonAdapter<TrackEntityResults> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(TrackEntityResults.class);
            Callback<TrackEntityResults> callback = new Callback<TrackEntityResults>(new JsonParser<TrackEntityResults>(adapter)) {

                @Override
                public void onFailure(IOException e) {
                    if (getDrLoc != null) {
                        mHandler.postDelayed(getDrLoc, 1000 * 5);
                    }
                }


                @Override
                public void onResponse(TrackEntityResults model) {
                    // Only status 0 with at least one entity counts. The first entity is taken as
                    // the driver's.
                    if (model != null && model.getStatus() == 0) {
                        if (model.getEntities() != null && model.getEntities().size() > 0) {
                            EntitiesBean bean = model.getEntities().get(0);
                            LatestLocationBean lb = bean.getLatest_location();
                            LatLng lt = new LatLng(lb.getLatitude(), lb.getLongitude());
                            if (carMarker == null) {
                                MarkerOptions oB = new MarkerOptions()
                                        .position(lt)
                                        .icon(carBitmap)
                                        .anchor(0.5f, 0.5f)
                                        .rotate(360 - lb.getDirection() % 360)
                                        .zIndex(20);

                                carMarker = (Marker) (mBaiduMap.addOverlay(oB));
                            } else {
                                carMarker.setPosition(lt);
                                carMarker.setRotate(360 - lb.getDirection() % 360);
                            }
                            // With the new car position, filterSearchRoute sets routeSP from the
                            // marker in the COME and ONCAR states, so the planned route starts
                            // from where the car is now.
                            updateRouteLine();
                            if (mDetailModel.getState() == OrdersStateEnum.COME.getValue()) {
                                // When MapUtils.getZoom for the phone and the car, plus one,
                                // reaches 21, the car is treated as close enough to schedule a
                                // detail reload 10 seconds later.
                                if ((MapUtils.getZoom(MobileInfoManager.getInstance().getLatLng(), lt) + 1) >= 21) {
                                    mHandler.postDelayed(updateDataRun, 1000 * 10);
                                }
                            }

                            // Stops rescheduling once onDestroy has cleared getDrLoc, or once the
                            // order has moved out of the three driving states.
                            if (getDrLoc != null) {
                                if ((mDetailModel.getState() == OrdersStateEnum.COME.getValue() || mDetailModel.getState() == OrdersStateEnum.READY_GO.getValue() || mDetailModel.getState() == OrdersStateEnum.ONCAR.getValue())) {

                                    mHandler.postDelayed(getDrLoc, 1000 * 5);
                                }
                            }
                        }
                    }
                }
            };
            OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
        }
    }






    /**
     * Marker icons for the pickup, drop-off and car, loaded once when the activity is created.
     */
    private BitmapDescriptor mUpBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_get_up);
    private BitmapDescriptor mOffBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_get_off);

    private BitmapDescriptor carBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_car);




    /**
     * Asks the Baidu web route service for the trip from start to end, passing each point as
     * "lat,lng". It uses the separate Baidu HTTP client, and only the first route is read.
     */
    private void getRoutes(@NonNull LatLng start, @NonNull LatLng end) {
        Request request = RequestFactory.Baidu.getRouts(start.latitude + "," + start.longitude, end.latitude + "," + end.longitude);
        JsonAdapter<JsonArrayHolder<BaiduRoutModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonArrayHolder.class, BaiduRoutModel.class));
        Callback<JsonArrayHolder<BaiduRoutModel>> callback = new Callback<JsonArrayHolder<BaiduRoutModel>>(new JsonParser<JsonArrayHolder<BaiduRoutModel>>(adapter)) {

            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonArrayHolder<BaiduRoutModel> holder) {
                hideWaiting();
                if (holder == null) return;
                if (holder.isSuccess()) {
                    List<BaiduRoutModel> ms = holder.getResult();
                    if (ms != null && ms.size() > 0) {
                        BaiduRoutModel model = ms.get(0);
                        // Both values are rounded up. For example, 12,345 m gives 13 km, and 4,000
                        // s gives ceil(66.7) = 67 minutes, shown as 1 hour and 7 minutes. A zero
                        // part is left out of the text.
                        int distanceKm = (int) Math.ceil(model.getDistance().getValue() / 1000.0);
                        int durationMin = (int) Math.ceil(model.getDuration().getValue() / 60.0);
                        // The state is checked again because the order may have left COME while
                        // the request was in flight.
                        if (mDetailModel.getState() == OrdersStateEnum.COME.getValue()) {
                            int hours = durationMin / 60;
                            int minute = durationMin % 60;
                            StringBuilder timeTipsStr = new StringBuilder();
                            if (hours > 0) {
                                timeTipsStr.append(hours);
                                timeTipsStr.append("小时");
                            }
                            if (minute > 0) {
                                timeTipsStr.append(minute);
                                timeTipsStr.append("分");
                            }
                            mOrderInfoHint.setText("司机距您约" + distanceKm + "公里,大概" + timeTipsStr + "后到达");
                        }
                    }
                }
            }
        };
        OKHttpClientHelper.getBaiduHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Used for cancels after a driver is matched. It first fetches a description from the server
     * and shows it as a confirm dialog, and only confirmation calls cancelForceOrder. No dialog
     * appears if the request fails, returns no result, returns an empty description, or the
     * activity is already destroyed.
     */
    private void toCancelInsideOrder(int orderid, int ordertype) {
        showWaiting();
        Request request = RequestFactory.Order.getCancelNum(ordertype);
        JsonAdapter<JsonHolder<CancelNumModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, CancelNumModel.class));
        Callback<JsonHolder<CancelNumModel>> callback = new Callback<JsonHolder<CancelNumModel>>(new JsonParser<JsonHolder<CancelNumModel>>(adapter)) {

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFinally() {
                super.onFinally();
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<CancelNumModel> holder) {
                if (holder == null || !holder.isSuccess()) return;
                CancelNumModel model = holder.getResult();
                if (model == null || isDestroyed()) return;
                int num = model.getNum();
                String confirmText = model.getDes();
                if (StringUtils.isEmpty(confirmText)) return;
                LetToastUtil.showAlert(OrderDetailsActivity.this, confirmText, new Runnable() {
                    @Override
                    public void run() {
                        cancelForceOrder(orderid, ordertype);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Used for orders still in RESERVE. It asks for confirmation locally, then calls cancelOrder,
     * while the negative button only dismisses the dialog.
     */
    private void toCancelOrders(final int orderid, final int ordertype) {
        LetToastUtil.showAlert(this, "是否取消订单?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelOrder(orderid, ordertype);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null);
    }

    /**
     * On success, hides the cancel action, sets RESULT_OK and closes the screen. Otherwise it
     * toasts the server's message and stays open.
     */
    private void cancelOrder(int orderid, int ordertype) {
        showWaiting();
        Request request = RequestFactory.Order.cancelOrder(orderid, ordertype);
        JsonAdapter<JsonHolder<String>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, String.class));
        Callback<JsonHolder<String>> callback = new Callback<JsonHolder<String>>(new JsonParser<JsonHolder<String>>(adapter)) {

            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<String> holder) {
                hideWaiting();
                if (holder.isSuccess()) {
                    LetToastUtil.showToast(OrderDetailsActivity.this, "订单取消成功");
                    mCancelActionTv.setVisibility(View.GONE);

                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    LetToastUtil.showToast(OrderDetailsActivity.this, holder.getMessage());
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    private void cancelForceOrder(int orderid, int ordertype) {
        Request request = RequestFactory.Order.cancelForceOrder(orderid, ordertype);
        // No request can be built for some inputs. The check comes before showWaiting, so the
        // indicator is never left showing.
        if (request == null) return;
        showWaiting();
        JsonAdapter<JsonHolder<String>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, String.class));
        Callback<JsonHolder<String>> callback = new Callback<JsonHolder<String>>(new JsonParser<JsonHolder<String>>(adapter)) {

            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<String> holder) {
                hideWaiting();
                if (holder.isSuccess()) {
                    LetToastUtil.showToast(OrderDetailsActivity.this, "订单取消成功");
                    mCancelActionTv.setVisibility(View.GONE);

                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    LetToastUtil.showToast(OrderDetailsActivity.this, holder.getMessage());
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Routes every bound click. Payment and tapping the driver's phone rely on mDetailModel being
     * loaded, and the cancel and cost actions use the launch model's id and type.
     */
    @OnClick({R.id.cancel_action_tv, R.id.cost_detail_v, R.id.customer_service_v, R.id.map_location_btn, R.id.message_to_driver_v, R.id.progress_price_refresh_iv, R.id.tel_to_driver_v, R.id.to_evaluate_btn, R.id.to_pay_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.customer_service_v:
                telPhoneTo(Uri.parse("tel:" + getString(R.string.help_telephone)));
                break;
            case R.id.tel_to_driver_v:
                telPhoneTo(Uri.parse("tel:" + mDetailModel.getDriver().getTelephone()));
                break;
            case R.id.cancel_action_tv:
                // RESERVE orders take the simple confirm path. MATCH or COME orders of INSIDE or
                // TAXI type take the server-described path. Cancel does nothing in any other case.
                if (mDetailModel != null) {
                    if (OrdersStateEnum.RESERVE.getValue() == mDetailModel.getState()) {
                        toCancelOrders(mModel.getId(), mModel.getOrderType());
                    } else {
                        if ((mModel.getOrderType() == OrdersTypeEnum.INSIDE.getValue() || mModel.getOrderType() == OrdersTypeEnum.TAXI.getValue()) && (OrdersStateEnum.MATCH.getValue() == mDetailModel.getState() || OrdersStateEnum.COME.getValue() == mDetailModel.getState())) {
                            toCancelInsideOrder(mModel.getId(), mModel.getOrderType());
                        }
                    }
                }
                break;
            case R.id.to_pay_btn:
                // The dialog is created once with this activity as its listener. setData runs
                // after show, so the dialog gets the latest detail each time it opens.
                if (paySelectDialog == null) {
                    paySelectDialog = new OrderPaySelectDialog(this, R.style.base_dialog);
                    paySelectDialog.setPayWayListener(this);
                }
                paySelectDialog.show();
                paySelectDialog.setData(mDetailModel);
                break;
            case R.id.to_evaluate_btn:
                Intent intent = new Intent(this, RatedActivity.class);
                intent.putExtra("data", mModel);
                // The request code 10001 is matched in onActivityResult to reload the order after
                // rating.
                startActivityForResult(intent, 10001);
                break;
            case R.id.progress_price_refresh_iv:
                getCurrentPrice(mModel.getId(), mModel.getOrderType());
                break;
            case R.id.map_location_btn:
                // Runs the framing immediately, without the 500 ms delay used by toResetMapStatus.
                resetMap.run();
                break;
            case R.id.cost_detail_v:
                WebActionModel actionModel = MobileInfoManager.getInstance().getWebModelByBean("price_detail");
                if (actionModel != null && !StringUtils.isEmpty(actionModel.getUrl())) {
                    // Fills the ${orderId} and ${orderType} placeholders in the configured
                    // price-detail URL template before opening it in WebActivity.
                    actionModel.setUrl(actionModel.getUrl().replace("${orderId}", mModel.getId() + "").replace("${orderType}", mModel.getOrderType() + ""));
                    Intent intentW = new Intent(this, WebActivity.class);
                    intentW.putExtra("webBean", actionModel);
                    startActivity(intentW);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the rating screen triggers a reload with the waiting indicator.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    showWaiting();
                    initData();
                    break;
            }
        }
    }

    private void telPhoneTo(Uri uri) {
        if (uri != null) {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            Intent call = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(call);
        }
    }

    /**
     * Asks the server to prepare an Alipay payment, then starts the Alipay SDK with the returned
     * query string. The SDK result comes back through showData.
     */
    @Override
    public void toPayByAli() {
        Request request = RequestFactory.Platform.replayPayAli(mDetailModel.getId(), mDetailModel.getOrderType(), 1);

        JsonAdapter<JsonHolder<ReadyPayAliResult>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, ReadyPayAliResult.class));
        Callback<JsonHolder<ReadyPayAliResult>> callback = new Callback<JsonHolder<ReadyPayAliResult>>(new JsonParser<JsonHolder<ReadyPayAliResult>>(adapter)) {

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onResponse(JsonHolder<ReadyPayAliResult> holder) {
                if (holder == null) return;
                if (holder.isSuccess()) {
                    ReadyPayAliResult readyPayAliResult = holder.getResult();
                    AlipayUtils.payMoney(OrderDetailsActivity.this, readyPayAliResult.getQueryString(), cback);
                } else {
                    LetToastUtil.showLongToast(OrderDetailsActivity.this, holder.getMessage());
                }
            }
        };

        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Reports a completed WeChat payment to the server. On success, the state is set to PAY
     * locally and the pay button is swapped for the rate button without a reload.
     */
    private void postPayWxResult() {
        showWaiting();
        Request request = RequestFactory.Platform.postPayWeixin(mDetailModel.getId(), mDetailModel.getOrderType());
        JsonAdapter<JsonHolder<String>> adapter = OKHttpClientHelper.getInstance().getMyStringAdapter();
        Callback<JsonHolder<String>> callback = new Callback<JsonHolder<String>>(new JsonParser<JsonHolder<String>>(adapter)) {
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFinally() {
                super.onFinally();
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<String> model) {

                if (model != null && model.isSuccess()) {
                    LetToastUtil.showToast(OrderDetailsActivity.this, "支付成功");
                    setResult(Activity.RESULT_OK);
                    mDetailModel.setState(OrdersStateEnum.PAY.getValue());
                    onPayed();
                } else if (model != null && !StringUtils.isEmpty(model.getMessage())) {
                    LetToastUtil.showToast(OrderDetailsActivity.this, model.getMessage());
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Shared by the PAY state in initData and by both payment-confirmation callbacks.
     */
    private void onPayed() {
        mToPayBtn.setVisibility(View.GONE);
        mRatingBar.setVisibility(View.GONE);
        mToEvaluateBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The Alipay counterpart of postPayWxResult, with the same success handling.
     */
    private void postPayAliResult() {
        showWaiting();
        Request request = RequestFactory.Platform.postPayAli(mDetailModel.getId(), mDetailModel.getOrderType());

        JsonAdapter<JsonHolder<String>> adapter = OKHttpClientHelper.getInstance().getMyStringAdapter();
        Callback<JsonHolder<String>> callback = new Callback<JsonHolder<String>>(new JsonParser<JsonHolder<String>>(adapter)) {

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFinally() {
                super.onFinally();
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<String> model) {
                if (model != null && model.isSuccess()) {
                    LetToastUtil.showToast(OrderDetailsActivity.this, "支付成功");
                    setResult(Activity.RESULT_OK);
                    mDetailModel.setState(OrdersStateEnum.PAY.getValue());
                    onPayed();
                } else if (model != null && !StringUtils.isEmpty(model.getMessage())) {
                    LetToastUtil.showToast(OrderDetailsActivity.this, model.getMessage());
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Returns silently when WeChat is not installed. Otherwise it registers the result receiver
     * before requesting the prepay parameters, so the result broadcast cannot arrive before there
     * is a receiver. The server fields are then copied into a PayReq and sent through the WeChat
     * SDK.
     */
    @Override
    public void toPayByWx() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(OrderDetailsActivity.this, null);
        msgApi.registerApp(getString(R.string.wx_app_id));
        if (!MobileInfoManager.getInstance().isWXAppInstalled(OrderDetailsActivity.this, msgApi)) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavator.passenger.WEIXIN_PAY_RESPONSE");
        // Replacing an earlier receiver keeps only one active if the user starts payment twice.
        if (payBr != null) {
            unregisterReceiver(payBr);
        }
        payBr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing errCode defaults to -2, so it is handled like the cancel branch. Only
                // 0 leads to server confirmation, and other codes are shown in the failure toast.
                int code = intent.getIntExtra("errCode", -2);
                if (code == 0) {
                    postPayWxResult();
                } else if (code == -2) {
                    LetToastUtil.showToast(OrderDetailsActivity.this, "支付取消");
                } else {
                    LetToastUtil.showToast(OrderDetailsActivity.this, "支付失败：" + code);
                }
                // The receiver unregisters itself after the first result, and payBr is cleared so
                // onDestroy does not unregister it again.
                unregisterReceiver(payBr);
                payBr = null;
            }
        };
        WXPayEntryActivity.registerPayReceiver(this, payBr, filter);
        Request request = RequestFactory.Platform.replayPayWeixin(mDetailModel.getId(), mDetailModel.getOrderType(), 1);

        JsonAdapter<JsonHolder<ReadyPayWxResult>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, ReadyPayWxResult.class));
        Callback<JsonHolder<ReadyPayWxResult>> callback = new Callback<JsonHolder<ReadyPayWxResult>>(new JsonParser<JsonHolder<ReadyPayWxResult>>(adapter)) {

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onResponse(JsonHolder<ReadyPayWxResult> holder) {
                if (holder == null) return;
                if (holder.isSuccess()) {
                    ReadyPayWxResult wxPayStr = holder.getResult();
                    PayReq request = new PayReq();
                    request.appId = wxPayStr.getAppid();
                    request.partnerId = wxPayStr.getPartnerid();
                    request.prepayId = wxPayStr.getPrepayid();
                    request.packageValue = wxPayStr.getPackageX();
                    request.nonceStr = wxPayStr.getNoncestr();
                    request.timeStamp = wxPayStr.getTimestamp();
                    request.sign = wxPayStr.getSign();

                    msgApi.sendReq(request);
                } else {
                    LetToastUtil.showLongToast(OrderDetailsActivity.this, holder.getMessage());
                }
            }
        };

        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Handles the Alipay SDK result after the base class declines the flag. Only the resultStatus
     * value compared below triggers server confirmation. Any other status is still consumed by
     * returning true, with no message shown.
     */
    @Override
    public boolean showData(int resultFlag, String... arrays) {
        if (super.showData(resultFlag, arrays)) {
            return true;
        }
        JSONObject jsonObject = StringUtils.toJSONObject(arrays[0]);
        if (resultFlag == R.id.alipay_order_pay) {
            String resultStatus = jsonObject.optString("resultStatus");
            if ("9000".equals(resultStatus)) {
                postPayAliResult();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reacts to order notices on the main thread for this order only. Notices for other orders,
     * and notices that arrive before the detail has loaded, are ignored. Types 201 and 205 to 209
     * reload the order, and 210 shows the cancel alert.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrder(OrderNoticeEvent event) {
        if (event == null) return;
        OrderDetailModel model = event.getObjData();
        if (mDetailModel == null || model.getId() != mDetailModel.getId()) return;
        int type = event.getType();
        switch (type) {
            case 201:
            case 205:
            case 206:
            case 207:
            case 208:
            case 209:
                onOrderStateChange(model);
                break;
            case 210:
                onOrderCancel(model);
                break;
            default:
                // Unknown notice types return here, so their system notification is left in place.
                return;
        }
        // Once a notice has been handled, its pushed notification is removed. A notification id of
        // 0 means there is none to remove.
        if (event.getNotifactionId() != 0) {
            XGPushManager.cancelNotifaction(this, event.getNotifactionId());
        }
    }

    /**
     * Registering is guarded, so repeated calls never register this activity twice.
     */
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

    /**
     * The id check repeats updateOrder's check, so direct callers also affect only this order.
     */
    public void onOrderStateChange(OrderDetailModel model) {
        if (model.getId() == mDetailModel.getId()) {
            showWaiting();
            initData();
        }
    }

    /**
     * Shows the same cancel alert as initData's cancel branch. Closing it sets RESULT_OK and
     * finishes the activity.
     */
    public void onOrderCancel(OrderDetailModel model) {
        if (model.getId() == mDetailModel.getId()) {
            LetToastUtil.showAlert(OrderDetailsActivity.this, "订单已被取消", new Runnable() {
                @Override
                public void run() {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }
}
