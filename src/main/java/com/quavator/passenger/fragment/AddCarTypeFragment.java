/*
 * Drives the car-type and pricing panel of the passenger order form, for either an in-city trip or
 * an out-of-city line. The hosting activity fills the panel through initInData or initOutData. A
 * horizontal snapping list of car types feeds a radio-style selector group, and each selection
 * updates the shared AddOrderModel from OrderManager, refilters coupons and fetches or looks up a
 * price. The price is then rendered with or without a coupon discount. Submitting checks the
 * model, posts a copy of it to the order service, and on success resets the panel through clear().
 * Hiding the fragment also clears it, and showing it again reloads from OrderManager.
 */
package com.quavator.passenger.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavator.base.BaseFragment;
import com.quavator.fycommon.enums.OrderMatchTypeEnum;
import com.quavator.fycommon.enums.OrderModeEnum;
import com.quavator.fycommon.enums.OrdersTypeEnum;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.manager.OrderManager;
import com.quavator.model.AddOrderModel;
import com.quavator.model.httpModel.AddOrderResult;
import com.quavator.model.httpModel.BaiduRoutModel;
import com.quavator.model.httpModel.InCityLineModel;
import com.quavator.model.httpModel.JsonArrayHolder;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.LineCarTypesBean;
import com.quavator.model.httpModel.LinePriceBean;
import com.quavator.model.httpModel.OnPointCarTypeBean;
import com.quavator.model.httpModel.OrderCouponModel;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.model.httpModel.OutCityLineModel;
import com.quavator.passenger.CouponsSelectActivity;
import com.quavator.passenger.MainFragmentActivity;
import com.quavator.passenger.OrderDetailsActivity;
import com.quavator.passenger.R;
import com.quavator.passenger.adapter.CarTypeAdapter;
import com.quavator.ui.SelectorRadioGroup;
import com.quavator.util.DateUtil;
import com.quavator.util.Dlog;
import com.quavator.util.GlobalThreadManager;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.quavator.util.image.ColorFilterTransformation;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class AddCarTypeFragment extends BaseFragment {
    @BindView(R.id.order_car_type)
    LinearLayout mOrderCarType;
    @BindView(R.id.recycler_v)
    RecyclerView mRecyclerV;
    @BindView(R.id.go_pin_tv)
    TextView mGoPinTv;
    @BindView(R.id.go_bao_tv)
    TextView mGoBaoTv;
    @BindView(R.id.leave_msg_tv)
    TextView mLeaveMsgTv;
    @BindView(R.id.leave_msg_v)
    ViewGroup mLeaveMsgV;
    @BindView(R.id.person_num_tv)
    TextView mPersonNumTv;
    @BindView(R.id.person_num_v)
    ViewGroup mPersonNumV;
    @BindView(R.id.person_contact_tv)
    TextView mPersonContactTv;
    @BindView(R.id.person_contact_v)
    ViewGroup mPersonContactV;
    @BindView(R.id.coupon_tv)
    TextView mCouponTv;
    @BindView(R.id.coupon_content)
    TextView mCouponContentTv;
    @BindView(R.id.coupon_v)
    ViewGroup mCouponV;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;
    @BindView(R.id.price_tv)
    TextView mPriceTv;
    @BindView(R.id.price_extra_tv)
    TextView mPriceExtraTv;
    @BindView(R.id.go_type_v)
    LinearLayout mGoTypeV;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    /**
     * Pager snap helper attached in initCarType; the scroll listener asks it for the snapped item
     * view when scrolling stops.
     */
    private SnapHelper mSnapHelper;
    private CarTypeAdapter mCarTypeAdapter;

    /**
     * mGoTypeGroup switches between the carpooling and chartered tabs; mCarTypeGroup holds one
     * item view per car type the adapter creates.
     */
    private SelectorRadioGroup mGoTypeGroup, mCarTypeGroup;
    /**
     * Car type chosen on the in-city path, looked up from inMap; getInCityPrice does nothing while
     * it is null.
     */
    private OnPointCarTypeBean inCityCarType;
    /**
     * In-city car types keyed by car type id, rebuilt by initInData.
     */
    private Map<Integer, OnPointCarTypeBean> inMap;
    /**
     * mode is the carpooling or chartered value set by the go-type listener and passed to coupon
     * filtering on the chartered tab; couponNum is the count of coupons that match the current
     * selection.
     */
    private int mode, couponNum;
    Unbinder unbinder;
    /**
     * Shared order model owned by the OrderManager singleton; every selection on this panel writes
     * into it, and submission posts a copy of it.
     */
    private AddOrderModel mAddOrderModel = OrderManager.getInstance().getAddOrderModel();
    /**
     * Car type ids in list order; the adapter is built with this list and item positions (view
     * tags) index into it.
     */
    private List<Integer> carTypeList = new ArrayList<>();
    /**
     * Out-of-city lines keyed by OrdersTypeEnum value (carpooling or chartered), set by
     * initOutData.
     */
    private Map<Integer, OutCityLineModel> mOutMap;

    /**
     * Prices of the selected out-of-city car type keyed by passenger count (empNumber); its size
     * is also used as the largest selectable count.
     */
    private Map<Integer, LinePriceBean> currentPriceMap = new HashMap<>();
    private LineCarTypesBean outCarType;
    /**
     * Adapter callbacks: addCarType registers each item view with the car-type group, creating the
     * group if needed; setSelected selects a view and runs onCarTypeChanged directly, but only
     * once the group exists.
     */
    private CarTypeAdapter.AddCarListener mAddCarListener = new CarTypeAdapter.AddCarListener() {
        @Override
        public void addCarType(View view) {
            if (mCarTypeGroup == null) {
                initCarTypeGroup();
            }
            mCarTypeGroup.addSelector(view);
        }

        @Override
        public void setSelected(View view) {
            if (mCarTypeGroup != null) {
                mCarTypeGroup.setSelected(view);
                onCarTypeChanged(view);
            }
        }
    };

    private OrderManager mOrderManager;
    private MainFragmentActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainFragmentActivity) {
            mActivity = (MainFragmentActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            if (getActivity() instanceof MainFragmentActivity) {
                mActivity = (MainFragmentActivity) getActivity();
            }
        }
        // Inflated with a null parent, so layout params from the XML root are not applied against
        // a container.
        View view = inflater.inflate(R.layout.item_add_order_go_a, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCarType();
        initListener();
        updateOrderData();
    }

    /**
     * Only runs while the fragment is added and visible. initOrderManagerView assigns
     * mOrderManager here, so coupon filtering and submission depend on this having run at least
     * once.
     */
    private void updateOrderData() {
        if (isHidden() || !isAdded()) {
            return;
        }
        initGoType();
        initOrderManagerView();
        mOrderManager.initDataByModel();
        mActivity.initMapStatus();
    }

    private void initOrderManagerView() {
        mOrderManager = OrderManager.getInstance();
        mOrderManager.setStartTimeTv(mStartTimeTv);
        mOrderManager.setLeaveMsgTv(mLeaveMsgTv);
        mOrderManager.setPersonNumTv(mPersonNumTv);
        mOrderManager.setPersonContactTv(mPersonContactTv);
    }

    /**
     * Clears the time, message, person-count and contact views that initOrderManagerView gave to
     * the OrderManager singleton.
     */
    private void destoryOrderManagerView() {
        if (mOrderManager != null) {
            mOrderManager.setStartTimeTv(null);
            mOrderManager.setLeaveMsgTv(null);
            mOrderManager.setPersonNumTv(null);
            mOrderManager.setPersonContactTv(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateOrderData();
        } else {
            clear();
        }
    }

    /**
     * Builds the go-type group once; clear() sets it to null so the next updateOrderData builds it
     * again.
     */
    private void initGoType() {
        if (mGoTypeGroup == null) {
            mGoTypeGroup = new SelectorRadioGroup();
            mGoTypeGroup.setSelectListener(new SelectorRadioGroup.SelectListener() {
                @Override
                public void onSelectChanged(View lastSelectedView, View currentSelectedView) {
                    OutCityLineModel mOutCityLineModel = mOutMap.get(OrdersTypeEnum.OUTSIDE_CARPOOLING.getValue());
                    if (currentSelectedView == mGoBaoTv) {
                        mOutCityLineModel = mOutMap.get(OrdersTypeEnum.OUTSIDE_CHARTERED.getValue());
                        mode = OrderModeEnum.CHARTERED.value;
                    } else {
                        mode = OrderModeEnum.CARPOOLING.value;
                    }
                    // The line's note is shown as a hint only when it is non-empty, so an empty
                    // note leaves the previous hint in place.
                    if (!StringUtils.isEmpty(mOutCityLineModel.getNote())) {
                        mActivity.setHintContent(mOutCityLineModel.getNote());
                    }
                    OrderManager.getInstance().getAddOrderModel().setLineId(mOutCityLineModel.getId());
                    carTypeList.clear();
                    for (LineCarTypesBean byLineCarType : mOutCityLineModel.getLineCarTypes()) {
                        carTypeList.add(byLineCarType.getCarTypeId());
                    }
                    Dlog.e(TAG, "---mRecyclerV:" + mRecyclerV.hashCode());
                    Dlog.e(TAG, "---mCarTypeAdapter:" + mCarTypeAdapter.hashCode());
                    Dlog.e(TAG, "---carTypeList:" + carTypeList.hashCode());
                    initCarTypeGroup();
                    mRecyclerV.scrollToPosition(0);
                    mCarTypeAdapter.notifyDataSetChanged();
                }
            });
            mGoTypeGroup.addSelector(mGoPinTv);
            mGoTypeGroup.addSelector(mGoBaoTv);
        }
    }

    /**
     * Reads the tab selection: the chartered tab selected gives OUTSIDE_CHARTERED, anything else
     * gives OUTSIDE_CARPOOLING.
     */
    public int getOutOrderType() {
        if (mGoBaoTv.isSelected()) {
            return OrdersTypeEnum.OUTSIDE_CHARTERED.getValue();
        }
        return OrdersTypeEnum.OUTSIDE_CARPOOLING.getValue();
    }

    /**
     * Creates the car-type group once. Its listener redraws the previously selected item with the
     * dimming filter and hands the new selection to onCarTypeChanged.
     */
    private void initCarTypeGroup() {
        if (mCarTypeGroup == null) {
            mCarTypeGroup = new SelectorRadioGroup();
            mCarTypeGroup.setSelectListener(new SelectorRadioGroup.SelectListener() {
                @Override
                public void onSelectChanged(View lastSelectedView, View currentSelectedView) {
                    if (lastSelectedView != null) {
                        Object o = lastSelectedView.getTag();
                        if (o instanceof Integer) {
                            int lastSelectedPosition = (Integer) o;
                            ImageView carIv = lastSelectedView.findViewById(R.id.car_img_iv);
                            // Positions outside 1 to size-1 fall back to the first car type. For
                            // example, a tag of 5 with three car types uses carTypeList.get(0).
                            int finalCarTypeId = carTypeList.get(0);
                            if (lastSelectedPosition > 0 && lastSelectedPosition < carTypeList.size()) {
                                finalCarTypeId = carTypeList.get(lastSelectedPosition);
                            }
                            int carResourceById = CarTypeAdapter.getCarResourceById(finalCarTypeId);
                            // dim the car image that is no longer selected
                            ColorFilterTransformation transformation = new ColorFilterTransformation(0x99FFFFFF);
                            Picasso.get().load(carResourceById).transform(transformation).into(carIv);
                        }
                    }
                    if (currentSelectedView != null) {
                        onCarTypeChanged(currentSelectedView);
                    }
                }
            });
        }
    }

    /**
     * The view tag is the item position in carTypeList. The car type id is written to the model
     * before filterCouponData, which reads it back, and only the chartered and in-city tab values
     * trigger a price update here.
     */
    private void onCarTypeChanged(View currentSelectedView) {
        Object o1 = currentSelectedView.getTag();
        if (o1 instanceof Integer) {
            int selectedPosition = (Integer) o1;
            ImageView carIv = currentSelectedView.findViewById(R.id.car_img_iv);
            int finalCarTypeId = carTypeList.get(selectedPosition);
            int carResourceById = CarTypeAdapter.getCarResourceById(finalCarTypeId);
            Picasso.get().load(carResourceById).into(carIv);
            mAddOrderModel.setCarTypeId(finalCarTypeId);
            filterCouponData();
            if (OrdersTypeEnum.OUTSIDE_CHARTERED.value == OrderManager.getInstance().getTabIndex()) {
                outCarTypeSelected(finalCarTypeId);
            } else if (OrdersTypeEnum.INSIDE.value == OrderManager.getInstance().getTabIndex()) {
                inCityCarTypeSelected(finalCarTypeId);
            }
        }
    }

    /**
     * Index into OrderManager's filtered coupon list of the coupon picked on the coupon screen; -1
     * means none is picked.
     */
    private int couponIndex = -1;

    /**
     * Each call drops any picked coupon (index back to -1) and recounts the coupons matching the
     * line, car type and order type. setCouponData then refreshes the coupon row and the price.
     */
    private void filterCouponData() {
        couponNum = 0;
        couponIndex = -1;
        if (mOrderManager.getCoupons() != null && mOrderManager.getCoupons().size() > 0) {
            int lineOrOnpointId = mAddOrderModel.getLineId();
            // A line id of 0 means no out-of-city line is set, so the in-city point id is used
            // instead.
            if (lineOrOnpointId == 0) {
                lineOrOnpointId = mAddOrderModel.getOnPointId();
            }
            int orderType = OrdersTypeEnum.INSIDE.getValue();
            //外线包车
            if (mOrderManager.getTabIndex() == OrdersTypeEnum.OUTSIDE_CHARTERED.value) {
                orderType = OrdersTypeEnum.OUTSIDE_CHARTERED.getValue();
                mOrderManager.filterCoupons(lineOrOnpointId, orderType, mode, mAddOrderModel.getCarTypeId());
            } else {
                mOrderManager.filterCoupons(lineOrOnpointId, orderType, mAddOrderModel.getCarTypeId());
            }
            if (mOrderManager.getFilterCoupons() != null && mOrderManager.getFilterCoupons().size() > 0) {
                couponNum = mOrderManager.getFilterCoupons().size();
            }
        }
        setCouponData();
    }

    /**
     * With matches and a picked coupon, shows that coupon's discount. With matches but none
     * picked, shows the count. With no matches, hides the row. The price is then redrawn from the
     * model's current pay money.
     */
    private void setCouponData() {
        if (couponNum != 0) {
            if (couponIndex >= 0) {
                setCouPonContent(mOrderManager.getFilterCoupons().get(couponIndex));
            } else {
                setCouponContent(couponNum);
            }
        } else {
            setCouponContent(0);
        }
        setPrice(mAddOrderModel.getPayMoney());
    }

    /**
     * Finds the selected car type on the active line (carpooling tab selected or chartered
     * otherwise), stops at the first matching id, and maps its prices by passenger count before
     * repricing.
     */
    private void outCarTypeSelected(int finalCarTypeId) {
        OutCityLineModel outCityLineModel = mGoPinTv.isSelected() ? (mOutMap.get(OrdersTypeEnum.OUTSIDE_CARPOOLING.getValue())) : (mOutMap.get(OrdersTypeEnum.OUTSIDE_CHARTERED.getValue()));
        currentPriceMap.clear();
        for (LineCarTypesBean lineCarTypesBean : outCityLineModel.getLineCarTypes()) {
            if (finalCarTypeId == lineCarTypesBean.getCarTypeId()) {
                outCarType = lineCarTypesBean;
                for (LinePriceBean linePriceBean : lineCarTypesBean.getLinePrices()) {
                    currentPriceMap.put(linePriceBean.getEmpNumber(), linePriceBean);
                }
                break;
            }
        }
        setPriceByPersonNum();
    }

    /**
     * The in-city price needs distance and time. When the model has no mileage yet, the route
     * request runs first and calls getInCityPrice itself on success.
     */
    private void inCityCarTypeSelected(int finalCarTypeId) {
        mActivity.onlyShowCarType(finalCarTypeId);
        inCityCarType = inMap.get(finalCarTypeId);
        mAddOrderModel.setOnPointId(inCityCarType.getOnPointId());
        if (mAddOrderModel.getMile() == 0) {
            getRoutes();
        } else {
            getInCityPrice();
        }
    }

    /**
     * isNow is 1 when no go date is set and 2 otherwise. The go-type tabs and passenger count are
     * hidden for in-city trips. Car type ids are appended to carTypeList without clearing it here;
     * clear() empties it when the fragment is hidden.
     */
    public void initInData(InCityLineModel lineModel) {
        if (StringUtils.isEmpty(mAddOrderModel.getGoDate())) {
            mAddOrderModel.setIsNow(1);
        } else {
            mAddOrderModel.setIsNow(2);
        }
        setGoDate(mAddOrderModel.getGoDate());
        mGoTypeV.setVisibility(View.GONE);
        mPersonNumV.setVisibility(View.INVISIBLE);
        if (inMap == null) {
            inMap = new HashMap<>();
        } else {
            inMap.clear();
        }
        for (OnPointCarTypeBean onPointCarTypeBean : lineModel.getOnPointCarType()) {
            inMap.put(onPointCarTypeBean.getCarTypeId(), onPointCarTypeBean);
            carTypeList.add(onPointCarTypeBean.getCarTypeId());
        }
        mRecyclerV.scrollToPosition(0);
        mCarTypeAdapter.notifyDataSetChanged();
        getRoutes();
    }

    /**
     * Skipped when either latitude is zero or negative, i.e. a point is not yet set. Origin and
     * destination are sent as "lat,lng" strings.
     */
    public void getRoutes() {
        if (mAddOrderModel == null) {
            return;
        }
        if (mAddOrderModel.getStartLat() <= 0 || mAddOrderModel.getEndLat() <= 0) {
            return;
        }
        mActivity.showWaiting();
        String origin = mAddOrderModel.getStartLat() + "," + mAddOrderModel.getStartLng();
        String destiantion = mAddOrderModel.getEndLat() + "," + mAddOrderModel.getEndLng();
        Request request = RequestFactory.Baidu.getRouts(origin, destiantion);
        Type jsonType = Types.newParameterizedType(JsonArrayHolder.class, BaiduRoutModel.class);
        JsonAdapter<JsonArrayHolder<BaiduRoutModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(jsonType);
        Callback<JsonArrayHolder<BaiduRoutModel>> callback = new Callback<JsonArrayHolder<BaiduRoutModel>>(new JsonParser<>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                // The callback may arrive after onDetach cleared mActivity, in which case the
                // response is dropped.
                if (mActivity == null) return;
                mActivity.hideWaiting();
            }

            @Override
            public void onResponse(JsonArrayHolder<BaiduRoutModel> holder) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                if (holder == null) return;
                if (holder.isSuccess()) {
                    List<BaiduRoutModel> result = holder.getResult();
                    if (result != null && result.size() > 0) {
                        BaiduRoutModel routModel = result.get(0);
                        // The first route's distance is divided by 1000 and its duration by 60,
                        // both rounded up. The double cast keeps the division fractional so ceil
                        // can round: a distance of 12345 gives 13 and a duration of 1830 gives 31.
                        int mile = (int) Math.ceil((double) routModel.getDistance().getValue() / 1000);
                        int minute = (int) Math.ceil((double) routModel.getDuration().getValue() / 60);
                        mAddOrderModel.setMile(mile);
                        mAddOrderModel.setMinute(minute);
                        getInCityPrice();
                    }
                }
            }
        };
        OKHttpClientHelper.getBaiduHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Needs a selected in-city car type plus nonzero mileage and minutes. The server's price goes
     * through setPrice, and a failure message is shown as a toast.
     */
    public void getInCityPrice() {
        if (inCityCarType == null) {
            return;
        }
        if (mAddOrderModel.getMile() == 0 || mAddOrderModel.getMinute() == 0) {
            return;
        }
        mActivity.showWaiting();
        Request request = RequestFactory.CarLineService.getInLinePrice(inCityCarType.getOnPointId(), inCityCarType.getCarTypeId(),
                mAddOrderModel.getMile(), mAddOrderModel.getMinute());
        Type jsonType = Types.newParameterizedType(JsonHolder.class, Double.class);
        JsonAdapter<JsonHolder<Double>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(jsonType);
        Callback<JsonHolder<Double>> callback = new Callback<JsonHolder<Double>>(new JsonParser<>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<Double> holder) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                if (holder == null) return;
                if (holder.isSuccess()) {
                    double result = holder.getResult();
                    setPrice(result);
                } else {
                    LetToastUtil.showLongToast(mActivity, holder.getMessage());
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * The horizontal list plus PagerSnapHelper settles on one car type at a time. The group is
     * created here so the scroll listener has something to select into.
     */
    private void initCarType() {
        mCarTypeAdapter = new CarTypeAdapter(mContext, mRecyclerV, carTypeList);
        mCarTypeAdapter.setAddCarListener(mAddCarListener);
        mRecyclerV.setLayoutManager(new LinearLayoutManager(mOrderCarType.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerV.setAdapter(mCarTypeAdapter);
        mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(mRecyclerV);
        Dlog.e(TAG, "---mRecyclerV:" + mRecyclerV.hashCode());
        Dlog.e(TAG, "---mCarTypeAdapter:" + mCarTypeAdapter.hashCode());
        Dlog.e(TAG, "---carTypeList:" + carTypeList.hashCode());
        initCarTypeGroup();
    }

    /**
     * Each tab is enabled only if its line exists. Carpooling is selected by default, and
     * chartered only when there is no carpooling line. The selection is posted 300 ms later and
     * skipped if mGoTypeGroup has been cleared by then.
     */
    public void initOutData(Map<Integer, OutCityLineModel> outMap) {
        if (StringUtils.isEmpty(mAddOrderModel.getGoDate())) {
            mAddOrderModel.setIsNow(1);
        } else {
            mAddOrderModel.setIsNow(2);
        }
        setGoDate(mAddOrderModel.getGoDate());
        mGoTypeV.setVisibility(View.VISIBLE);
        mPersonNumV.setVisibility(View.VISIBLE);
        mOutMap = outMap;
        if (outMap.containsKey(OrdersTypeEnum.OUTSIDE_CARPOOLING.getValue())) {
            GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // select carpooling by default after a short delay
                    if (mGoTypeGroup != null) {
                        mGoTypeGroup.setSelected(mGoPinTv);
                    }
                }
            }, 300);
            mGoPinTv.setEnabled(true);
        } else {
            mGoPinTv.setEnabled(false);
        }
        if (outMap.containsKey(OrdersTypeEnum.OUTSIDE_CHARTERED.getValue())) {
            mGoBaoTv.setEnabled(true);
            if (!outMap.containsKey(OrdersTypeEnum.OUTSIDE_CARPOOLING.getValue())) {
                GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // no carpooling line: select chartered after a short delay
                        if (mGoTypeGroup != null) {
                            mGoTypeGroup.setSelected(mGoBaoTv);
                        }
                    }
                }, 300);
            }
        } else {
            mGoBaoTv.setEnabled(false);
        }
    }

    /**
     * A null date hides the time row; any other string, including an empty one, is shown.
     */
    private void setGoDate(String goDate) {
        if (goDate == null) {
            mStartTimeTv.setVisibility(View.GONE);
            return;
        }
        mStartTimeTv.setText(goDate);
        mStartTimeTv.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the price for the current passenger count. If that count has no price but 1 does, it
     * resets to one passenger. For example, prices for 1 to 4 and a count of 6 reset to 1 and show
     * the 1-person price, while a map with neither key leaves the price unchanged.
     */
    public void setPriceByPersonNum() {
        if (currentPriceMap.size() > 0) {
            if (currentPriceMap.containsKey(mAddOrderModel.getEmpNumber())) {
                setPrice(currentPriceMap.get(mAddOrderModel.getEmpNumber()).getPrice());
            } else if (currentPriceMap.containsKey(1)) {
                mAddOrderModel.setEmpNumber(1);
                mPersonNumTv.setText("1人");
                setPrice(currentPriceMap.get(mAddOrderModel.getEmpNumber()).getPrice());
            }
        }
    }

    /**
     * Rounds half-up to two places and stores the result as the pay money. With a picked coupon
     * the discounted layout is drawn; otherwise it draws the amount with a smaller, grey currency
     * suffix. For example, 12.3 is stored as 12.3 and shown as "12.3元", with the span covering
     * only the last character (positions 4 to 5).
     */
    public void setPrice(double price) {
        BigDecimal bigDecimal = new BigDecimal(price);
        BigDecimal result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        price = result.doubleValue();
        mAddOrderModel.setPayMoney(price);
        if (couponNum > 0 && couponIndex >= 0) {
            setCouPonContent(mOrderManager.getFilterCoupons().get(couponIndex));
        } else {
            StringBuilder stringBuilder = new StringBuilder().append(price);
            int start = stringBuilder.length();
            String moneyString = stringBuilder.append("元").toString();
            SpannableString spannableString = new SpannableString(moneyString);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_lab)), start, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.7f), start, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mPriceTv.setText(spannableString);
        }
    }

    /**
     * Shows the coupon count with its digits enlarged 1.05 times. For example, 3 becomes "3张" with
     * the span over position 0 to 1. A count of 0 blanks the label and hides the count.
     */
    private void setCouponContent(int couponNum) {
        this.couponNum = couponNum;
        if (this.couponNum > 0) {
            mCouponTv.setText("优惠券");
            StringBuilder stringBuilder = new StringBuilder().append(couponNum);
            int mid = stringBuilder.length();
            String couponString = stringBuilder.append("张").toString();
            SpannableString spannableString = new SpannableString(couponString);
            spannableString.setSpan(new RelativeSizeSpan(1.05f), 0, mid, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mCouponContentTv.setText(spannableString);
            mCouponContentTv.setVisibility(View.VISIBLE);
        } else {
            mCouponTv.setText(null);
            mCouponContentTv.setVisibility(View.GONE);
        }
    }

    /**
     * Records the coupon id in the model and redraws the price as the discounted total followed by
     * the struck-through original.
     */
    public void setCouPonContent(OrderCouponModel couponModel) {
        mCouponTv.setText("优惠" + couponModel.getCouponMoney() + "元");
        mCouponContentTv.setVisibility(View.GONE);
        mAddOrderModel.setCouponId(couponModel.getId());
        setFinalPrice(mAddOrderModel.getPayMoney(), couponModel.getCouponMoney());
    }

    private void setFinalPrice(double payMoney, double couponMoney) {
        // payMoney and couponMoney both go through valueOf, their decimal string forms. The
        // difference is turned back into a double, so no scale is kept, and a coupon larger than
        // the price shows 0.
        BigDecimal bigDecimal = BigDecimal.valueOf(payMoney);
        BigDecimal bigDecimal1 = BigDecimal.valueOf(couponMoney);
        double finalPrice = bigDecimal.subtract(bigDecimal1).doubleValue();
        if (finalPrice < 0) {
            finalPrice = 0;
        }
        // For example, payMoney 30.0 and coupon 5.0 build "25.0元  30.0元", with mid1 = 4, mid2 = 7,
        // mid3 = 11 and end = 12. The suffix and gap are grey at 0.7 size, and the whole original
        // is grey and struck through, with its number at 0.85 and its suffix at 0.7.
        StringBuilder stringBuilder = new StringBuilder().append(finalPrice);
        int mid1 = stringBuilder.length();
        stringBuilder.append("元");
        stringBuilder.append("  ");
        int mid2 = stringBuilder.length();
        stringBuilder.append(payMoney);
        int mid3 = stringBuilder.length();
        String yuan2 = stringBuilder.append("元").toString();
        int end = stringBuilder.length();
        SpannableString spannableString = new SpannableString(yuan2);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_lab)), mid1, mid2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), mid1, mid2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_lab)), mid2, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StrikethroughSpan(), mid2, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.85f), mid2, mid3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), mid3, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mPriceTv.setText(spannableString);
    }

    /**
     * When scrolling settles, the snapped item view is selected in the car-type group, whose
     * listener then reprices.
     */
    private void initListener() {
        mRecyclerV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mSnapHelper != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        View snapView = mSnapHelper.findSnapView(recyclerView.getLayoutManager());
                        mCarTypeGroup.setSelected(snapView);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        destoryOrderManagerView();
    }

    @Override
    public void onDetach() {
        // Network callbacks check for a null mActivity and return early after this.
        super.onDetach();
        mActivity = null;
    }

    /**
     * Resets the panel's selections, prices and coupon display, and clears the coupon and driver
     * ids in the shared model. mGoTypeGroup is dropped entirely so it is rebuilt on the next show,
     * while mCarTypeGroup is kept but emptied.
     */
    private void clear() {
        inCityCarType = null;
        mPersonNumTv.setText("乘车人数");
        mLeaveMsgTv.setText(null);
        currentPriceMap.clear();
        outCarType = null;
        carTypeList.clear();
        if (mGoTypeGroup != null) {
            if (mGoTypeGroup.getSelectors().size() > 0) {
                // The listener is detached first, so no later selection change on this discarded
                // group reaches its handler.
                mGoTypeGroup.setSelectListener(null);
                mGoTypeGroup.clearSelected();
                mGoTypeGroup.clearSelectors();
            }
            mGoTypeGroup = null;
        }
        if (mCarTypeGroup != null) {
            if (mCarTypeGroup.getSelectors().size() > 0) {
                mCarTypeGroup.clearSelected();
                mCarTypeGroup.clearSelectors();
            }
        }
        mPriceTv.setText(null);
        mAddOrderModel.setCouponId(0);
        mAddOrderModel.setDriverId(0);
        mCouponTv.setText(null);
        mCouponContentTv.setVisibility(View.GONE);
        if (mActivity != null) {
            mActivity.toResetMapStatus(2);
        }
    }

    @OnClick({R.id.person_num_v, R.id.person_contact_v, R.id.leave_msg_v, R.id.coupon_v, R.id.submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.coupon_v:
                // The coupon screen opens only when filtered coupons exist. It receives the
                // current index and returns the new one under request code 112, which
                // onActivityResult matches.
                if (mOrderManager.getFilterCoupons() != null && mOrderManager.getFilterCoupons().size() > 0) {
                    Intent intent = new Intent(mActivity, CouponsSelectActivity.class);
                    intent.putExtra("couponIndex", couponIndex);
                    startActivityForResult(intent, 112);
                }
                break;
            case R.id.leave_msg_v:
                if (mActivity != null) {
                    mActivity.toLeaveMsg();
                }
                break;
            case R.id.person_contact_v:
                if (mActivity != null) {
                    mActivity.toForOtherPerson(mAddOrderModel.getMobilePhone(), mAddOrderModel.getContacts());
                }
                break;
            case R.id.person_num_v:
                // Needs an out-of-city car type with prices. A count above the number of price
                // entries resets to 1; for example, 4 prices and a count of 5 reset to one
                // passenger before opening the picker with a maximum of 4.
                if (mActivity != null && outCarType != null) {
                    if (currentPriceMap.size() > 0) {
                        if (currentPriceMap.size() < mAddOrderModel.getEmpNumber()) {
                            mAddOrderModel.setEmpNumber(1);
                            mPersonNumTv.setText("1人");
                        }
                        mActivity.toSelectPersonNum(currentPriceMap.size(), mAddOrderModel.getEmpNumber());
                    }
                }
                break;
            case R.id.submit_btn:
                // The button is disabled before posting, and the request callbacks enable it again
                // on both success and failure. Only the chartered and in-city tab values submit.
                if (mActivity.checkLogin()) {
                    if (mOrderManager.getTabIndex() == OrdersTypeEnum.OUTSIDE_CHARTERED.value && filterData()) {
                        mSubmitBtn.setEnabled(false);
                        postOutLineOrder();
                    }
                    if (mOrderManager.getTabIndex() == OrdersTypeEnum.INSIDE.value && filterInData()) {
                        mSubmitBtn.setEnabled(false);
                        postInCityOrder();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 112:
                    couponIndex = data.getIntExtra("couponIndex", -1);
                    setCouponData();
                    break;
            }
        }
    }

    /**
     * Adds a check for in-city orders: a mileage of 0 means the route lookup has not succeeded,
     * and the order is refused.
     */
    protected boolean filterInData() {
        if (filterData()) {
            if (mAddOrderModel.getMile() == 0) {
                LetToastUtil.showLongToast(mActivity, "路程计算失败");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The checks run in order (submission frequency, destination, car type), and the first one
     * that fails shows its toast and returns false.
     */
    private boolean filterData() {
        if (!OrderManager.getInstance().filterAddTime()) {
            LetToastUtil.showLongToast(mActivity, "添加订单过于频繁，请稍后再试");
            return false;
        }
        if (!mAddOrderModel.hasEndPoint()) {
            LetToastUtil.showLongToast(mActivity, "请选择目的地");
            return false;
        }
        if (mAddOrderModel.getCarTypeId() == 0) {
            LetToastUtil.showLongToast(mActivity, "请选择车型");
            return false;
        }
        return true;
    }

    /**
     * Edits only the copy about to be posted. A go date equal to the immediate-departure label, or
     * empty, becomes the current date string, and a missing phone or contact name is filled from
     * the logged-in account.
     */
    private void initPostData(AddOrderModel orderModel) {
        //马上出发
        String date = orderModel.getGoDate();
        if ("立即出发".equals(date) || StringUtils.isEmpty(date)) {
            date = DateUtil.getDateString();
        }
        orderModel.setGoDate(date);
        if (StringUtils.isEmpty(orderModel.getMobilePhone())) {
            orderModel.setMobilePhone(AccountManager.getUserInfoModel().getMobilePhone());
        }
        if (StringUtils.isEmpty(orderModel.getContacts())) {
            if (!StringUtils.isEmpty(AccountManager.getUserInfoModel().getName())) {
                orderModel.setContacts(AccountManager.getUserInfoModel().getName());
            }
        }
    }

    private void postInCityOrder() {
        mActivity.showWaiting();
        // A copy is posted so that filling defaults in initPostData does not change the form's
        // model.
        AddOrderModel addOrderModel = mAddOrderModel.copyNew();
        initPostData(addOrderModel);
        Request request = RequestFactory.Order.addInCityOrder(addOrderModel);
        Type jsonType = Types.newParameterizedType(JsonHolder.class, AddOrderResult.class);
        JsonAdapter<JsonHolder<AddOrderResult>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(jsonType);
        Callback<JsonHolder<AddOrderResult>> callback = new Callback<JsonHolder<AddOrderResult>>(new JsonParser<>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                mSubmitBtn.setEnabled(true);
            }

            @Override
            public void onResponse(JsonHolder<AddOrderResult> holder) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                mSubmitBtn.setEnabled(true);
                if (holder != null && holder.isSuccess()) {
                    // On success the add time is stored and the form is reset before the result is
                    // handled.
                    OrderManager.getInstance().setLastAddTime(System.currentTimeMillis());
                    clear();
                    AddOrderResult result = holder.getResult();
                    if (result != null) {
                        AddOrderModel order = result.getOrder();
                        order.setOrderType(OrdersTypeEnum.INSIDE.getValue());
                        // Only immediate orders (isNow 1) get a follow-up screen: a ROB match
                        // shows the driver notice, and a SYSTEM match opens the order details.
                        // Other results get no extra screen.
                        if (result.getOrder().getIsNow() == 1 && result.getMatchType() == OrderMatchTypeEnum.ROB.value) {
                            result.getOrder().setOrderType(OrdersTypeEnum.INSIDE.getValue());
                            mActivity.setNoticeDriverNumData(result.getOrder());
                        } else if (result.getOrder().getIsNow() == 1 && result.getMatchType() == OrderMatchTypeEnum.SYSTEM.value) {
                            LetToastUtil.showToast(mActivity, "叫车成功");
                            Intent intent = new Intent(mActivity, OrderDetailsActivity.class);
                            intent.putExtra("data", new OrderModel(order));
                            startActivity(intent);
                        }
                    } else {
                        LetToastUtil.showToast(mActivity, "叫车成功");
                    }
                    OrderManager.getInstance().onSuccess();
                } else {
                    // The server message replaces the default failure text when present, and a
                    // status of 14 returns without any alert.
                    String message = "提交失败";
                    if (holder != null && !StringUtils.isEmpty(holder.getMessage())) {
                        message = holder.getMessage();
                    }
                    if (holder != null && holder.getStatus() == 14) {
                        return;
                    }
                    LetToastUtil.showAlert(mActivity, message);
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Uses the same flow as postInCityOrder, but success always shows one alert without opening
     * any detail screen.
     */
    private void postOutLineOrder() {
        mActivity.showWaiting();
        AddOrderModel addOrderModel = mAddOrderModel.copyNew();
        initPostData(addOrderModel);
        Request request = RequestFactory.Order.addOutLineOrder(addOrderModel);
        Type jsonType = Types.newParameterizedType(JsonHolder.class, OrderModel.class);
        JsonAdapter<JsonHolder<OrderModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(jsonType);
        Callback<JsonHolder<OrderModel>> callback = new Callback<JsonHolder<OrderModel>>(new JsonParser<>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                mSubmitBtn.setEnabled(true);
            }

            @Override
            public void onResponse(JsonHolder<OrderModel> holder) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                mSubmitBtn.setEnabled(true);
                if (holder != null && holder.isSuccess()) {
                    OrderManager.getInstance().setLastAddTime(System.currentTimeMillis());
                    clear();
                    LetToastUtil.showAlert(mActivity, "叫车成功");
                    OrderManager.getInstance().onSuccess();
                } else {
                    LetToastUtil.showAlert(mActivity, holder != null ? holder.getMessage() : "提交失败");
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }
}
