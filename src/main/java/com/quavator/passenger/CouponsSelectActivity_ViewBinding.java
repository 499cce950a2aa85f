/*
 * Binds the three views of the coupon selection screen into the activity's fields by id, and
 * clears them again on unbind.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.ui.SmoothCheckView;

public class CouponsSelectActivity_ViewBinding<T extends CouponsSelectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CouponsSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description when the id is missing from
    // the layout or the view has a different type.
    target.mCouponNoCheckV = Utils.findRequiredViewAsType(source, R.id.coupon_no_check_v, "field 'mCouponNoCheckV'", SmoothCheckView.class);
    target.mCouponNoV = Utils.findRequiredViewAsType(source, R.id.coupon_no_v, "field 'mCouponNoV'", RelativeLayout.class);
    target.mListV = Utils.findRequiredViewAsType(source, R.id.list_v, "field 'mListV'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected, since target is set to null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCouponNoCheckV = null;
    target.mCouponNoV = null;
    target.mListV = null;

    this.target = null;
  }
}
