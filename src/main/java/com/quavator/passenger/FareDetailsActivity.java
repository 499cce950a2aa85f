/*
 * Shows the fare details screen: binds views for car type, total cost, time and mileage charges,
 * the final cost, the coupon discount and the payment type icon, plus a click handler for the fare
 * rules button. No values are set on these views in this class.
 */
package com.quavator.passenger;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavator.base.BaseActivity;

public class FareDetailsActivity extends BaseActivity{
    @BindView(R.id.car_type_tv)
    TextView mCarTypeTv;
    @BindView(R.id.cost_total_content)
    TextView mCostTotalContent;
    @BindView(R.id.cost_rules_btn)
    Button mCostRulesBtn;
    @BindView(R.id.cost_hint_tv)
    TextView mCostHintTv;
    @BindView(R.id.time_tv)
    TextView mTimeTv;
    @BindView(R.id.time_price_tv)
    TextView mTimePriceTv;
    @BindView(R.id.mileage_tv)
    TextView mMileageTv;
    @BindView(R.id.mileage_price_tv)
    TextView mMileagePriceTv;
    @BindView(R.id.final_cost_tv)
    TextView mFinalCostTv;
    @BindView(R.id.coupon_price_tv)
    TextView mCouponPriceTv;
    @BindView(R.id.pay_type_iv)
    ImageView mPayTypeIv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_details);
        // ButterKnife finds views in the inflated content, so binding must come after
        // setContentView.
        ButterKnife.bind(this);
    }

    /**
     * ButterKnife attaches this method to the cost_rules_btn button when bind runs.
     */
    @OnClick(R.id.cost_rules_btn)
    public void onViewClicked() {
    }
}
