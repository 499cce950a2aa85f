/*
 * Copies the four header views (home and company label, and home and company container) from the
 * address header layout into a MyAddressFragment.HeadViewHolder. None of them get listeners, so
 * unbind only nulls the four fields and then target. Any later unbind call throws.
 */
package com.quavator.passenger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.passenger.R;

public class MyAddressFragment$HeadViewHolder_ViewBinding<T extends MyAddressFragment.HeadViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyAddressFragment$HeadViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mAddressHomeTv = Utils.findRequiredViewAsType(source, R.id.address_home_tv, "field 'mAddressHomeTv'", TextView.class);
    target.mAddressHomeV = Utils.findRequiredViewAsType(source, R.id.address_home_v, "field 'mAddressHomeV'", LinearLayout.class);
    target.mAddressCompanyTv = Utils.findRequiredViewAsType(source, R.id.address_company_tv, "field 'mAddressCompanyTv'", TextView.class);
    target.mAddressCompanyV = Utils.findRequiredViewAsType(source, R.id.address_company_v, "field 'mAddressCompanyV'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mAddressHomeTv = null;
    target.mAddressHomeV = null;
    target.mAddressCompanyTv = null;
    target.mAddressCompanyV = null;

    this.target = null;
  }
}
