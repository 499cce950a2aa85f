/*
 * Binds the views of an inflated layout to an AddCarTypeFragment's fields by resource id, routes
 * clicks on five of them to its onViewClicked, and clears all of it in unbind. Display-only views
 * are typed and stored directly. Clickable ones are found as View, cast into the target field, and
 * also kept privately so their listener can be removed later. unbind throws if target is already
 * null, so each instance is constructed once and unbound once.
 */
package com.quavator.passenger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavator.passenger.R;

public class AddCarTypeFragment_ViewBinding<T extends AddCarTypeFragment> implements Unbinder {
  protected T target;

  /**
   * These five private views mirror the clickable target fields and outlive their nulling in
   * unbind, which needs them to remove the listeners.
   */
  private View couponVView;

  private View personNumVView;

  private View personContactVView;

  private View leaveMsgVView;

  private View submitBtnView;

  /**
   * Runs on the main thread. A view missing from source, or of the wrong class, makes its lookup
   * fail with a message naming the field, so nothing after it gets bound.
   */
  @UiThread
  public AddCarTypeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
    target.mGoPinTv = Utils.findRequiredViewAsType(source, R.id.go_pin_tv, "field 'mGoPinTv'", TextView.class);
    target.mGoBaoTv = Utils.findRequiredViewAsType(source, R.id.go_bao_tv, "field 'mGoBaoTv'", TextView.class);
    target.mGoTypeV = Utils.findRequiredViewAsType(source, R.id.go_type_v, "field 'mGoTypeV'", LinearLayout.class);
    target.mRecyclerV = Utils.findRequiredViewAsType(source, R.id.recycler_v, "field 'mRecyclerV'", RecyclerView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'mPriceTv'", TextView.class);
    target.mPriceExtraTv = Utils.findRequiredViewAsType(source, R.id.price_extra_tv, "field 'mPriceExtraTv'", TextView.class);
    // The whole coupon row container takes the click; the two coupon text views bound just below
    // get no listener of their own.
    view = Utils.findRequiredView(source, R.id.coupon_v, "field 'mCouponV' and method 'onViewClicked'");
    target.mCouponV = Utils.castView(view, R.id.coupon_v, "field 'mCouponV'", ViewGroup.class);
    couponVView = view;
    // Each listener captures target and forwards the clicked view to the single onViewClicked
    // method. The debounce drops a click that comes in before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCouponTv = Utils.findRequiredViewAsType(source, R.id.coupon_tv, "field 'mCouponTv'", TextView.class);
    // The field mCouponContentTv is filled from the view with id coupon_content.
    target.mCouponContentTv = Utils.findRequiredViewAsType(source, R.id.coupon_content, "field 'mCouponContentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.person_num_v, "field 'mPersonNumV' and method 'onViewClicked'");
    target.mPersonNumV = Utils.castView(view, R.id.person_num_v, "field 'mPersonNumV'", ViewGroup.class);
    personNumVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPersonNumTv = Utils.findRequiredViewAsType(source, R.id.person_num_tv, "field 'mPersonNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.person_contact_v, "field 'mPersonContactV' and method 'onViewClicked'");
    target.mPersonContactV = Utils.castView(view, R.id.person_contact_v, "field 'mPersonContactV'", ViewGroup.class);
    personContactVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPersonContactTv = Utils.findRequiredViewAsType(source, R.id.person_contact_tv, "field 'mPersonContactTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leave_msg_v, "field 'mLeaveMsgV' and method 'onViewClicked'");
    target.mLeaveMsgV = Utils.castView(view, R.id.leave_msg_v, "field 'mLeaveMsgV'", ViewGroup.class);
    leaveMsgVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLeaveMsgTv = Utils.findRequiredViewAsType(source, R.id.leave_msg_tv, "field 'mLeaveMsgTv'", TextView.class);
    // Submit shares onViewClicked with the four row containers, so the fragment receives it as
    // just another view argument.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onViewClicked'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mOrderCarType = Utils.findRequiredViewAsType(source, R.id.order_car_type, "field 'mOrderCarType'", LinearLayout.class);
  }

  /**
   * Nulls all eighteen target fields, then detaches the five listeners, then clears target. The
   * listener step must use the private copies, because the target fields are already null by then.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mStartTimeTv=null;
    target.mGoPinTv=null;
    target.mGoBaoTv=null;
    target.mGoTypeV=null;
    target.mRecyclerV=null;
    target.mPriceTv=null;
    target.mPriceExtraTv=null;
    target.mCouponV=null;
    target.mCouponTv=null;
    target.mCouponContentTv=null;
    target.mPersonNumV=null;
    target.mPersonNumTv=null;
    target.mPersonContactV=null;
    target.mPersonContactTv=null;
    target.mLeaveMsgV=null;
    target.mLeaveMsgTv=null;
    target.mSubmitBtn=null;
    target.mOrderCarType=null;

    // Removing the listener breaks the reference from the view back to the fragment held by the
    // anonymous listener.
    couponVView.setOnClickListener(null);
    couponVView = null;
    personNumVView.setOnClickListener(null);
    personNumVView = null;
    personContactVView.setOnClickListener(null);
    personContactVView = null;
    leaveMsgVView.setOnClickListener(null);
    leaveMsgVView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;

    // After this, a second unbind hits the null check and throws IllegalStateException.
    this.target = null;
  }
}
