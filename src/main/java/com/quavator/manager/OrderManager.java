/*
 * Singleton that drives the multi-step order form on the passenger home screen. It keeps one
 * shared AddOrderModel, swaps fragments inside the activity's tab_content container, and pushes
 * model values into injected views when the activity reports changes through the AddOrderListener
 * callbacks. Step 1 shows a route, business or travel fragment for the current tab. toStep2 shows
 * the car-type or taxi fragment once route data arrives through updateOutData, updateInData or
 * onEndPointBack. setMainActivity must run before any step or fragment method, because those
 * methods use mActivity and mFragmentManager; coupons are fetched per line over HTTP, then
 * filtered locally.
 */
package com.quavator.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavator.base.BaseFragment;
import com.quavator.fycommon.enums.OrdersTypeEnum;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.listener.AddOrderListener;
import com.quavator.model.AddOrderModel;
import com.quavator.model.httpModel.InCityLineModel;
import com.quavator.model.httpModel.JsonArrayHolder;
import com.quavator.model.httpModel.LineCarTypesBean;
import com.quavator.model.httpModel.LinePriceBean;
import com.quavator.model.httpModel.OrderCouponModel;
import com.quavator.model.httpModel.OutCityLineModel;
import com.quavator.passenger.MainFragmentActivity;
import com.quavator.passenger.R;
import com.quavator.passenger.fragment.AddBusinessOrderFragment;
import com.quavator.passenger.fragment.AddCarTypeFragment;
import com.quavator.passenger.fragment.AddRouteFragment;
import com.quavator.passenger.fragment.AddTaxiOrderFragment;
import com.quavator.passenger.fragment.AddTravelOrderFragment;
import com.quavator.util.DateUtil;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 订单管理类
 */
public class OrderManager implements AddOrderListener {

    /**
     * Holds an OrdersTypeEnum value; every branch in this class compares it against the enum's
     * value field.
     */
    private int tabIndex;//当前的订单类型
    /**
     * Starts at -1 until toStep1 sets 1 or toStep2 sets 2; onRestoreInstanceState puts 0 here when
     * the bundle has no saved step.
     */
    private int orderStep = -1;//当前切换到的步骤
    /**
     * Volatile so that getInstance's double-checked locking never hands another thread a partly
     * built instance.
     */
    private static volatile OrderManager sOrderManager;
    private FragmentManager mFragmentManager;
    /**
     * The model object itself is never replaced; clearAddData only resets its fields, so callers
     * that keep the reference from getAddOrderModel stay in sync.
     */
    private AddOrderModel mAddOrderModel = new AddOrderModel();
    private MainFragmentActivity mActivity;//当前的首页

    /**
     * The tab shown by the last changeOrderType(int, boolean) call; it decides whether a switch
     * only refreshes data or runs a fragment transaction.
     */
    private int oldTabIndex;

    /**
     * 预约时间
     */
    private SwitchCompat mTimeSwitch;

    /**
     * Injected by setStartTimeTv and possibly null; onTimeSelected does nothing until it is set,
     * and the other injected views are handled the same way.
     */
    private TextView mStartTimeTv;

    private LinearLayout mStartTimeLv;

    private ImageButton mReturnPointBtn;//返回按钮
    private LinearLayout mStartPointLv;
    private TextView mStartPointTv;//起点

    private LinearLayout mEndPointLv;
    private TextView mEndPoint;//终点

    private TextView mGoPinTv;//拼车
    private TextView mGoBaoTv;//包车

    private Button mSubmitBtn;//提交订单

    private LinearLayout mOrderRouteV;
    /**
     * 步骤2
     */
    private LinearLayout mOrderCarType;//车型选择
    private LinearLayout mGoTypeV;
    private RecyclerView mRecyclerV;
    private TextView mPriceTv;//当前价格
    private TextView mPriceExtraTv;//展开算法

