/*
 * Binds a CouponAdapter.ViewHolder's five view fields to views found by id in the coupon row, and
 * nulls them again on unbind. findRequiredViewAsType raises an error naming the field when a view
 * is missing or has another type, so the layout must contain every bound id.
 */
package com.quavator.passenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.passenger.R;

/**
 * The generic bound lets one binding serve the holder and any subclass of it.
 */
public class CouponAdapter$ViewHolder_ViewBinding<T extends CouponAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CouponAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mItemBodyV = Utils.findRequiredViewAsType(source, R.id.item_body_v, "field 'mItemBodyV'", ViewGroup.class);
    target.mLineNameTv = Utils.findRequiredViewAsType(source, R.id.line_name_tv, "field 'mLineNameTv'", TextView.class);
    target.mCouponMoney = Utils.findRequiredViewAsType(source, R.id.couponMoney, "field 'mCouponMoney'", TextView.class);
    target.mUseDate = Utils.findRequiredViewAsType(source, R.id.useDate, "field 'mUseDate'", TextView.class);
    target.mCouponType = Utils.findRequiredViewAsType(source, R.id.couponType, "field 'mCouponType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mItemBodyV = null;
    target.mLineNameTv = null;
    target.mCouponMoney = null;
    target.mUseDate = null;
    target.mCouponType = null;

    this.target = null;
  }
}
