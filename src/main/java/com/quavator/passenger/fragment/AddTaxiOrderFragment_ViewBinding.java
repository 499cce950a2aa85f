/*
 * Binds AddTaxiOrderFragment's fields to views in its layout and sends clicks from six of them to
 * the fragment's single onViewClicked. These are the start time row, leave-message row,
 * come-distance text, submit button, coupon row and add-price text. Each of those six views is
 * also kept in a field here so unbind can detach its listener. unbind then clears every target
 * field and the target itself, and a second call throws IllegalStateException.
 */
package com.quavator.passenger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavator.passenger.R;

public class AddTaxiOrderFragment_ViewBinding<T extends AddTaxiOrderFragment> implements Unbinder {
  /**
   * The fragment being bound; it is null after unbind, and that is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * This field and the five below each hold a view that received a click listener, kept only for
   * unbind.
   */
  private View startTimeLvView;

  private View leaveMsgLvView;

  private View comeDistanceTvView;

  private View submitBtnView;

  private View couponVView;

  private View addPriceTvView;

  @UiThread
  public AddTaxiOrderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_time_lv, "field 'mStartTimeLv' and method 'onViewClicked'");
    // The start time row is cast only to ViewGroup, so the field accepts any container type in the
    // layout.
    target.mStartTimeLv = Utils.castView(view, R.id.start_time_lv, "field 'mStartTimeLv'", ViewGroup.class);
    startTimeLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLeaveMsgTv = Utils.findRequiredViewAsType(source, R.id.leave_msg_tv, "field 'mLeaveMsgTv'", TextView.class);
    // The leave-message row's view is stored in the field named mRequire, not in a field named
    // after its id.
    view = Utils.findRequiredView(source, R.id.leave_msg_lv, "field 'mRequire' and method 'onViewClicked'");
    target.mRequire = Utils.castView(view, R.id.leave_msg_lv, "field 'mRequire'", LinearLayout.class);
    leaveMsgLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain text views also take clicks: the come-distance and add-price labels both forward to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.come_distance_tv, "field 'mComeDistanceTv' and method 'onViewClicked'");
    target.mComeDistanceTv = Utils.castView(view, R.id.come_distance_tv, "field 'mComeDistanceTv'", TextView.class);
    comeDistanceTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The submit button shares the same handler, so onViewClicked must tell it apart from the
    // other five views by id.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onViewClicked'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both coupon labels are bound without listeners; only the surrounding coupon row responds to
    // clicks.
    target.mCouponTv = Utils.findRequiredViewAsType(source, R.id.coupon_tv, "field 'mCouponTv'", TextView.class);
    target.mCouponContent = Utils.findRequiredViewAsType(source, R.id.coupon_content, "field 'mCouponContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.coupon_v, "field 'mCouponV' and method 'onViewClicked'");
    target.mCouponV = Utils.castView(view, R.id.coupon_v, "field 'mCouponV'", LinearLayout.class);
    couponVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_price_tv, "field 'mAddPriceTv' and method 'onViewClicked'");
    target.mAddPriceTv = Utils.castView(view, R.id.add_price_tv, "field 'mAddPriceTv'", TextView.class);
    addPriceTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails fast on a second unbind, because the first one has already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is cleared, whether or not it had a listener.
    target.mStartTimeTv = null;
    target.mStartTimeLv = null;
    target.mLeaveMsgTv = null;
    target.mRequire = null;
    target.mComeDistanceTv = null;
    target.mSubmitBtn = null;
    target.mCouponTv = null;
    target.mCouponContent = null;
    target.mCouponV = null;
    target.mAddPriceTv = null;

    // The listeners are removed before the stored views are dropped, so the views no longer reach
    // the fragment through this binding.
    startTimeLvView.setOnClickListener(null);
    startTimeLvView = null;
    leaveMsgLvView.setOnClickListener(null);
    leaveMsgLvView = null;
    comeDistanceTvView.setOnClickListener(null);
    comeDistanceTvView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    couponVView.setOnClickListener(null);
    couponVView = null;
    addPriceTvView.setOnClickListener(null);
    addPriceTvView = null;

    // Clearing the target last marks the binding as spent for the guard above.
    this.target = null;
  }
}