    //行程单
    private TextView mTimeNowTv;//立即－出发时间＋
    private TextView mTimeSetTv;//定制出发时间＋
    private TextView mPersonNumTv;//人数＋
    private TextView mPersonContactTv;//乘车人
    private TextView mLeaveMsgTv;//给司机留言

    //碎片管理
    private AddRouteFragment mRouteFragment;
    /**
     * These fragments are created lazily or recovered by tag in findFragments, so one instance of
     * each is reused across tab switches.
     */
    private AddBusinessOrderFragment mBusinessFragment;
    private AddCarTypeFragment mCarTypeFragment;
    private AddTravelOrderFragment mTravelFragment;
    private AddTaxiOrderFragment mTaxiFragment;

    /**
     * Keyed by line type and filled only by filterOutLineData; the car-type fragment reads it
     * through getLineMap.
     */
    private Map<Integer, OutCityLineModel> lineMap = new HashMap<>();

    private InCityLineModel mInCityLineModel;

    /**
     * Time in milliseconds of the last add, as set through setLastAddTime; filterAddTime compares
     * against it.
     */
    private long lastAddTime;

    public AddOrderModel getAddOrderModel() {
        return mAddOrderModel;
    }

    /**
     * Returns true once at least 60 seconds have passed since lastAddTime. Example: lastAddTime is
     * now minus 30000 ms, so result is true and the method returns false; with lastAddTime still 0
     * it returns true.
     */
    public boolean filterAddTime() {
        boolean result =
                System.currentTimeMillis() - lastAddTime < 60 * 1000;
        return !result;
    }

    public int getCarTypeId() {
        return mAddOrderModel.getCarTypeId();
    }

