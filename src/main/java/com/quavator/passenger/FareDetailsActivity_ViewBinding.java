/*
 * Binds the fare details screen's views into the fields of a FareDetailsActivity and wires the fee
 * rules button to its onViewClicked, then undoes both in unbind. The constructor looks up each
 * view by id under the given root and fails at once if one is missing or has the wrong type.
 * unbind clears the same fields and the listener, and it may run only once per binding.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FareDetailsActivity_ViewBinding<T extends FareDetailsActivity> implements Unbinder {
  /**
   * Held until unbind so it can null the target's fields; null afterwards marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the rules button.
   */
  private View view2131230849;

  @UiThread
  public FareDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mCarTypeTv = Utils.findRequiredViewAsType(source, R.id.car_type_tv, "field 'mCarTypeTv'", TextView.class);
    target.mMileageTv = Utils.findRequiredViewAsType(source, R.id.mileage_tv, "field 'mMileageTv'", TextView.class);
    target.mMileagePriceTv = Utils.findRequiredViewAsType(source, R.id.mileage_price_tv, "field 'mMileagePriceTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView.class);
    target.mTimePriceTv = Utils.findRequiredViewAsType(source, R.id.time_price_tv, "field 'mTimePriceTv'", TextView.class);
    target.mCostTotalContent = Utils.findRequiredViewAsType(source, R.id.cost_total_content, "field 'mCostTotalContent'", TextView.class);
    target.mCouponPriceTv = Utils.findRequiredViewAsType(source, R.id.coupon_price_tv, "field 'mCouponPriceTv'", TextView.class);
    target.mFinalCostTv = Utils.findRequiredViewAsType(source, R.id.final_cost_tv, "field 'mFinalCostTv'", TextView.class);
    target.mCostHintTv = Utils.findRequiredViewAsType(source, R.id.cost_hint_tv, "field 'mCostHintTv'", TextView.class);
    target.mPayTypeIv = Utils.findRequiredViewAsType(source, R.id.pay_type_iv, "field 'mPayTypeIv'", ImageView.class);
    // Looked up as a plain View first because the same view is both stored as a Button field and
    // given the click listener below.
    view = Utils.findRequiredView(source, R.id.cost_rules_btn, "field 'mCostRulesBtn' and method 'onViewClicked'");
    target.mCostRulesBtn = Utils.castView(view, R.id.cost_rules_btn, "field 'mCostRulesBtn'", Button.class);
    view2131230849 = view;
    // The debouncing listener ignores taps that arrive before the previous one has been handled,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCarTypeTv = null;
    target.mMileageTv = null;
    target.mMileagePriceTv = null;
    target.mTimeTv = null;
    target.mTimePriceTv = null;
    target.mCostTotalContent = null;
    target.mCouponPriceTv = null;
    target.mFinalCostTv = null;
    target.mCostHintTv = null;
    target.mPayTypeIv = null;
    target.mCostRulesBtn = null;

    // Removing the listener drops the anonymous class's hold on target, so the view no longer
    // keeps the activity reachable.
    view2131230849.setOnClickListener(null);
    view2131230849 = null;

    this.target = null;
  }
}
