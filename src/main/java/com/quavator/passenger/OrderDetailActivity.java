/*
 * Shows one order's details, fetched from the server for the OrderModel passed in under the "data"
 * intent extra, and lets the passenger cancel a reserved order. onCreate binds the views, reads
 * the model, then starts the detail request. Its callback fills the trip, price, ticket, driver
 * and car sections and shows or hides each one. The cancel button is offered only while the passed
 * order's state is RESERVE. Confirming the dialog sends the cancel request and, on success, sets
 * result code 1 carrying the same order back to the caller.
 */
package com.quavator.passenger;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.fycommon.base.SuperActivity;
import com.quavator.fycommon.enums.OrdersStateEnum;
import com.quavator.fycommon.enums.OrdersTypeEnum;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.httpModel.CarModel;
import com.quavator.model.httpModel.DriverModel;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.OrderDetailModel;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.util.LetToastUtil;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;

import okhttp3.Request;

public class OrderDetailActivity extends SuperActivity {

    @BindView(R.id.mToolbar)
    Toolbar mMToolbar;
    @BindView(R.id.ticket_num_tv)
    TextView mTicketNumTv;
    @BindView(R.id.ticket_money_tv)
    TextView mTicketMoneyTv;
    @BindView(R.id.ticket_v)
    LinearLayout mTicketV;
    @BindView(R.id.carType)
    TextView mCarType;
    @BindView(R.id.rent_type_tv)
    TextView mRentTypeTv;
    @BindView(R.id.rent_type_v)
    LinearLayout mRentTypeV;
    @BindView(R.id.vehicleNo)
    TextView mVehicleNo;
    @BindView(R.id.brandModel)
    TextView mBrandModel;
    @BindView(R.id.vehicleColor)
    TextView mVehicleColor;
    @BindView(R.id.car_v)
    LinearLayout mCarV;
    @BindView(R.id.endPoint)
    TextView mEndPoint;
    @BindView(R.id.end_v)
    LinearLayout mEndV;
    @BindView(R.id.state)
    TextView mState;
    @BindView(R.id.payMoney)
    TextView mPayMoney;
    @BindView(R.id.cancelBtn)
    Button mCancelBtn;
    @BindView(R.id.driverName)
    TextView mDriverName;
    @BindView(R.id.driverPhone)
    TextView mDriverPhone;
    @BindView(R.id.goDate)
    TextView mGoDate;
    @BindView(R.id.start_point_tv)
    TextView mStartPoint;
    @BindView(R.id.order_info)
    LinearLayout mOrderInfo;
    @BindView(R.id.driver_v)
    LinearLayout mDriverV;