    public void setLastAddTime(long lastAddTime) {
        this.lastAddTime = lastAddTime;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private OrderManager() {

    }

    /**
     * Raw coupon list from the server for the current line; updateCoupons either adopts or refills
     * it, and clearAddData drops it.
     */
    private List<OrderCouponModel> mCoupons;

    /**
     * The second null check inside the lock keeps two threads that both passed the first check
     * from creating two instances.
     */
    public static OrderManager getInstance() {
        if (sOrderManager == null) {
            synchronized (OrderManager.class) {
                if (sOrderManager == null) {
                    sOrderManager = new OrderManager();
                }
            }
        }
        return sOrderManager;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setOldTabIndex(int oldTabIndex) {
        this.oldTabIndex = oldTabIndex;
    }

    public int getOldTabIndex() {
        return oldTabIndex;
    }


    public int getOrderStep() {
        return orderStep;
    }

    /**
     * Must run before any fragment or step method; it registers this manager as the activity's
     * listener and recovers fragments the FragmentManager still holds.
     */
    public void setMainActivity(MainFragmentActivity mainActivity) {
        mActivity = mainActivity;
        initFragments();
    }

    /**
     * findFragments needs mFragmentManager, so the manager must be fetched before the lookup.
     */
    private void initFragments() {
        //处理后的地址回调
        mActivity.setAddOrderListener(this);
        mFragmentManager = mActivity.getSupportFragmentManager();
        findFragments();
    }

    /**
     * 查找碎片对象
     */
    private void findFragments() {
        if (mRouteFragment == null)
            mRouteFragment = (AddRouteFragment) mFragmentManager.findFragmentByTag(AddRouteFragment.class.getSimpleName());
        if (mCarTypeFragment == null)
            mCarTypeFragment = (AddCarTypeFragment) mFragmentManager.findFragmentByTag(AddCarTypeFragment.class.getSimpleName());
        if (mBusinessFragment == null)
            mBusinessFragment = (AddBusinessOrderFragment) mFragmentManager.findFragmentByTag(AddBusinessOrderFragment.class.getSimpleName());
        if (mTravelFragment == null)
            mTravelFragment = (AddTravelOrderFragment) mFragmentManager.findFragmentByTag(AddTravelOrderFragment.class.getSimpleName());
        if (mTaxiFragment == null)
            mTaxiFragment = (AddTaxiOrderFragment) mFragmentManager.findFragmentByTag(AddTaxiOrderFragment.class.getSimpleName());
    }

    /**
     * 改变订单类型
     *
     * @param tab
     */
    public void changeOrderType(int tab) {
        setTabIndex(tab);
        toStep1();
    }

    /**
     * 换页
     *
     * @param tab
     * @param keepData keepData==true时,不重置填写订单的状态
     */
    public void changeOrderType(int tab, boolean keepData) {

        // When keepData is false, the model, coupons and line data are reset before the new tab is
        // shown.
        if (!keepData)
            clearAddData();
        setTabIndex(tab);
        BaseFragment fragment = null;
        // Three tab types share the one AddRouteFragment. Because fragment is dereferenced below,
        // tab must be one of these three, BUSINESS or TRAVEL.
        if (OrdersTypeEnum.OUTSIDE_CHARTERED.value == tab
                || OrdersTypeEnum.INSIDE.value == tab
                || OrdersTypeEnum.TAXI.value == tab) {
            //包车 班车 上门接机
            if (mRouteFragment == null) {
                mRouteFragment = new AddRouteFragment();
            }
            fragment = mRouteFragment;
        } else if (OrdersTypeEnum.BUSINESS.value == tab) {
            //组队
            if (mBusinessFragment == null) {
                mBusinessFragment = new AddBusinessOrderFragment();
            }
            fragment = mBusinessFragment;
        } else if (OrdersTypeEnum.TRAVEL.value == tab) {
            //玩遍全国
            if (mTravelFragment == null)
                mTravelFragment = new AddTravelOrderFragment();
            fragment = mTravelFragment;
        }

        // If the shared route fragment is already on screen and only the tab changed (for example
        // INSIDE to TAXI), the views are refreshed from the model without a transaction; otherwise
        // the fragment is added or shown and all others are hidden.
        if (fragment.isAdded()
                && fragment.isVisible()
                && tab != oldTabIndex) {
            initDataByModel();

        } else {
            changeFragment(fragment, fragment.TAG);
        }
        // Remembered so the next call can detect a tab change on the same visible fragment.
        setOldTabIndex(tab);
    }

    /**
     * Returns the model to its defaults: isNow 1, empNumber 1, zero ids, no end point, and the
     * logged-in user as contact. Views are then refreshed, and coupon and line data are dropped.
     */
    private void clearAddData() {
        mAddOrderModel.setCarTypeId(0);
        mAddOrderModel.setLineId(0);
        mAddOrderModel.setPayMoney(0.0);
        mAddOrderModel.setGoDate(null);
        // With goDate null, onTimeSelected shows the immediate-departure text.
        mAddOrderModel.setIsNow(1);

        mAddOrderModel.setCompanyName(null);
        mAddOrderModel.setTicketNum(0);

        // The contact defaults to the account's phone and name only when a user model exists;
        // otherwise the earlier values stay.
        if (AccountManager.getUserInfoModel() != null) {
            mAddOrderModel.setMobilePhone(AccountManager.getUserInfoModel().getMobilePhone());
            mAddOrderModel.setContacts(AccountManager.getUserInfoModel().getName());
        }

        mAddOrderModel.setRtnDate(null);
        mAddOrderModel.setRequirement(null);
        mAddOrderModel.setTaxiId(0);
        mAddOrderModel.setIsRtn(0);
        mAddOrderModel.setIsTakePay(0);
        mAddOrderModel.setEmpNumber(1);
        mAddOrderModel.setModeId(0);

        mAddOrderModel.setTaxiId(0);
        mAddOrderModel.setTourismId(0);
        mAddOrderModel.setScenicId(0);
        mAddOrderModel.setBusinessId(0);
        mAddOrderModel.setBusinessPriceId(0);

        // The end point must be cleared before resetViewData, so that onEndPointBack blanks the
        // end text instead of advancing to step 2.
        mAddOrderModel.updateEndPoint(null);

        resetViewData();

        // Set to null, so getFilterCoupons returns null until filterCoupons runs again.
        if (filterCoupons != null) {
            filterCoupons.clear();
            filterCoupons = null;
        }
        if (mCoupons != null) {
            mCoupons.clear();
            mCoupons = null;
        }

        if (lineMap != null) {
            lineMap.clear();
        }

        if (mInCityLineModel != null) {
            mInCityLineModel = null;
        }
    }

    /**
     * Unchecks the reservation switch, then rewrites the time and end-point texts from the already
     * reset model.
     */
    private void resetViewData() {
        if (mTimeSwitch != null) {
            mTimeSwitch.setChecked(false);
        }
        onTimeSelected();
        onEndPointBack();
    }

    /**
     * Hides every other visible fragment in the same transaction. The fragment is added to
     * tab_content under fragmentTag only when it is not added yet, and is shown in both cases.
     */
    private void changeFragment(BaseFragment fragment, String fragmentTag) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        hideOtherFragment(ft, fragment);
        if (!fragment.isAdded()) {
            ft.add(R.id.tab_content, fragment, fragmentTag);
            ft.show(fragment);
        } else
            ft.show(fragment);
        ft.commit();
    }

    /**
     * Walks all fragments the manager holds and skips null entries. Each one that is not the
     * target and not already hidden gets hidden, so only the target stays visible.
     */
    private void hideOtherFragment(FragmentTransaction fm, Fragment fragment) {
        if (mFragmentManager.getFragments() != null && mFragmentManager.getFragments().size() > 0)
            for (android.support.v4.app.Fragment frag : mFragmentManager.getFragments()) {
                if (frag != fragment && frag != null && !frag.isHidden())
                    fm.hide(frag);
            }

    }

    public void setTimeSwitch(SwitchCompat mTimeSwitch) {
        this.mTimeSwitch = mTimeSwitch;
    }

    public void setStartTimeTv(TextView mStartTimeTv) {
        this.mStartTimeTv = mStartTimeTv;
    }

    public void setStartPointTv(TextView mStartPointTv) {
        this.mStartPointTv = mStartPointTv;
    }

    public void setEndPoint(TextView mEndPoint) {
        this.mEndPoint = mEndPoint;
    }

    public void setLeaveMsgTv(TextView mLeaveMsgTv) {
        this.mLeaveMsgTv = mLeaveMsgTv;
    }

    public void setPersonNumTv(TextView mPersonNumTv) {
        this.mPersonNumTv = mPersonNumTv;
    }

    public MainFragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * Rewrites each bound view from the model and shows a person count of 1. For INSIDE with the
     * route fragment added, it asks the activity to recheck points; in step 2 it reloads the
     * car-type fragment with line data for the current tab.
     */
    public void initDataByModel() {
        //时间
        onTimeSelected();
        //出发地
        onStartPointBack();
        //目的地
        onEndPointBack();
        //留言
        onLeaveMsgBack();
        //乘车人数
        onUpdatePersonNum(1);

        if (tabIndex == OrdersTypeEnum.INSIDE.value
                && mRouteFragment != null && mRouteFragment.isAdded()) {
            mActivity.checkPointsAndUpdate();
        }

        if (orderStep == 2
                && mCarTypeFragment != null) {


            if (this.tabIndex == OrdersTypeEnum.OUTSIDE_CHARTERED.value)
                mCarTypeFragment.initOutData(getLineMap());
            else if (this.tabIndex == OrdersTypeEnum.INSIDE.value)
                mCarTypeFragment.initInData(getInCityLineModel());
        }
    }

    /**
     * Goes back to step 1 only from step 2, and toStep1 then clears the order data.
     */
    public void onSuccess() {
        if (orderStep == 2)
            toStep1();
    }

    /**
     * Current time plus one hour, formatted with DATETIME_PATTERN_MM. Example: 23:30 gives 00:30
     * of the next day, because Calendar.add carries the hour into the date.
     */
    public String getDefaultReserveTime() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        return DateUtil.getDateString(calendar.getTimeInMillis(), DateUtil.DATETIME_PATTERN_MM);
    }

