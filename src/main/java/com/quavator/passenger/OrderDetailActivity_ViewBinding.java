/*
 * Binds each view field of an OrderDetailActivity to the view with the matching id inside a source
 * view, and clears those fields again on unbind. The constructor looks up every id with
 * Utils.findRequiredViewAsType, which fails when a view is missing or is not of the given class;
 * the quoted string only names the field in that failure. unbind nulls every field the constructor
 * set and then drops the target, so the expected order is one construction followed by at most one
 * unbind.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * The type parameter lets the same binding serve subclasses of OrderDetailActivity, and because
 * fields are written directly on the target from this class, they cannot be private.
 */
public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * Set in the constructor and held until unbind; null afterwards marks the bindings as already
   * cleared.
   */
  protected T target;

  @UiThread
  public OrderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is independent, so adding a view needs one line here and a matching null
    // assignment in unbind, or the activity keeps a reference to it after unbinding.
    target.mMToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mMToolbar'", Toolbar.class);
    target.mPayMoney = Utils.findRequiredViewAsType(source, R.id.payMoney, "field 'mPayMoney'", TextView.class);
    target.mCarType = Utils.findRequiredViewAsType(source, R.id.carType, "field 'mCarType'", TextView.class);
    target.mState = Utils.findRequiredViewAsType(source, R.id.state, "field 'mState'", TextView.class);
    target.mGoDate = Utils.findRequiredViewAsType(source, R.id.goDate, "field 'mGoDate'", TextView.class);
    // The id and the field name differ here: the id alone selects the view, while the string is
    // used only for the error message.
    target.mStartPoint = Utils.findRequiredViewAsType(source, R.id.start_point_tv, "field 'mStartPoint'", TextView.class);
    target.mEndPoint = Utils.findRequiredViewAsType(source, R.id.endPoint, "field 'mEndPoint'", TextView.class);
    target.mDriverName = Utils.findRequiredViewAsType(source, R.id.driverName, "field 'mDriverName'", TextView.class);
    target.mDriverPhone = Utils.findRequiredViewAsType(source, R.id.driverPhone, "field 'mDriverPhone'", TextView.class);
    target.mVehicleNo = Utils.findRequiredViewAsType(source, R.id.vehicleNo, "field 'mVehicleNo'", TextView.class);
    target.mBrandModel = Utils.findRequiredViewAsType(source, R.id.brandModel, "field 'mBrandModel'", TextView.class);
    target.mVehicleColor = Utils.findRequiredViewAsType(source, R.id.vehicleColor, "field 'mVehicleColor'", TextView.class);
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'mCancelBtn'", Button.class);
    target.mDriverV = Utils.findRequiredViewAsType(source, R.id.driver_v, "field 'mDriverV'", LinearLayout.class);
    target.mCarV = Utils.findRequiredViewAsType(source, R.id.car_v, "field 'mCarV'", LinearLayout.class);
    target.mEndV = Utils.findRequiredViewAsType(source, R.id.end_v, "field 'mEndV'", LinearLayout.class);
    target.mRentTypeTv = Utils.findRequiredViewAsType(source, R.id.rent_type_tv, "field 'mRentTypeTv'", TextView.class);
    target.mRentTypeV = Utils.findRequiredViewAsType(source, R.id.rent_type_v, "field 'mRentTypeV'", LinearLayout.class);
    target.mOrderInfo = Utils.findRequiredViewAsType(source, R.id.order_info, "field 'mOrderInfo'", LinearLayout.class);
    target.mTicketNumTv = Utils.findRequiredViewAsType(source, R.id.ticket_num_tv, "field 'mTicketNumTv'", TextView.class);
    target.mTicketMoneyTv = Utils.findRequiredViewAsType(source, R.id.ticket_money_tv, "field 'mTicketMoneyTv'", TextView.class);
    target.mTicketV = Utils.findRequiredViewAsType(source, R.id.ticket_v, "field 'mTicketV'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping every view reference lets the views be released with their layout even while the
    // activity object is still referenced elsewhere.
    target.mMToolbar = null;
    target.mPayMoney = null;
    target.mCarType = null;
    target.mState = null;
    target.mGoDate = null;
    target.mStartPoint = null;
    target.mEndPoint = null;
    target.mDriverName = null;
    target.mDriverPhone = null;
    target.mVehicleNo = null;
    target.mBrandModel = null;
    target.mVehicleColor = null;
    target.mCancelBtn = null;
    target.mDriverV = null;
    target.mCarV = null;
    target.mEndV = null;
    target.mRentTypeTv = null;
    target.mRentTypeV = null;
    target.mOrderInfo = null;
    target.mTicketNumTv = null;
    target.mTicketMoneyTv = null;
    target.mTicketV = null;

    // Cleared last so the guard above trips on any later call.
    this.target = null;
  }
}