    /**
     * Reused as the result intent and filled only after a successful cancel, so result code 1
     * always comes with the order in its "data" extra.
     */
    Intent ret = new Intent();
    /**
     * The order passed in by the caller. Its id, type and state drive the request, the business or
     * non-business layout and whether cancelling is offered; it is not refreshed from the detail
     * reply.
     */
    private OrderModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Views must be bound before initData, whose callback writes to them, and initIntentData
        // must run first because initData reads mModel.
        ButterKnife.bind(this);
        initIntentData();
        initActionBar();
        initData();
    }

    private void initActionBar() {
    }

    private void initIntentData() {
        // The launching intent has to carry an OrderModel under "data", since initData reads its
        // id straight away.
        mModel = (OrderModel) getIntent().getSerializableExtra("data");
    }

    private void initData() {
        // Both callback branches hide the indicator, so every finished request clears it.
        showWaiting();
        Request request = RequestFactory.Order.selectDetailOrder(mModel.getId(), mModel.getOrderType());
        // Handed to the Callback through JsonParser, so replies arrive in onResponse as a
        // JsonHolder wrapping an OrderDetailModel.
        JsonAdapter<JsonHolder<OrderDetailModel>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonHolder.class, OrderDetailModel.class));
        com.quavator.http.Callback<JsonHolder<OrderDetailModel>> callback = new com.quavator.http.Callback<JsonHolder<OrderDetailModel>>(new JsonParser<>(jsonAdapter)) {
            @Override
            public void onFailure(IOException e) {
                hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<OrderDetailModel> jsonHolder) {
                hideWaiting();
                // Views are filled only when the envelope reports success and carries a result.
                // Otherwise the layout keeps its defaults and only the cancel-button rule below
                // runs.
                if (jsonHolder.isSuccess()) {
                    if (jsonHolder.getResult() != null) {
                        OrderDetailModel detailModel = jsonHolder.getResult();
                        DriverModel driverBean = detailModel.getDriver();
                        if (detailModel != null) {
                            mGoDate.setText(detailModel.getGoDate());
                            mStartPoint.setText(detailModel.getStartPoint());
                            // Business orders show the price plan row in place of the end point;
                            // every other type shows the end point and hides the plan row.
                            if (mModel.getOrderType() == OrdersTypeEnum.BUSINESS.getValue()) {
                                mRentTypeTv.setText(detailModel.getBusinessPriceName());
                                mRentTypeV.setVisibility(View.VISIBLE);
                                mEndV.setVisibility(View.GONE);
                            } else {
                                mEndPoint.setText(detailModel.getEndPoint());
                                mEndV.setVisibility(View.VISIBLE);
                                mRentTypeV.setVisibility(View.GONE);
                            }
                            mPayMoney.setText("￥" + detailModel.getPayMoney() + "元");
                            mCarType.setText(detailModel.getCarTypeName());
                            mState.setText(detailModel.getStateStr());
                            // The ticket row appears only for a positive ticket count; zero hides
                            // it.
                            if (detailModel.getTicketNum() > 0) {
                                mTicketNumTv.setText(detailModel.getTicketNum() + "张");
                                mTicketMoneyTv.setText(detailModel.getTicketMoney() + "元");
                                mTicketV.setVisibility(View.VISIBLE);
                            } else {
                                mTicketV.setVisibility(View.GONE);
                            }
                        }
                        // The driver block, and the car block inside it, are shown only when the
                        // reply includes them; when absent, they keep the visibility set in the
                        // layout.
                        if (driverBean != null) {
                            mDriverName.setText(driverBean.getName());
                            mDriverPhone.setText(driverBean.getTelephone());
                            mDriverV.setVisibility(View.VISIBLE);
                            CarModel carBean = driverBean.getCar();
                            if (carBean != null) {
                                mVehicleNo.setText(carBean.getVehicleNo());
                                mBrandModel.setText(carBean.getBrand());
                                mVehicleColor.setText(carBean.getVehicleColor());
                                mCarV.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Runs after every reply, successful or not, and uses the state from the intent. A
                // RESERVE order hides the driver block even if it was filled above, and it offers
                // cancelling.
                if (OrdersStateEnum.RESERVE.getValue() == mModel.getState()) {
                    mDriverV.setVisibility(View.GONE);
                    mCancelBtn.setVisibility(View.VISIBLE);
                } else {
                    mCancelBtn.setVisibility(View.GONE);
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }


    /**
     * Parameters are final so the dialog's click listener can read them.
     */
    private void cancelOrders(final int orderId, final int orderType) {
        // The request is sent only from the confirming button; the other button just dismisses the
        // dialog.
        LetToastUtil.showAlert(this, "是否取消订单?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showWaiting();
                Request request = RequestFactory.Order.cancelOrder(orderId, orderType);
                JsonAdapter<JsonHolder<String>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI()
                        .adapter(Types.newParameterizedType(JsonHolder.class, String.class));
                com.quavator.http.Callback<JsonHolder<String>> callback = new com.quavator.http.Callback<JsonHolder<String>>(new JsonParser<>(jsonAdapter)) {
                    @Override
                    public void onFailure(IOException e) {
                        hideWaiting();
                    }

                    @Override
                    public void onResponse(JsonHolder<String> jsonHolder) {
                        hideWaiting();
                        // On success the screen is updated in place instead of reloaded: the state
                        // label is set and the button is hidden, so it cannot be pressed again.
                        if (jsonHolder.isSuccess()) {
                            LetToastUtil.showToast(OrderDetailActivity.this, "订单取消成功");
                            mState.setText("乘客取消");
                            mCancelBtn.setVisibility(View.GONE);
                            // The result carries the extra exactly as passed in, so the caller
                            // gets the order with its old state under result code 1.
                            ret.putExtra("data", getIntent().getSerializableExtra("data"));
                            setResult(1, ret);
                        } else {
                            LetToastUtil.showToast(OrderDetailActivity.this, jsonHolder.getMessage());
                        }
                    }
                };
                OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
                // The dialog closes as soon as the request is queued, without waiting for the
                // reply.
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null);
    }

    @Override
    public void actionClick(View v) {
        // The base class handles each click first, then this screen handles its own ids.
        super.actionClick(v);
        switch (v.getId()) {
            // The state test repeats the rule that shows the button, so a click on a non-RESERVE
            // order does nothing even if the button is visible.
            case R.id.cancelBtn:
                //取消订单
                if (OrdersStateEnum.RESERVE.getValue() == mModel.getState()) {
                    cancelOrders(mModel.getId(), mModel.getOrderType());
                }
                break;
        }
    }
}