    @Override
    public void onTimeSelected() {
        if (mStartTimeTv != null) {
            if (!StringUtils.isEmpty(mAddOrderModel.getGoDate())) {
                mStartTimeTv.setText(mAddOrderModel.getGoDate());
            } else
                mStartTimeTv.setText("立即出发");
        }
    }

    @Override
    public void onStartPointBack() {
        if (mStartPointTv != null) {
            if (mAddOrderModel.hasStartPoint())
                mStartPointTv.setText(mAddOrderModel.getStartPoint());
            else mStartPointTv.setText(null);

            if (this.tabIndex == OrdersTypeEnum.TAXI.value) {
                if (mRouteFragment != null)
                    mRouteFragment.initTaxiInfo();

            } else if (this.tabIndex == OrdersTypeEnum.BUSINESS.value) {
                if (mBusinessFragment != null) {
                    mBusinessFragment.initData();
                }

            } else if (this.tabIndex == OrdersTypeEnum.TRAVEL.value) {
                if (mTravelFragment != null) {
                    mTravelFragment.getTravelCities();
                }
            }

        }
    }

    @Override
    public void onEndPointBack() {
        if (mEndPoint != null) {
            if (mAddOrderModel.hasEndPoint()) {
                mEndPoint.setText(mAddOrderModel.getEndPoint());
                if (mAddOrderModel.hasStartPoint() && this.tabIndex == OrdersTypeEnum.TAXI.value &&
                        mAddOrderModel.getTaxiId() > 0) {
                    toStep2();
                } else if (mAddOrderModel.hasStartPoint()
                        && this.tabIndex == OrdersTypeEnum.INSIDE.value && hasInLineData()) {
                    toStep2();
                }
            } else
                mEndPoint.setText("");

        }
    }

