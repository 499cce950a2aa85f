/*
 * Shows the route part of an order form inside MainFragmentActivity: a now/reserve time switch, a
 * start time row, a start point row and an end point row. It is wired to the OrderManager
 * singleton. Each time the fragment is visible it hands its text views to OrderManager, asks
 * OrderManager to refill them from the shared AddOrderModel, and asks the activity to reset the
 * map. When the view is destroyed it takes those views back. Row clicks open the activity's
 * selection screens, and initTaxiInfo fetches taxi and coupon data for the current start point.
 */
package com.quavator.passenger.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavator.base.BaseFragment;
import com.quavator.fycommon.enums.OrdersTypeEnum;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.OrderManager;
import com.quavator.model.AddOrderModel;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.OrderCouponModel;
import com.quavator.model.httpModel.TaxiInfoModel;
import com.quavator.model.httpModel.TaxiInfoResult;
import com.quavator.passenger.MainFragmentActivity;
import com.quavator.passenger.R;
import com.quavator.util.Dlog;
import com.quavator.util.LetToastUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

//线路项
public class AddRouteFragment extends BaseFragment {

    @BindView(R.id.time_switch)
    SwitchCompat mTimeSwitch;
    @BindView(R.id.time_now_tv)
    TextView mTimeNowTv;
    @BindView(R.id.time_set_tv)
    TextView mTimeSetTv;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    @BindView(R.id.start_time_lv)
    LinearLayout mStartTimeLv;
    @BindView(R.id.start_point_tv)
    TextView mStartPointTv;
    @BindView(R.id.start_point_lv)
    LinearLayout mStartPointLv;
    @BindView(R.id.endPoint)
    TextView mEndPoint;
    @BindView(R.id.end_point_lv)
    LinearLayout mEndPointLv;
    @BindView(R.id.return_point_btn)
    ImageButton mReturnPointBtn;
    @BindView(R.id.order_route_v)
    LinearLayout mOrderRouteV;
    /**
     * Holds the Unbinder returned by ButterKnife.bind in onCreateView and is released in
     * onDestroyView.
     */
    Unbinder unbinder;
    /**
     * The same order model object that OrderManager holds, so edits made here and edits made by
     * OrderManager are seen by both.
     */
    private AddOrderModel mAddOrderModel;
    private MainFragmentActivity mActivity;
    /**
     * Set only by initOrderManagerView, so it stays null until the fragment has first been shown;
     * destoryOrderManagerView checks for that null.
     */
    private OrderManager mOrderManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity and model are captured only when the host is MainFragmentActivity; any
        // other host leaves both null.
        if (context instanceof MainFragmentActivity) {
            mActivity = (MainFragmentActivity) context;
            mAddOrderModel = OrderManager.getInstance().getAddOrderModel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_add_order_point, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view.getContext() instanceof MainFragmentActivity)
            mActivity = (MainFragmentActivity) view.getContext();
        // The order matters here: updateOrderData assigns mOrderManager, which the switch listener
        // later reads.
        updateOrderData();
        initListener();
    }

    //是在已被显示的状态下更新数据相当于跳转到新页面重新载入
    private void updateOrderData() {
        // A hidden fragment skips the update, and onHiddenChanged repeats it when the fragment is
        // shown, so a fragment added hidden gets its data on first display.
        if (!isHidden()){
            initOrderManagerView();
            // The views are handed over first, so OrderManager already holds the current views
            // when it refills from the model.
            mOrderManager.initDataByModel();
            mActivity.initMapStatus();
        }
    }

    /**
     * 获取打车相关信息
     */
    public void initTaxiInfo() {
        // With no start point no request is sent; the user only sees a toast and can try again
        // once a location is known.
        if (!mAddOrderModel.hasStartPoint()) {
            LetToastUtil.showLongToast(mActivity, "正在定位");
            return;
        }
        // The waiting indicator is hidden in both onFailure and onResponse, so every completed
        // call clears it.
        mActivity.showWaiting();
        Request request = RequestFactory.CarLineService.getTaxiInfo(mAddOrderModel.getStartLat(), mAddOrderModel.getStartLng());
        // The body is read as a JsonHolder wrapping a TaxiInfoResult, and onResponse treats a null
        // holder as a parse failure.
        JsonAdapter<JsonHolder<TaxiInfoResult>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, TaxiInfoResult.class));
        Callback<JsonHolder<TaxiInfoResult>> callback = new Callback<JsonHolder<TaxiInfoResult>>(new JsonParser<>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                mActivity.hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<TaxiInfoResult> response) {
                mActivity.hideWaiting();
                if (response == null) {
                    Dlog.e("JsonAdapter", "--解析失败--request:" + request.toString());
                    mActivity.showNotOpenDialog();
                    return;
                }
                if (response.isSuccess() && response.getResult() != null) {
                    TaxiInfoResult result = response.getResult();
                    TaxiInfoModel taxi = result.getTaxi();
                    List<OrderCouponModel> coupons = result.getCoupons();
                    // Coupons are updated from any successful result, even when no taxi turns out
                    // to be available.
                    mOrderManager.updateCoupons(coupons);
                    // For example, a taxi id of 0 or -1 counts as no service at this start point,
                    // while an id of 37 is stored and used to filter coupons for taxi orders.
                    if (taxi == null || taxi.getId() <= 0) {
                        mActivity.showNotOpenDialog();
                    } else {
                        // A non-zero taxi id is what ableToSeletEnd checks before it allows
                        // end-point selection on the taxi tab.
                        mAddOrderModel.setTaxiId(taxi.getId());
                        mOrderManager.filterCoupons(taxi.getId(), OrdersTypeEnum.TAXI.getValue(), 4);
                    }
                } else if (response.getStatus() == 12) {
                    mActivity.showNotOpenDialog();
                } else {
                    LetToastUtil.showLongToast(mActivity, response.getMessage());
                }
            }
        };
        // The call is enqueued, so initTaxiInfo returns before any result arrives.
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    private void initOrderManagerView() {
        mOrderManager = OrderManager.getInstance();
        mOrderManager.setTimeSwitch(mTimeSwitch);
        mOrderManager.setStartTimeTv(mStartTimeTv);
        mOrderManager.setStartPointTv(mStartPointTv);
        mOrderManager.setEndPoint(mEndPoint);
    }

    /**
     * Passing null detaches this fragment's destroyed views, so the singleton stops holding them.
     */
    private void destoryOrderManagerView() {
        if (mOrderManager != null) {
            mOrderManager.setTimeSwitch(null);
            mOrderManager.setStartTimeTv(null);
            mOrderManager.setStartPointTv(null);
            mOrderManager.setEndPoint(null);
        }
    }

    /**
     * 订单地址被外部修改时需要通知本地地址显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads everything from the model, which picks up addresses
        // changed elsewhere while it was hidden.
        if (!hidden)
            updateOrderData();
    }

    private void initListener() {
        mTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked means reservation mode: the labels swap colours, the start time row
                // appears, and the default reserve time is written to the model and shown.
                if (b) {
                    mTimeNowTv.setTextColor(mContext.getResources().getColor(R.color.text_lab));
                    mTimeSetTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    mStartTimeTv.setVisibility(View.VISIBLE);
                    mStartTimeLv.setVisibility(View.VISIBLE);
                    mAddOrderModel.setGoDate(mOrderManager.getDefaultReserveTime());
                    mStartTimeTv.setText(mAddOrderModel.getGoDate());
                } else {
                    // Unchecked means immediate mode: the row is hidden and goDate is cleared to
                    // null, so no reservation time stays in the model.
                    mTimeSetTv.setTextColor(mContext.getResources().getColor(R.color.text_lab));
                    mTimeNowTv.setTextColor(mContext.getResources().getColor(R.color.white));
                    mStartTimeTv.setVisibility(View.GONE);
                    mStartTimeLv.setVisibility(View.GONE);
                    mAddOrderModel.setGoDate(null);
                    mStartTimeTv.setText(null);
                }
            }
        });
    }

    /**
     * 获取打车时间的显示文本
     */
    public String getGoDateStr() {
        // An empty label returns null rather than an empty string, so toSelectTime receives null
        // when no time is chosen, for example in immediate mode.
        if (!TextUtils.isEmpty((mStartTimeTv.getText())))
            return mStartTimeTv.getText().toString();
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // OrderManager's references are cleared after unbind, so both the bound fields and the
        // singleton let go of the old views.
        destoryOrderManagerView();
    }

    /**
     * One handler serves all three rows and dispatches on the clicked view's id.
     */
    @OnClick({R.id.start_time_lv, R.id.start_point_lv, R.id.end_point_lv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_time_lv: {
                if (mActivity != null) {
                    mActivity.toSelectTime(getGoDateStr());
                }
                break;
            }
            case R.id.start_point_lv: {
                if (mActivity != null) {
                    mActivity.toSelectStartPoint();
                }
                break;
            }
            case R.id.end_point_lv: {
                // Opening end-point selection is also gated on the current tab having its data
                // ready.
                if (mActivity != null && ableToSeletEnd()) {
                    mActivity.toSelectEndPoint();
                }
                break;
            }

        }
    }

    /**
     * Returns false and starts the missing fetch when the current tab lacks its data; for example,
     * on the taxi tab with taxiId still 0, it alerts and calls onStartPointBack instead of opening
     * selection.
     */
    private boolean ableToSeletEnd() {
        if (mOrderManager.getTabIndex() == OrdersTypeEnum.INSIDE.value && !mOrderManager.hasInLineData()) {
            LetToastUtil.showAlert(mActivity, "正在获取城内打车信息");
            mActivity.checkPointsAndUpdate();
            return false;
        } else if (mOrderManager.getTabIndex() == OrdersTypeEnum.TAXI.value && mAddOrderModel.getTaxiId() == 0) {
            LetToastUtil.showAlert(mActivity, "正在获取出租车信息");
            mOrderManager.onStartPointBack();
            return false;
        }
        return true;
    }
}
