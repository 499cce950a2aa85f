/*
 * Looks up each view of the order details screen in the source view by its id, stores it in the
 * matching field of the target activity, and hooks nine of them to the activity's onViewClicked
 * through debouncing click listeners. The constructor must run before the activity reads any of
 * those fields. unbind reverses the work: it nulls the target's fields, detaches the nine
 * listeners and clears the target, and a second call then throws. The binding keeps its own
 * references to the clickable views because it nulls the target's fields before it detaches their
 * listeners.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;

/**
 * Bounding T by OrderDetailsActivity lets the same binding fill a subclass too, since it only
 * touches fields and onViewClicked reachable through that type.
 */
public class OrderDetailsActivity_ViewBinding<T extends OrderDetailsActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared last in unbind; null here is the sign that unbind has
     * already run.
     */
    protected T target;

    /**
     * Each of these nine fields holds one clickable view, so unbind can still reach it to remove
     * its listener after the target's own field has been nulled.
     */
    private View view2131231003;
    private View view2131231007;
    private View view2131231188;
    private View view2131230872;
    private View view2131230799;
    private View view2131231087;
    private View view2131230846;
    private View view2131231213;
    private View view2131231212;

    @UiThread
    public OrderDetailsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType looks up and casts in one call; the quoted text is used only in
        // the error message when the lookup fails.
        target.mBaiduMapV = Utils.findRequiredViewAsType(source, R.id.baidu_map_v, "field 'mBaiduMapV'", MapView.class);
        // Clickable views take two steps: a plain View lookup first, so the same reference can be
        // cast into the field, kept in a binding field and given the listener.
        view = Utils.findRequiredView(source, R.id.map_location_btn, "field 'mMapLocationBtn' and method 'onViewClicked'");
        target.mMapLocationBtn = Utils.castView(view, R.id.map_location_btn, "field 'mMapLocationBtn'", ImageButton.class);
        view2131231003 = view;
        // DebouncingOnClickListener ignores clicks until a re-enable posted to the main thread has
        // run, so a fast double tap calls onViewClicked once. All nine listeners forward to the
        // same method, which tells the views apart through p0.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mOrderInfoLv = Utils.findRequiredViewAsType(source, R.id.order_info_lv, "field 'mOrderInfoLv'", ViewGroup.class);
        target.mOrderTimeTv = Utils.findRequiredViewAsType(source, R.id.order_time_tv, "field 'mOrderTimeTv'", TextView.class);
        target.mOrderTypeNameTv = Utils.findRequiredViewAsType(source, R.id.order_type_name_tv, "field 'mOrderTypeNameTv'", TextView.class);
        target.mOrderTimeV = Utils.findRequiredViewAsType(source, R.id.order_time_v, "field 'mOrderTimeV'", ViewGroup.class);
        target.mDriverCarNumTv = Utils.findRequiredViewAsType(source, R.id.driver_car_num_tv, "field 'mDriverCarNumTv'", TextView.class);
        target.mCarTypeTv = Utils.findRequiredViewAsType(source, R.id.car_type_tv, "field 'mCarTypeTv'", TextView.class);
        target.mDriverNameTv = Utils.findRequiredViewAsType(source, R.id.driver_name_tv, "field 'mDriverNameTv'", TextView.class);
        target.mDriverScroeTv = Utils.findRequiredViewAsType(source, R.id.driver_phone_tv, "field 'mDriverScroeTv'", TextView.class);
        target.mDriverInfoV = Utils.findRequiredViewAsType(source, R.id.driver_info_v, "field 'mDriverInfoV'", RelativeLayout.class);
        // Same find, cast, keep and listen steps as the map button; only the id, the field and the
        // view type change.
        view = Utils.findRequiredView(source, R.id.message_to_driver_v, "field 'mMessageToDriverV' and method 'onViewClicked'");
        target.mMessageToDriverV = Utils.castView(view, R.id.message_to_driver_v, "field 'mMessageToDriverV'", LinearLayout.class);
        view2131231007 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tel_to_driver_v, "field 'mTelToDriverV' and method 'onViewClicked'");
        target.mTelToDriverV = Utils.castView(view, R.id.tel_to_driver_v, "field 'mTelToDriverV'", LinearLayout.class);
        view2131231188 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.customer_service_v, "field 'mCustomerServiceV' and method 'onViewClicked'");
        target.mCustomerServiceV = Utils.castView(view, R.id.customer_service_v, "field 'mCustomerServiceV'", LinearLayout.class);
        view2131230872 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mOrderInfoHint = Utils.findRequiredViewAsType(source, R.id.order_info_hint, "field 'mOrderInfoHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cancel_action_tv, "field 'mCancelActionTv' and method 'onViewClicked'");
        target.mCancelActionTv = Utils.castView(view, R.id.cancel_action_tv, "field 'mCancelActionTv'", TextView.class);
        view2131230799 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mProgressPriceTv = Utils.findRequiredViewAsType(source, R.id.progress_price_tv, "field 'mProgressPriceTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.progress_price_refresh_iv, "field 'mProgressPriceRefreshIv' and method 'onViewClicked'");
        target.mProgressPriceRefreshIv = Utils.castView(view, R.id.progress_price_refresh_iv, "field 'mProgressPriceRefreshIv'", ImageView.class);
        view2131231087 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mProgressPriceV = Utils.findRequiredViewAsType(source, R.id.progress_price_v, "field 'mProgressPriceV'", RelativeLayout.class);
        target.mCostTotalLab = Utils.findRequiredViewAsType(source, R.id.cost_total_lab, "field 'mCostTotalLab'", TextView.class);
        target.mCostTotalContent = Utils.findRequiredViewAsType(source, R.id.cost_total_content, "field 'mCostTotalContent'", TextView.class);
        target.mCouponLab = Utils.findRequiredViewAsType(source, R.id.coupon_lab, "field 'mCouponLab'", TextView.class);
        target.mCouponContent = Utils.findRequiredViewAsType(source, R.id.coupon_content, "field 'mCouponContent'", TextView.class);
        // No cast here: findRequiredView returns a plain View, and that is what this field
        // receives.
        target.mDividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'mDividerLine'");
        target.mFinalCostTv = Utils.findRequiredViewAsType(source, R.id.final_cost_tv, "field 'mFinalCostTv'", TextView.class);
        target.mFinalCostV = Utils.findRequiredViewAsType(source, R.id.final_cost_v, "field 'mFinalCostV'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.cost_detail_v, "field 'mCostDetailV' and method 'onViewClicked'");
        target.mCostDetailV = Utils.castView(view, R.id.cost_detail_v, "field 'mCostDetailV'", LinearLayout.class);
        view2131230846 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.to_pay_btn, "field 'mToPayBtn' and method 'onViewClicked'");
        target.mToPayBtn = Utils.castView(view, R.id.to_pay_btn, "field 'mToPayBtn'", Button.class);
        view2131231213 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.to_evaluate_btn, "field 'mToEvaluateBtn' and method 'onViewClicked'");
        target.mToEvaluateBtn = Utils.castView(view, R.id.to_evaluate_btn, "field 'mToEvaluateBtn'", Button.class);
        view2131231212 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The field is mRatingBar but the id is R.id.rated, so renaming either side means changing
        // this line.
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rated, "field 'mRatingBar'", RatingBar.class);
        target.mCostPricePayV = Utils.findRequiredViewAsType(source, R.id.cost_price_pay_v, "field 'mCostPricePayV'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind: target is nulled at the end, so a repeat call throws
        // here instead of failing with a NullPointerException on the view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling these lets the activity drop its view references; activity code that reads them
        // after unbind sees null.
        target.mBaiduMapV = null;
        target.mMapLocationBtn = null;
        target.mOrderInfoLv = null;
        target.mOrderTimeTv = null;
        target.mOrderTypeNameTv = null;
        target.mOrderTimeV = null;
        target.mDriverCarNumTv = null;
        target.mCarTypeTv = null;
        target.mDriverNameTv = null;
        target.mDriverScroeTv = null;
        target.mDriverInfoV = null;
        target.mMessageToDriverV = null;
        target.mTelToDriverV = null;
        target.mCustomerServiceV = null;
        target.mOrderInfoHint = null;
        target.mCancelActionTv = null;
        target.mProgressPriceTv = null;
        target.mProgressPriceRefreshIv = null;
        target.mProgressPriceV = null;
        target.mCostTotalLab = null;
        target.mCostTotalContent = null;
        target.mCouponLab = null;
        target.mCouponContent = null;
        target.mDividerLine = null;
        target.mFinalCostTv = null;
        target.mFinalCostV = null;
        target.mCostDetailV = null;
        target.mToPayBtn = null;
        target.mToEvaluateBtn = null;
        target.mRatingBar = null;
        target.mCostPricePayV = null;

        // Each anonymous listener holds the captured target, so removing it breaks the view's link
        // back to the activity; the binding's own reference is dropped right after.
        view2131231003.setOnClickListener(null);
        view2131231003 = null;
        view2131231007.setOnClickListener(null);
        view2131231007 = null;
        view2131231188.setOnClickListener(null);
        view2131231188 = null;
        view2131230872.setOnClickListener(null);
        view2131230872 = null;
        view2131230799.setOnClickListener(null);
        view2131230799 = null;
        view2131231087.setOnClickListener(null);
        view2131231087 = null;
        view2131230846.setOnClickListener(null);
        view2131230846 = null;
        view2131231213.setOnClickListener(null);
        view2131231213 = null;
        view2131231212.setOnClickListener(null);
        view2131231212 = null;

        // Cleared last so the guard at the top rejects any later call.
        this.target = null;
    }
}