    @Override
    public void onLeaveMsgBack() {
        if (mLeaveMsgTv != null) {
            mLeaveMsgTv.setText(mAddOrderModel.getRequirement());
        }
    }

    @Override
    public void onContactBack(String mobilePhone, String name) {
        mAddOrderModel.setMobilePhone(mobilePhone);
        mAddOrderModel.setContacts(name);
        if (mPersonContactTv != null && name != null
                && AccountManager.getInstance().isLogin()
                && !name.equals(AccountManager.getUserInfoModel().getName())) {
            mPersonContactTv.setText(name);
        }
    }

    public void setPersonContactTv(TextView contact) {
        this.mPersonContactTv = contact;
    }

    @Override
    public void onUpdatePersonNum(int num) {
        if (tabIndex == OrdersTypeEnum.OUTSIDE_CHARTERED.value) {
            if (mPersonNumTv != null) {
                mPersonNumTv.setText(num + "人");
            }

            if (mCarTypeFragment != null
                    && mCarTypeFragment.isAdded()
                    && !mCarTypeFragment.isHidden()) {
                mCarTypeFragment.setPriceByPersonNum();
            }
        }
    }

    public void setRtnDate() {
        if (mTravelFragment != null)
            mTravelFragment.setReturnTime();
    }

    public Map<Integer, OutCityLineModel> getLineMap() {
        return lineMap;
    }

