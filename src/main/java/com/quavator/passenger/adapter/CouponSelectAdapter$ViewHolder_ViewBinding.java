/*
 * Binds the six view fields of CouponSelectAdapter.ViewHolder, including its SmoothCheckView, to
 * views found by id in the coupon row, and nulls them all on unbind. Each lookup raises an error
 * naming the field when the id is absent or the view has another type, so the layout must contain
 * all six ids.
 */
package com.quavator.passenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.passenger.R;
import com.quavator.ui.SmoothCheckView;

public class CouponSelectAdapter$ViewHolder_ViewBinding<T extends CouponSelectAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CouponSelectAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mCouponMoneyTv = Utils.findRequiredViewAsType(source, R.id.coupon_money_tv, "field 'mCouponMoneyTv'", TextView.class);
    target.mCouponServiceType = Utils.findRequiredViewAsType(source, R.id.coupon_service_type, "field 'mCouponServiceType'", TextView.class);
    target.mLineNameTv = Utils.findRequiredViewAsType(source, R.id.line_name_tv, "field 'mLineNameTv'", TextView.class);
    target.mCouponType = Utils.findRequiredViewAsType(source, R.id.coupon_type, "field 'mCouponType'", TextView.class);
    target.mCouponTime = Utils.findRequiredViewAsType(source, R.id.coupon_time, "field 'mCouponTime'", TextView.class);
    target.mCouponCheckV = Utils.findRequiredViewAsType(source, R.id.coupon_check_v, "field 'mCouponCheckV'", SmoothCheckView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCouponMoneyTv = null;
    target.mCouponServiceType = null;
    target.mLineNameTv = null;
    target.mCouponType = null;
    target.mCouponTime = null;
    target.mCouponCheckV = null;

    // Dropping the target means the binding keeps no reference to the holder after unbinding.
    this.target = null;
  }
}
