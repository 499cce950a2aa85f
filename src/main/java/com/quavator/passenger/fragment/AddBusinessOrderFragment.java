/*
 * Builds the business car-hire ordering screen: a snapping horizontal list of car types, a
 * bottom-sheet picker of rental prices, a coupon row, a price display and a submit button.
 * initData asks the server which car types and prices serve the current start point and fills
 * mCarMap and carTypeList. Picking a car, by tap or by scroll, fills mPriceMap, preselects the
 * first price and applies coupons. Each choice is written into the shared mAddOrderModel.
 * postBusinessOrder sends that model once filterData passes. Hiding the fragment clears all of
 * this, so the next initData fetches fresh data.
 */
package com.quavator.passenger.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.quavator.fycommon.enums.OrdersTypeEnum;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.manager.OrderManager;
import com.quavator.model.AddOrderModel;
import com.quavator.model.httpModel.BusinessCarTypeModel;
import com.quavator.model.httpModel.BusinessInfoModel;
import com.quavator.model.httpModel.BusinessInfoResultModel;
import com.quavator.model.httpModel.BusinessPriceModel;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.OrderCouponModel;
import com.quavator.passenger.CouponsSelectActivity;
import com.quavator.passenger.EditTextActivity;
import com.quavator.passenger.R;
import com.quavator.passenger.adapter.CarTypeAdapter;
import com.quavator.ui.SelectorRadioGroup;
import com.quavator.util.DateUtil;
import com.quavator.util.Dlog;
import com.quavator.util.GlobalThreadManager;
import com.quavator.util.KV;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.quavator.util.image.ColorFilterTransformation;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class AddBusinessOrderFragment extends BaseAddOrderFragment {

    @BindView(R.id.recycler_v)
    RecyclerView mRecyclerV;
    @BindView(R.id.item_rent_type)
    TextView mItemRentType;
    @BindView(R.id.company_name_tv)
    TextView mCompanyNameTv;
    @BindView(R.id.company_name_v)
    ViewGroup mCompanyNameV;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;


    @BindView(R.id.submit_btn)
    Button mSubmitBtn;
    @BindView(R.id.start_time_lv)
    ViewGroup mStartTimeLv;

    @BindView(R.id.body_v)
    ViewGroup mBodyV;
    @BindView(R.id.go_out_lv)
    LinearLayout mGoOutLv;

    @BindView(R.id.start_point_tv)
    TextView mStartPointTv;

    @BindView(R.id.start_point_lv)
    LinearLayout mStartPointLv;
    @BindView(R.id.person_contact_tv)
    TextView mPersonContactTv;
    @BindView(R.id.person_contact_lv)
    LinearLayout mPersonContactLv;

    @BindView(R.id.coupon_content)
    TextView mCouponContent;
    @BindView(R.id.coupon_tv)
    TextView mCouponTv;
    @BindView(R.id.leave_msg_lv)
    LinearLayout mLeaveMsgLv;
    @BindView(R.id.leave_msg_tv)
    TextView mLeaveMsgTv;
    @BindView(R.id.note_lv)
    LinearLayout mNoteLv;
    @BindView(R.id.note_tv)
    TextView mNoteTv;
    @BindView(R.id.price_tv)
    TextView mPriceTv;

    private Unbinder mButterKnifeUnbinder;

    private CarTypeAdapter mCarTypeAdapter;

    private SnapHelper mSnapHelper;
    private SelectorRadioGroup mCarTypeGroup;
    private BusinessInfoModel mBusinessInfoModel;
    // <车辆类型Id, 车辆信息>
    private Map<Integer, BusinessCarTypeModel> mCarMap = new HashMap<>();
    // <租车类型Id, 租车信息>
    private Map<Integer, BusinessPriceModel> mPriceMap = new HashMap<>();

    private BusinessPriceModel mPriceModel;

    // 切换 车的Callback
    private CarTypeAdapter.AddCarListener mAddCarListener = new CarTypeAdapter.AddCarListener() {

        // Registers a car item view with the radio group. The group is created here first if
        // initCarType has not built it yet, so views are never added to a null group.
        @Override
        public void addCarType(View view) {
            if (mCarTypeGroup == null) {
                initCarTypeGroup();
            }
            mCarTypeGroup.addSelector(view);
        }

        // Marks the view as selected and then loads that car's prices and image. Nothing happens
        // until the group exists.
        @Override
        public void setSelected(View view) {
            if (mCarTypeGroup != null) {
                mCarTypeGroup.setSelected(view);
                onCarTypeChanged(view);
            }
        }
    };
    private List<Integer> carTypeList = new ArrayList<>();

    //-----------------------------------------------------------
    //---------------------    用车时间     --------------------
    //-----------------------------------------------------------

    private ViewHolder mViewHolder;

    /**
     * Binds the views of the rental-type bottom sheet. The rows are added to mListV at run time by
     * initRentTypeDialog.
     */
    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.list_v)
        LinearLayout mListV;
        @BindView(R.id.lv)
        LinearLayout mLv;
        @BindView(R.id.close_btn)
        ImageButton mCloseBtn;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private BottomSheetDialog mRentTypeDialog;

    private View.OnClickListener rentTypeClick = new View.OnClickListener() {
        // One listener serves both the close button and every price row. Price rows carry the
        // price id as their view id (set in initRentTypeDialog), so the id is looked up directly
        // in mPriceMap. Choosing a row resets the coupon through setPriceData and enables submit.
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.close_btn) {
                mRentTypeDialog.dismiss();
            } else {
                mPriceModel = mPriceMap.get(id);
                setPriceData();

                mSubmitBtn.setEnabled(true);
                mRentTypeDialog.dismiss();
            }
        }
    };


    /**
     * Last start-point adcode loaded by initData. 0 means nothing is cached, which forces the next
     * initData to hit the server.
     */
    private int lastStartAdcode;
    /**
     * Position of the chosen coupon in the filtered coupon list. -1 means no coupon is chosen.
     */
    private int couponIndex = -1;
    private List<OrderCouponModel> couponModels;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
        // Binds the views to this fragment; the unbinder is released in onDestroyView.
        View rootView = inflater.inflate(R.layout.item_main_business, null);
        mButterKnifeUnbinder = ButterKnife.bind(this, rootView);

        // Rebinds price_tv by searching only inside mGoOutLv. The price shown is therefore the one
        // in the go-out section, which changeSelectRowsVisible shows or hides.
        mPriceTv = mGoOutLv.findViewById(R.id.price_tv);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The car list must be built before updateOrderData and before the scroll listener,
        // because both the server callback and the listener use the adapter, the snap helper and
        // the group created in initCarType.
        super.onViewCreated(view, savedInstanceState);

        initCarType();
        updateOrderData();
        initListener();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown again, the views are rebound to OrderManager and its data reloaded. When
        // hidden, the form is cleared and lastStartAdcode is zeroed, so the next initData always
        // re-requests even if the city is unchanged.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateOrderData();
        } else {
            clearData();
            lastStartAdcode = 0;
        }
    }

    // -----------------------------------------------------------
    // ---------------------    更新UI界面     ---------------------
    // -----------------------------------------------------------
    private void updateOrderData() {
        // The TextViews must be handed to the order manager before initDataByModel, which can then
        // write into them.
        initOrderManagerView();
        mOrderManager.initDataByModel();
    }

    private void initOrderManagerView() {
        OrderManager orderManager = OrderManager.getInstance();
        orderManager.setStartTimeTv(mStartTimeTv);
        orderManager.setStartPointTv(mStartPointTv);
        orderManager.setLeaveMsgTv(mLeaveMsgTv);
        mOrderManager.setPersonContactTv(mPersonContactTv);

        // Prefills the company name from the logged-in account only when it is non-empty.
        // Otherwise the current text and model value are left as they are.
        if (AccountManager.getInstance().isLogin() && !StringUtils.isEmpty(AccountManager.getUserInfoModel().getCompanyName())) {
            mCompanyNameTv.setText(AccountManager.getUserInfoModel().getCompanyName());
            mAddOrderModel.setCompanyName(AccountManager.getUserInfoModel().getCompanyName());
        }
    }

    // -----------------------------------------------------------
    // -----------------------   init  ---------------------------
    // -----------------------------------------------------------

    private void initListener() {
        // -------------------   滑动监听 -------------------------
        mRecyclerV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // When a fling ends, PagerSnapHelper has centred one car view; that view is handed to
            // the group's setSelected so the choice follows the visible card.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 滚动停止时选中吸附到的车型
                if (mSnapHelper != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mCarTypeGroup.setSelected(mSnapHelper.findSnapView(recyclerView.getLayoutManager()));
                }
            }
        });
    }


    @Override
    protected void clearData() {
        // Zeroes the business, car type and price ids in the model so filterData rejects a submit
        // until a new car and price are chosen. It also hides the car list and disables submit.
        // lastStartAdcode is not touched here.
        super.clearData();
        mAddOrderModel.setBusinessPriceId(0);
        mAddOrderModel.setPayMoney(0.0);
        mAddOrderModel.setCarTypeId(0);

        mPriceMap.clear();
        mCarMap.clear();

        mAddOrderModel.setBusinessId(0);
        reSetData();

        mRecyclerV.setVisibility(View.GONE);
        mPriceModel = null;
        mBusinessInfoModel = null;
        mSubmitBtn.setEnabled(false);
    }

    private void reSetData() {
        // Restores the form fields a user fills in after each order: company name (from the
        // account when available, otherwise null), coupon id and text, message, requirement,
        // contacts and phone. couponIndex is not reset here.
        if (AccountManager.getInstance().isLogin() && !StringUtils.isEmpty(AccountManager.getUserInfoModel().getCompanyName())) {
            mCompanyNameTv.setText(AccountManager.getUserInfoModel().getCompanyName());
            mAddOrderModel.setCompanyName(AccountManager.getUserInfoModel().getCompanyName());
        } else {
            mAddOrderModel.setCompanyName(null);
            mCompanyNameTv.setText(null);
        }
        
        mAddOrderModel.setCouponId(0);
        mCouponTv.setText(null);
        mLeaveMsgTv.setText("");
        mAddOrderModel.setRequirement(null);

        mAddOrderModel.setContacts(null);
        mAddOrderModel.setMobilePhone(null);
    }

    private void changeSelectRowsVisible(boolean visri) {
        // Shows or hides the go-out section, which holds the price text.
        if (visri) {
            mGoOutLv.setVisibility(View.VISIBLE);
        } else {
            mGoOutLv.setVisibility(View.GONE);
        }
    }

    /**
     * 重新加载目标数据
     */
    public void initData() {
        // The start point comes from location. Until it is known, the user sees a toast and no
        // request is sent.
        if (!mAddOrderModel.hasStartPoint()) {
            LetToastUtil.showLongToast(mActivity, "正在定位");
            return;
        }

        
        // Compares the stored adcode with the last one loaded. For example, stored 110000 and last
        // 110000 returns at once, while 0 and 110000 records the new code and continues. Each
        // failure path below sets lastStartAdcode back to 0 so a retry is not skipped.
        int startAdcode = KV.getInt("startAdcode");

        // 相同的city不用重复访问后台
        if (lastStartAdcode != startAdcode) {
            lastStartAdcode = startAdcode;
        } else {
            return;
        }

        // The form is cleared before the request, so the old car list and prices are gone even if
        // the request later fails.
        mActivity.showWaiting();
        clearData();
        // 开始
        Request request =
                RequestFactory.CarLineService.getBusinessInfo(
                        mAddOrderModel.getStartLat(), mAddOrderModel.getStartLng());

        JsonAdapter<JsonHolder<BusinessInfoResultModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(
                Types.newParameterizedType(JsonHolder.class, BusinessInfoResultModel.class));

        Callback<JsonHolder<BusinessInfoResultModel>> callback = new Callback<JsonHolder<BusinessInfoResultModel>>(new JsonParser<>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                // The fragment's activity may be gone by the time the response arrives, in which
                // case nothing is touched.
                if (mActivity == null) return;
                mActivity.hideWaiting();
                lastStartAdcode = 0;
            }

            @Override
            public void onResponse(JsonHolder<BusinessInfoResultModel> response) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                if (response == null) {
                    lastStartAdcode = 0;
                    Dlog.e("JsonAdapter", "--解析失败--request:" + request.toString());
                    return;
                }
                // Both collections are emptied before being refilled, so an empty or failed result
                // leaves no cars from the previous city.
                mCarMap.clear();
                carTypeList.clear();

                if (response.isSuccess() && response.getResult() != null) {
                    BusinessInfoResultModel model = response.getResult();
                    mBusinessInfoModel = model.getBusiness();
                    mOrderManager.updateCoupons(model.getCoupons());

                    if (mBusinessInfoModel != null) {
                        List<BusinessCarTypeModel> models = mBusinessInfoModel.getCarTypes();
                        if (models != null && models.size() > 0) {
                            // carTypeList keeps server order and feeds the adapter positions.
                            // mCarMap is keyed by car type id. A repeated id appears twice in the
                            // list, but its later model replaces the earlier one in the map.
                            for (int i = 0; i < models.size(); i++) {
                                carTypeList.add(models.get(i).getCarTypeId());
                                mCarMap.put(models.get(i).getCarTypeId(), models.get(i));
                            }
                            mRecyclerV.setVisibility(View.VISIBLE);
                            mRecyclerV.scrollToPosition(0);
                            mCarTypeAdapter.notifyDataSetChanged();
                        } else {
                            mRecyclerV.setVisibility(View.GONE);
                        }
                    }

                    // An empty car map, whether from no business, no car types or a null list,
                    // shows the not-open dialog and hides the go-out rows.
                    if (mCarMap.size() == 0) {
                        alertNoService();
                        changeSelectRowsVisible(false);
                    } else {
                        changeSelectRowsVisible(true);
                    }

                } else if (12 == response.getStatus()) {
                    alertNoService();
                    changeSelectRowsVisible(false);

                } else {
                    LetToastUtil.showLongToast(mActivity, response.getMessage());
                }
            }

        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    private void alertNoService() {
        mActivity.showNotOpenDialog();
    }

    private void onCarTypeChanged(View view) {

        // The view tag is an adapter position, used to index carTypeList. Views without an Integer
        // tag are ignored.
        if (view.getTag() instanceof Integer) {
            int pos = (Integer) view.getTag();
            ImageView imageView = view.findViewById(R.id.car_img_iv);
            int carTypeId = carTypeList.get(pos);
            int resId = CarTypeAdapter.getCarResourceById(carTypeId);
            // The selected car gets its image without the color filter that onSelectChanged
            // applies to the previously selected car.
            Picasso.get().load(resId).into(imageView);
            
            onCarTypeSelected(carTypeId);
        }
    }

    /**
     * @param carTypeId 车的类型id
     */
    private void onCarTypeSelected(int carTypeId) {
        // Looks the car up in mCarMap, rebuilds mPriceMap and the rental dialog, and stores the
        // business and car ids in the order. An unknown id changes nothing.
        if (mCarMap == null) {
            return;
        }

        if (!mCarMap.containsKey(carTypeId)) {
            return;
        }

        BusinessCarTypeModel model = mCarMap.get(carTypeId);
        List<BusinessPriceModel> priceModels = model.getPrices();
        mPriceMap.clear();

        if (priceModels != null && priceModels.size() > 0) {
            for (int i = 0; i < priceModels.size(); i++) {
                // Prices are keyed by id, so a repeated id keeps the last model. Being a HashMap,
                // the dialog rows follow key-set order, not server order.
                mPriceMap.put(priceModels.get(i).getId(), priceModels.get(i));
            }
        }

        initRentTypeDialog();

        mAddOrderModel.setBusinessId(model.getBusinessId());
        mAddOrderModel.setCarTypeId(carTypeId);

        // A car with no prices leaves the order without a price id and disables submit. filterData
        // would reject it anyway.
        if (priceModels == null || priceModels.isEmpty()) {
            mPriceModel = null;
            mAddOrderModel.setBusinessPriceId(0);
            mSubmitBtn.setEnabled(false);
            return;
        }

        // The first price in server order is the default. setPriceData resets any coupon, and
        // setCouponData then filters coupons for this car.
        mPriceModel = mPriceMap.get(priceModels.get(0).getId());
        setPriceData();
        setCouponData();
    }

    private void initCarType() {
        // carTypeList is handed to the adapter here. initData later refills this same field and
        // calls notifyDataSetChanged.
        mCarTypeAdapter = new CarTypeAdapter(mContext, mRecyclerV, carTypeList);
        mCarTypeAdapter.setAddCarListener(mAddCarListener);
        mRecyclerV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerV.setAdapter(mCarTypeAdapter);

        // PagerSnapHelper snaps one card at a time. The scroll listener in initListener reads the
        // snapped view from it.
        mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(mRecyclerV);
        Dlog.e(TAG, "---mRecyclerV:" + mRecyclerV.hashCode());
        Dlog.e(TAG, "---mCarTypeAdapter:" + mCarTypeAdapter.hashCode());
        Dlog.e(TAG, "---carTypeList:" + carTypeList.hashCode());
        initCarTypeGroup();
    }

    /**
     * Creates the radio group only once, since both initCarType and the adapter callback may reach
     * here.
     */
    private void initCarTypeGroup() {
        if (mCarTypeGroup == null) {
            mCarTypeGroup = new SelectorRadioGroup();
            mCarTypeGroup.setSelectListener(new SelectorRadioGroup.SelectListener() {
                @Override
                public void onSelectChanged(View pre, View cur) {

                    // The previously selected car, found through its tag position, is reloaded
                    // through ColorFilterTransformation. The newly selected one goes through
                    // onCarTypeChanged, which loads the plain image and its prices.
                    if (pre != null) {
                        Object object = pre.getTag();
                        if (object instanceof Integer) {
                            int pos = (int) object;
                            ImageView imageView = pre.findViewById(R.id.car_img_iv);
                            int resId = CarTypeAdapter.getCarResourceById(carTypeList.get(pos));
                            ColorFilterTransformation transformation = new ColorFilterTransformation(0x99ffffff);

                            Picasso.get().load(resId).transform(transformation).into(imageView);
                        }
                    }

                    if (cur != null) {
                        onCarTypeChanged(cur);
                    }
                }
            });
        }

    }

    private void setPriceData() {
        // A new price clears any chosen coupon (index -1, coupon id 0), because the coupon list is
        // refiltered for each car and price.
        couponIndex = -1;
        mAddOrderModel.setCouponId(0);
        mItemRentType.setText(mPriceModel.getName());
        mAddOrderModel.setBusinessPriceId(mPriceModel.getId());
        mAddOrderModel.setPayMoney(mPriceModel.getPrice());
        
        // 价格文本为空时延迟设置
        if (TextUtils.isEmpty(mPriceTv.getText())) {
            final java.lang.Runnable task = new java.lang.Runnable() {
                @Override
                public void run() {
                    // The task reads getPayMoney when it runs, 500 ms later, not when it is
                    // posted, so it shows whatever amount the model holds at that moment.
                    setPrice(mAddOrderModel.getPayMoney());
                }
            };
            GlobalThreadManager.runInUiThreadDelayed(task, 500);
        } else{
            setPrice(mAddOrderModel.getPayMoney());
        }

        // Submit is enabled whenever a price has been applied; filterData still checks car type
        // and price ids on submit.
        mSubmitBtn.setEnabled(true);
    }

    private void setPrice(double price) {
        // Builds "基础价 <price> 元" with the label smaller in the main colour and the unit smaller in
        // the label colour. For price 120.0: start is 4 and end is 9 (after "120.0"), so spans
        // cover [0,4) and [9,11).
        StringBuilder sb = new StringBuilder();
        sb.append("基础价 ");
        int start = sb.length();
        sb.append(price);

        int end = sb.length();

        SpannableString spannableString;
        sb.append(" 元");
        spannableString = new SpannableString(sb);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_main)), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.75f), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_lab)), end, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.6f), end, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mPriceTv.setText(spannableString);
        mPriceTv.refreshDrawableState();
    }

    private void setFinalPrice(double funalPrice, double couponPrice) {
        // A zero coupon amount falls back to the plain price. Otherwise the discounted amount is
        // shown and the original amount is struck through after it.
        if (couponPrice == 0) {
            setPrice(funalPrice);
            return;
        }
        
        double price = funalPrice - couponPrice;
        // A coupon larger than the fare is clamped to a price of 0 rather than shown as negative.
        if (price < 0) {
            price = 0;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("基础价 ");
        int start = sb.length();
        sb.append(price);

        int end = sb.length();
        sb.append("元");
        sb.append("  ");
        // Worked offsets for 120.0 with a 20.0 coupon give the text "基础价 100.0元  120.0元". start is
        // 4 and end is 9. beforePrice is 12, after the unit and two spaces. beforeEnd is 17 and
        // beforeEnd2 is 18.
        int beforePrice = sb.length();

        sb.append(funalPrice);
        int beforeEnd = sb.length();
        sb.append("元");
        int beforeEnd2 = sb.length();

        SpannableString spannableString;
        spannableString = new SpannableString(sb);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_main)), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.75f), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_lab)), end, beforePrice, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.6f), end, beforePrice, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 绘制中划线
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_lab)), beforePrice, beforeEnd2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StrikethroughSpan(), beforePrice, beforeEnd2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Inside the struck-through range, the old number is scaled by 0.85 and its unit by 0.7.
        spannableString.setSpan(new RelativeSizeSpan(0.85f), beforePrice, beforeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), beforeEnd, beforeEnd2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mPriceTv.setText(spannableString);
        mPriceTv.refreshDrawableState();
    }

    private void setCouponData() {
        // Coupons are filtered only after OrderManager holds a list from initData. The business
        // id, the business order type and the car type id are passed as the filter keys.
        if (mOrderManager.getCoupons() != null) {
            int cityCode = mAddOrderModel.getBusinessId();
            int type = OrdersTypeEnum.BUSINESS.getValue();
            int carTypeId = mAddOrderModel.getCarTypeId();
            mOrderManager.filterCoupons(cityCode, type, carTypeId);
            initCouponData();
        }
    }

    private void initCouponData() {
        // When the list is non-empty and no coupon is chosen, the coupon row shows the count of
        // usable coupons. With a valid index, it shows that coupon's amount and stores its id. An
        // index outside the list leaves the row unchanged and applies no discount. An empty or
        // null list disables the coupon row.
        couponModels = mOrderManager.getFilterCoupons();
        double money = 0;

        if (couponModels != null && couponModels.size() > 0) {
            if (couponIndex == -1) {
                mAddOrderModel.setCouponId(0);
                mCouponTv.setEnabled(true);
                mCouponTv.setText("优惠券");
                mCouponContent.setText(" " + couponModels.size() + " 张 ");
                mCouponContent.setVisibility(View.VISIBLE);

            } else {
                if (couponIndex >= 0 && couponModels.size() > couponIndex) {
                    OrderCouponModel couponModel = couponModels.get(couponIndex);
                    money = couponModel.getCouponMoney();
                    mCouponTv.setText("优惠" + couponModel.getCouponMoney() + "元");
                    mAddOrderModel.setCouponId(couponModel.getId());
                    mCouponContent.setVisibility(View.GONE);
                }
            }
        } else {
            mCouponTv.setEnabled(false);
            mCouponTv.setText(null);
            mCouponContent.setVisibility(View.GONE);
        }

        // money stays 0 unless a valid coupon was applied, so setFinalPrice then shows the plain
        // price.
        setFinalPrice(mAddOrderModel.getPayMoney(), money);
    }


    // -----------------------------------------------------------
    // ---------------------   租车方式 Start     ------------------
    // -----------------------------------------------------------

    private void initRentTypeDialog() {
        // The dialog and its holder are built once per view lifetime. onDestroyView nulls the
        // dialog, so it is rebuilt after the view is recreated.
        if (mRentTypeDialog == null) {
            mRentTypeDialog = new BottomSheetDialog(mActivity);
            View rootView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_select_one, null);
            mViewHolder = new ViewHolder(rootView);

            mViewHolder.mCloseBtn.setOnClickListener(rentTypeClick);

            mRentTypeDialog.setContentView(rootView);
        }

        // Old rows are detached from the shared listener and removed before the current car's
        // prices are added, so rows from another car never remain.
        if (mViewHolder.mListV.getChildCount() > 0) {
            for (int i = 0; i < mViewHolder.mListV.getChildCount(); i++) {
                mViewHolder.mListV.getChildAt(i).setOnClickListener(null);
            }
            mViewHolder.mListV.removeAllViews();
        }

        if (mPriceMap.size() > 0) {
            for (int index : mPriceMap.keySet()) {
                TextView textView = new TextView(mActivity);
                textView.setGravity(Gravity.CENTER);
                // The price id becomes the view id. rentTypeClick relies on this to find the
                // chosen price, and it is why R.id.close_btn is checked first there.
                textView.setId(index);
                textView.setText(mPriceMap.get(index).getName());
                textView.setBackgroundResource(R.drawable.row_selector);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(45, mActivity));
                mViewHolder.mListV.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, params);
                textView.setOnClickListener(rentTypeClick);
            }
        }
    }

    private void showRentTypeDialog() {
        // With no dialog yet (no car chosen) or no prices, the not-open dialog is shown instead of
        // an empty sheet.
        if (mRentTypeDialog == null || mPriceMap.size() <= 0) {
            alertNoService();
        } else {
            mRentTypeDialog.show();
        }
    }

    // -----------------------------------------------------------
    // ---------------------   租车方式 END     --------------------
    // -----------------------------------------------------------
    @Override
    public void onDestroyView() {
        // A showing dialog is dismissed before its reference is dropped, and the ButterKnife
        // bindings are released after that.
        super.onDestroyView();
        if (mRentTypeDialog != null && mRentTypeDialog.isShowing()) {
            mRentTypeDialog.dismiss();
        }
        mRentTypeDialog = null;
        mButterKnifeUnbinder.unbind();
    }

    @OnClick({R.id.item_rent_type, R.id.submit_btn, R.id.company_name_v,
            R.id.start_time_lv, R.id.coupon_tv, R.id.coupon_content, R.id.start_point_lv, R.id.leave_msg_lv, R.id.person_contact_lv})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.item_rent_type:
                showRentTypeDialog();
                break;
            case R.id.submit_btn:
                // Login is checked before the order rules. Submit is disabled before the request
                // so repeated taps cannot send a second order while one is pending.
                if (mActivity.checkLogin() && filterData()) {
                    mSubmitBtn.setEnabled(false);
                    postBusinessOrder();
                }
                break;
            case R.id.company_name_v:
                Intent intent = new Intent(mActivity, EditTextActivity.class);
                // The current company name is passed for editing. The result comes back under
                // request code 10001 in onActivityResult.
                intent.putExtra("edit_action", 102);
                intent.putExtra("str_data", mCompanyNameTv.getText().toString());
                startActivityForResult(intent, 10001);
                break;

            case R.id.start_time_lv:
                String beforeTimeRangs = mStartTimeTv.getText().toString();
                
                // With no time chosen yet, the time picker starts from the order manager's default
                // reservation time.
                if (TextUtils.isEmpty(mStartTimeTv.getText())) {
                    beforeTimeRangs = mOrderManager.getDefaultReserveTime();
                }
                
                mActivity.toSelectTime(beforeTimeRangs);
                break;
                
            case R.id.coupon_tv:
            case R.id.coupon_content:

                // The coupon picker opens only when filtered coupons exist. The current
                // couponIndex is passed, and the pick returns under request code 112.
                if (mOrderManager.getFilterCoupons() != null && mOrderManager.getFilterCoupons().size() > 0) {
                    Intent couponIntent = new Intent(mActivity, CouponsSelectActivity.class);
                    couponIntent.putExtra("couponIndex", couponIndex);
                    startActivityForResult(couponIntent, 112);
                }

                break;

            case R.id.start_point_lv:
                mActivity.toSelectStartPoint();
                break;
            case R.id.leave_msg_lv:
                mActivity.toLeaveMsg();
                break;
            case R.id.person_contact_lv:
                mActivity.toForOtherPerson(mAddOrderModel.getMobilePhone(), mAddOrderModel.getContacts());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only confirmed results are applied. A coupon result without an index extra becomes -1,
        // which clears the coupon in initCouponData.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 112) {
                couponIndex = data.getIntExtra("couponIndex", -1);
                initCouponData();
            }

            if (requestCode == 10001) {
                String companyName = data.getStringExtra("str_data");
                mCompanyNameTv.setText(companyName);
                mAddOrderModel.setCompanyName(companyName);
            }
        }
    }

    // -----------------------------------------------------------
    // ---------------------   提交订单后台     --------------------
    // -----------------------------------------------------------
    private void postBusinessOrder() {

        // Missing phone and contact name fall back to the logged-in user's own details before the
        // order is copied.
        if (StringUtils.isEmpty(mAddOrderModel.getMobilePhone())) {
            mAddOrderModel.setMobilePhone(AccountManager.getUserInfoModel().getMobilePhone());
        }

        if (StringUtils.isEmpty(mAddOrderModel.getContacts())) {
            mAddOrderModel.setContacts(AccountManager.getUserInfoModel().getName());
        }

        AddOrderModel model = mAddOrderModel.copyNew();
        String startTime = mStartTimeTv.getText().toString();
        // An empty start time or the immediate-departure label sends the current date string. Any
        // other text is sent as the chosen time.
        if ("立即出发".equals(startTime) || StringUtils.isEmpty(startTime)) {
            model.setGoDate(DateUtil.getDateString());
        } else {
            model.setGoDate(startTime);
        }

        mActivity.showWaiting();
        Request request = RequestFactory.Order.addBusinessOrder(model);

        JsonAdapter<JsonHolder<AddOrderModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(
                Types.newParameterizedType(JsonHolder.class, AddOrderModel.class));

        Callback<JsonHolder<AddOrderModel>> callback = new Callback<JsonHolder<AddOrderModel>>(new JsonParser<>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                // The submit button is re-enabled on network failure and on an unsuccessful
                // response. After a success it stays disabled.
                mSubmitBtn.setEnabled(true);
            }

            @Override
            public void onResponse(JsonHolder<AddOrderModel> response) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                if (response == null) {
                    Dlog.e("JsonAdapter", "--解析失败--request:" + request.toString());
                    return;
                }

                if (response.isSuccess()) {
                    // The add time is recorded so filterAddTime in filterData can throttle the
                    // next order. reSetData then clears the per-order fields while the car and
                    // price stay selected.
                    OrderManager.getInstance().setLastAddTime(System.currentTimeMillis());
                    reSetData();
                    LetToastUtil.showToast(mActivity, "叫车成功");

                } else {
                    mSubmitBtn.setEnabled(true);
                    LetToastUtil.showAlert(mActivity, response.getMessage());
                }
            }

        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    @Override
    protected boolean filterData() {

        // Checks run in order: the add-frequency throttle, then the car type (0 means none), then
        // the price id (0 or less means none). The first failure shows its toast and stops the
        // submit.
        if (!OrderManager.getInstance().filterAddTime()) {
            LetToastUtil.showLongToast(mActivity, "添加订单过于频繁，请稍后再试");
            return false;
        }

        int carTypeId = mAddOrderModel.getCarTypeId();
        if (carTypeId == 0) {
            LetToastUtil.showLongToast(mActivity, "请选择乘车类型");
            return false;
        }
        int priceRangeId = mAddOrderModel.getBusinessPriceId();
        if (priceRangeId <= 0) {
            LetToastUtil.showLongToast(mActivity, "请选择租车时间");
            return false;
        }
        return true;
    }
}