    /**
     * A null list clears all order data. An empty list leaves lineMap empty without touching the
     * model or step. Otherwise lines are filtered; if none survive, a toast is shown and the data
     * cleared, else step 2 follows.
     */
    public void updateOutData(List<OutCityLineModel> mOutData) {
        lineMap.clear();
        if (mOutData == null) {
            clearAddData();
        } else {
            if (mOutData != null && mOutData.size() > 0) {

                filterOutLineData(mOutData);

                if (lineMap.size() == 0) {
                    LetToastUtil.showLongToast(mActivity, "暂不支持该路线");
                    clearAddData();
                } else {
                    toStep2();
                }
            }
        }
    }

    /**
     * The step is set to 1 before changeOrderType, which clears the model. The end-point refresh
     * inside that reset then finds no end point and stays on step 1.
     */
    public void toStep1() {

        orderStep = 1;
        mActivity.clearEndData();
        mActivity.changeTopToStep1();
        changeOrderType(this.tabIndex, false);

    }

    /**
     * BUSINESS and TRAVEL tabs only change the top bar and the step number here; no fragment is
     * switched for them.
     */
    private void toStep2() {
        mActivity.changeTopToStep2();
        orderStep = 2;
        if (tabIndex == OrdersTypeEnum.OUTSIDE_CHARTERED.value ||
                tabIndex == OrdersTypeEnum.INSIDE.value
                ) {
            if (mCarTypeFragment == null)
                mCarTypeFragment = new AddCarTypeFragment();
            changeFragment(mCarTypeFragment, mCarTypeFragment.TAG);
        } else if (tabIndex == OrdersTypeEnum.TAXI.value) {
            if (mTaxiFragment == null)
                mTaxiFragment = new AddTaxiOrderFragment();
            changeFragment(mTaxiFragment, mTaxiFragment.TAG);
        }
    }

    public InCityLineModel getInCityLineModel() {
        return mInCityLineModel;
    }

    /**
     * When the model has no on-point car types, the not-open dialog is shown and the data cleared.
     * Otherwise step 2 follows only when the activity's ends field is set.
     */
    public void updateInData(InCityLineModel mInCityData) {

        mInCityLineModel = mInCityData;
        if (!hasInLineData()) {
            mActivity.showNotOpenDialog();
            clearAddData();
        } else if (mActivity.ends != null) {
            toStep2();
        }
    }

    /**
     * True only for a non-null model whose on-point car-type list is non-null and non-empty.
     */
    public boolean hasInLineData() {
        return mInCityLineModel != null
                && mInCityLineModel.getOnPointCarType() != null
                && mInCityLineModel.getOnPointCarType().size() != 0;
    }

    /**
     * Modifies the passed models in place: car types with no prices are removed from each line's
     * list. Lines whose car-type list is null or empty are skipped entirely.
     */
    private void filterOutLineData(List<OutCityLineModel> mOutData) {
        for (int i = 0; i < mOutData.size(); i++) {
            List<LineCarTypesBean> mLineCarTypes = mOutData.get(i).getLineCarTypes();
            if (mLineCarTypes != null && mLineCarTypes.size() > 0) {
                Iterator<LineCarTypesBean> iterator = mLineCarTypes.iterator();
                while (iterator.hasNext()) {
                    LineCarTypesBean mItem = iterator.next();
                    List<LinePriceBean> mPrices = mItem.getLinePrices();
                    if (mPrices == null || mPrices.size() == 0) {

                        iterator.remove();
                    }
                }
                // A line is stored only if some of its car types remain after the removal. Lines
                // are keyed by line type, so a later line with the same type replaces an earlier one.
                if (mLineCarTypes.size() > 0)
                    lineMap.put(mOutData.get(i).getLineType(), mOutData.get(i));
            }
        }
    }

