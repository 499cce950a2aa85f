/*
 * Fills the four home and company slot fields of an AddressListActivity.HeadViewHolder from a
 * header view, and clears them on unbind. ButterKnife.bind(this, view) in the HeadViewHolder
 * constructor finds this class by its name and runs the constructor below.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddressListActivity$HeadViewHolder_ViewBinding<T extends AddressListActivity.HeadViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AddressListActivity$HeadViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once if the header lacks a view with that id or the view has another
    // type.
    target.mAddressHomeTv = Utils.findRequiredViewAsType(source, R.id.address_home_tv, "field 'mAddressHomeTv'", TextView.class);
    target.mAddressHomeV = Utils.findRequiredViewAsType(source, R.id.address_home_v, "field 'mAddressHomeV'", LinearLayout.class);
    target.mAddressCompanyTv = Utils.findRequiredViewAsType(source, R.id.address_company_tv, "field 'mAddressCompanyTv'", TextView.class);
    target.mAddressCompanyV = Utils.findRequiredViewAsType(source, R.id.address_company_v, "field 'mAddressCompanyV'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is cleared at the end of this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAddressHomeTv = null;
    target.mAddressHomeV = null;
    target.mAddressCompanyTv = null;
    target.mAddressCompanyV = null;

    this.target = null;
  }
}
