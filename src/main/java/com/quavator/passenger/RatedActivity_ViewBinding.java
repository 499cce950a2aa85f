/*
 * Fills RatedActivity's annotated view fields from a source view, and later clears them. The
 * constructor looks up each id with Utils.findRequiredView or findRequiredViewAsType, passing the
 * field's name for use when a view is missing or has the wrong type. unbind sets every field and
 * the stored target to null, so a second call throws IllegalStateException.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RatedActivity_ViewBinding<T extends RatedActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RatedActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBodyV = Utils.findRequiredView(source, R.id.body_v, "field 'mBodyV'");
    target.mPayMoney = Utils.findRequiredViewAsType(source, R.id.pay_money_tv, "field 'mPayMoney'", TextView.class);
    target.mCouponMoneyTv = Utils.findRequiredViewAsType(source, R.id.coupon_money_tv, "field 'mCouponMoneyTv'", TextView.class);
    target.mRated = Utils.findRequiredViewAsType(source, R.id.rated, "field 'mRated'", RatingBar.class);
    target.mRatedStr = Utils.findRequiredViewAsType(source, R.id.ratedStr, "field 'mRatedStr'", TextView.class);
    target.mRatedBtn = Utils.findRequiredViewAsType(source, R.id.ratedBtn, "field 'mRatedBtn'", Button.class);
    target.mPayCouponV = Utils.findRequiredViewAsType(source, R.id.pay_coupon_v, "field 'mPayCouponV'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBodyV = null;
    target.mPayMoney = null;
    target.mCouponMoneyTv = null;
    target.mRated = null;
    target.mRatedStr = null;
    target.mRatedBtn = null;
    target.mPayCouponV = null;

    // Clearing target is what makes a repeated unbind fail the check above.
    this.target = null;
  }
}