    /**
     * The id sent depends on mType: on-point id for INSIDE, line id for both out-of-city types,
     * business id, scenic id; any other type gives 0, and then no request is made. A missing
     * goDate falls back to the current time.
     */
    public void getCurrentLineCoupons(int mType, final Runnable updateCouponsCallback) {

        int lineId;

        if (mType == OrdersTypeEnum.INSIDE.getValue()) {
            lineId = mAddOrderModel.getOnPointId();
        } else if (mType == OrdersTypeEnum.OUTSIDE_CHARTERED.getValue()
                || mType == OrdersTypeEnum.OUTSIDE_CARPOOLING.getValue()) {
            lineId = mAddOrderModel.getLineId();
        } else if (mType == OrdersTypeEnum.BUSINESS.getValue()) {
            lineId = mAddOrderModel.getBusinessId();
        } else if (mType == OrdersTypeEnum.TRAVEL.getValue()) {
            lineId = mAddOrderModel.getScenicId();
        } else {
            lineId = 0;
        }

        if (lineId != 0) {

            String goDate = mAddOrderModel.getGoDate();
            if (StringUtils.isEmpty(goDate)) {

                goDate = DateUtil.getDateString(System.currentTimeMillis(), DateUtil.DATETIME_PATTERN_MM);
            }

            Request request = RequestFactory.CarLineService.getUserLineCouponList(mType, lineId + "", goDate);

            JsonAdapter<JsonArrayHolder<OrderCouponModel>> adapter
                    = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonArrayHolder.class, OrderCouponModel.class));
            Callback<JsonArrayHolder<OrderCouponModel>> callback = new Callback<JsonArrayHolder<OrderCouponModel>>(new JsonParser<>(
                    adapter)) {
                @Override
                public void onFailure(IOException exception) {
                    LetToastUtil.showLongToast(mActivity, "网络请求异常");
                }

                @Override
                public void onResponse(JsonArrayHolder<OrderCouponModel> response) {
                    // A null response or null result is ignored, so neither the coupons nor the
                    // callback change.
                    if (response != null && response.getResult() != null) {
                        updateCoupons(response.getResult());
                        if (updateCouponsCallback != null) {
                            updateCouponsCallback.run();
                        }
                    }
                }
            };
            OkHttpClient client = OKHttpClientHelper.getOkHttpClient();
            client.newCall(request).enqueue(callback);
        }
    }

    /**
     * The first call keeps the caller's list object itself; later calls clear and refill that same
     * object.
     */
    public synchronized void updateCoupons(List<OrderCouponModel> data) {

        if (mCoupons == null) {
            mCoupons = data;
        } else {
            mCoupons.clear();
            mCoupons.addAll(data);
        }
    }

    /**
     * Passes modelId 0, so the mode check in the full overload is skipped.
     */
    public synchronized void filterCoupons(int lineId, int currentOrderType, int carTypeId) {
        filterCoupons(lineId, currentOrderType, 0, carTypeId);
    }

    /**
     * Builds filterCoupons as a copy of mCoupons minus coupons outside today, or whose line, mode,
     * order type or car type conflict; -1 acts as a wildcard. If mCoupons is null or empty, the
     * previous filterCoupons is left unchanged.
     */
    public synchronized void filterCoupons(int lineId, int mAddOrderModelType, int modelId, int carTypeId) {
        if (mCoupons != null && mCoupons.size() > 0) {

            filterCoupons = new ArrayList<>(mCoupons);
            Iterator<OrderCouponModel> iterator = filterCoupons.iterator();

            while (iterator.hasNext()) {
                OrderCouponModel coupon = iterator.next();
                Calendar startCalendar = DateUtil.getCalendar(coupon.getStartTime());
                Calendar endCalendar = DateUtil.getCalendar(coupon.getEndTime());

                // The current time is truncated to midnight and compared in seconds; a coupon is
                // kept when start is at or before today 00:00 and end is at or after it. Example:
                // a start of today 10:00 is later than midnight, so that coupon is removed.
                Calendar nowCalendar = Calendar.getInstance();

                nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
                nowCalendar.set(Calendar.MINUTE, 0);
                nowCalendar.set(Calendar.SECOND, 0);
                nowCalendar.set(Calendar.MILLISECOND, 0);
                boolean overtime = (startCalendar.getTimeInMillis() / 1000 <= nowCalendar.getTimeInMillis() / 1000) &&
                        (endCalendar.getTimeInMillis() / 1000 >= nowCalendar.getTimeInMillis() / 1000);
                if (!overtime) {
                    iterator.remove();
                    continue;
                }

                // Example: a coupon with lineId 12 and a call with lineId 15 is removed, while
                // lineId -1 passes for any line.
                if (coupon.getLineId() != -1 && coupon.getLineId() != lineId) {
                    iterator.remove();
                    continue;
                }

                // A coupon mode of -1 or 0 matches any mode, and modelId 0 disables this check.
                if (modelId > 0 && coupon.getMode() != -1
                        && coupon.getMode() != 0) {
                    if (coupon.getMode() != modelId) {
                        iterator.remove();
                        continue;
                    }
                }

                if (coupon.getOrderType() != -1) {
                    if (coupon.getOrderType() != mAddOrderModelType) {
                        iterator.remove();
                        continue;
                    }
                }

                // Example: a coupon with carType 5 and a call with carTypeId 7 is removed here,
                // even when its order type matched.
                if (coupon.getCarType() != -1 && coupon.getCarType() != carTypeId) {
                    iterator.remove();
                    continue;
                }

            }
        }
    }

    public List<OrderCouponModel> getFilterCoupons() {
        return filterCoupons;
    }

    public List<OrderCouponModel> getCoupons() {
        return mCoupons;
    }

    /**
     * Result of the last filterCoupons call; it stays null until then and after clearAddData.
     */
    private List<OrderCouponModel> filterCoupons;

    /**
     * True only when the model has both a start point and an end point.
     */
    public boolean hasLineData() {

        return mAddOrderModel.hasStartPoint() && mAddOrderModel.hasEndPoint();
    }

    /**
     * Only the step is saved; the rest of the order state lives on in this singleton.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("orderStep", orderStep);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        orderStep = savedInstanceState.getInt("orderStep", 0);
    }

    /**
     * Fills the company name and the phone and contact from the account only where they are still
     * empty. Coupons are refetched, without a callback, only while the car-type fragment is
     * resumed.
     */
    public void onUserLogin() {

        if (StringUtils.isEmpty(mAddOrderModel.getCompanyName())) {

            mAddOrderModel.setCompanyName(AccountManager.getUserInfoModel().getName());
        }

        if (StringUtils.isEmpty(mAddOrderModel.getMobilePhone())) {

            mAddOrderModel.setMobilePhone(AccountManager.getInstance().getUserInfo().getMobilePhone());
            mAddOrderModel.setContacts(AccountManager.getInstance().getUserInfo().getName());
        }

        if (mCarTypeFragment != null
                && mCarTypeFragment.isResumed()) {

            getCurrentLineCoupons(getOrderType(), null);
        }

    }

    /**
     * For the chartered tab the type comes from the car-type fragment. The method returns 0 when
     * that fragment is null or the tab matches none of the branches.
     */
    private int getOrderType() {

        if (this.tabIndex == OrdersTypeEnum.OUTSIDE_CHARTERED.value) {

            if (mCarTypeFragment != null) {
                return mCarTypeFragment.getOutOrderType();
            }
        } else if (this.tabIndex == OrdersTypeEnum.INSIDE.value) {

            return OrdersTypeEnum.INSIDE.getValue();
        } else if (this.tabIndex == OrdersTypeEnum.BUSINESS.value) {

            return OrdersTypeEnum.BUSINESS.getValue();
        } else if (this.tabIndex == OrdersTypeEnum.TRAVEL.value) {

            return OrdersTypeEnum.TRAVEL.getValue();
        } else if (this.tabIndex == OrdersTypeEnum.TAXI.value) {

            return OrdersTypeEnum.TAXI.getValue();
        }

        return 0;
    }
}
