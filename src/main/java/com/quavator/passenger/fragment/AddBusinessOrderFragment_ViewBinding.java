/*
 * Wires the views of an already inflated layout into the fields of an AddBusinessOrderFragment and
 * hooks nine of them up to its onViewClicked method, then undoes that wiring on unbind. The
 * constructor looks up each view by resource id under source, casts it to the field's type and
 * stores it on the target. Clickable views also get a debouncing listener and are remembered in
 * this object's private fields. unbind may run only once after construction: it clears the
 * target's fields first, then the listeners, then target itself.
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

public class AddBusinessOrderFragment_ViewBinding<T extends AddBusinessOrderFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  protected T target;

  /**
   * Each private View below holds one clickable view, so unbind can detach its listener even after
   * the matching target field has been nulled.
   */
  private View startTimeLvView;

  private View startPointLvView;

  private View itemRentTypeView;

  private View personContactLvView;

  private View companyNameVView;

  private View leaveMsgLvView;

  private View couponTvView;

  private View couponContentView;

  private View submitBtnView;

  /**
   * Must be called on the main thread, with source as the root the ids are searched under. An id
   * that is not found, or that has an incompatible class, fails here with an error quoting the
   * given field description, so a missing view stops binding instead of leaving a null field.
   */
  @UiThread
  public AddBusinessOrderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable, reused for each clickable view between its lookup and its listener setup.
    View view;
    target.mBodyV = Utils.findRequiredViewAsType(source, R.id.body_v, "field 'mBodyV'", ViewGroup.class);
    target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
    // Clickable views are first found as plain View, so the same object can be cast into the
    // target field and also kept in startTimeLvView for unbind.
    view = Utils.findRequiredView(source, R.id.start_time_lv, "field 'mStartTimeLv' and method 'onViewClicked'");
    target.mStartTimeLv = Utils.castView(view, R.id.start_time_lv, "field 'mStartTimeLv'", ViewGroup.class);
    startTimeLvView = view;
    // The debouncing listener drops a click that arrives before an earlier debounced click has
    // been handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nine clickable views call this same method and pass themselves as v, which is the
        // only thing that tells the sources apart.
        target.onViewClicked(v);
      }
    });
    target.mStartPointTv = Utils.findRequiredViewAsType(source, R.id.start_point_tv, "field 'mStartPointTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_point_lv, "field 'mStartPointLv' and method 'onViewClicked'");
    target.mStartPointLv = Utils.castView(view, R.id.start_point_lv, "field 'mStartPointLv'", LinearLayout.class);
    startPointLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_rent_type, "field 'mItemRentType' and method 'onViewClicked'");
    target.mItemRentType = Utils.castView(view, R.id.item_rent_type, "field 'mItemRentType'", TextView.class);
    itemRentTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPersonContactTv = Utils.findRequiredViewAsType(source, R.id.person_contact_tv, "field 'mPersonContactTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.person_contact_lv, "field 'mPersonContactLv' and method 'onViewClicked'");
    target.mPersonContactLv = Utils.castView(view, R.id.person_contact_lv, "field 'mPersonContactLv'", LinearLayout.class);
    personContactLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLeaveMsgTv = Utils.findRequiredViewAsType(source, R.id.leave_msg_tv, "field 'mLeaveMsgTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.company_name_v, "field 'mCompanyNameV' and method 'onViewClicked'");
    target.mCompanyNameV = Utils.castView(view, R.id.company_name_v, "field 'mCompanyNameV'", ViewGroup.class);
    companyNameVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCompanyNameTv = Utils.findRequiredViewAsType(source, R.id.company_name_tv, "field 'mCompanyNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leave_msg_lv, "field 'mLeaveMsgLv' and method 'onViewClicked'");
    target.mLeaveMsgLv = Utils.castView(view, R.id.leave_msg_lv, "field 'mLeaveMsgLv'", LinearLayout.class);
    leaveMsgLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'mPriceTv'", TextView.class);
    target.mNoteTv = Utils.findRequiredViewAsType(source, R.id.note_tv, "field 'mNoteTv'", TextView.class);
    target.mNoteLv = Utils.findRequiredViewAsType(source, R.id.note_lv, "field 'mNoteLv'", LinearLayout.class);
    target.mGoOutLv = Utils.findRequiredViewAsType(source, R.id.go_out_lv, "field 'mGoOutLv'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.coupon_tv, "field 'mCouponTv' and method 'onViewClicked'");
    target.mCouponTv = Utils.castView(view, R.id.coupon_tv, "field 'mCouponTv'", TextView.class);
    couponTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_content, "field 'mCouponContent' and method 'onViewClicked'");
    target.mCouponContent = Utils.castView(view, R.id.coupon_content, "field 'mCouponContent'", TextView.class);
    couponContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Submit is wired the same way as the row views, so submission also goes through onViewClicked
    // and gets the same double-tap protection.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onViewClicked'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only looked up and typed here; the binding sets no adapter or layout manager on it.
    target.mRecyclerV = Utils.findRequiredViewAsType(source, R.id.recycler_v, "field 'mRecyclerV'", RecyclerView.class);
  }

  /**
   * CallSuper makes an overriding subclass call this. Calling it twice throws
   * IllegalStateException, because target is null after the first call.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling all twenty view fields lets the discarded view hierarchy be collected while the
    // fragment instance lives on.
    target.mBodyV=null;
    target.mStartTimeTv=null;
    target.mStartTimeLv=null;
    target.mStartPointTv=null;
    target.mStartPointLv=null;
    target.mItemRentType=null;
    target.mPersonContactTv=null;
    target.mPersonContactLv=null;
    target.mLeaveMsgTv=null;
    target.mCompanyNameV=null;
    target.mCompanyNameTv=null;
    target.mLeaveMsgLv=null;
    target.mPriceTv=null;
    target.mNoteTv=null;
    target.mNoteLv=null;
    target.mGoOutLv=null;
    target.mCouponTv=null;
    target.mCouponContent=null;
    target.mSubmitBtn=null;
    target.mRecyclerV=null;

    // Listeners are removed through the saved views because the target fields were already cleared
    // above. Each anonymous listener captures target, so one left attached would keep the fragment
    // reachable from the view.
    startTimeLvView.setOnClickListener(null);
    startTimeLvView = null;
    startPointLvView.setOnClickListener(null);
    startPointLvView = null;
    itemRentTypeView.setOnClickListener(null);
    itemRentTypeView = null;
    personContactLvView.setOnClickListener(null);
    personContactLvView = null;
    companyNameVView.setOnClickListener(null);
    companyNameVView = null;
    leaveMsgLvView.setOnClickListener(null);
    leaveMsgLvView = null;
    couponTvView.setOnClickListener(null);
    couponTvView = null;
    couponContentView.setOnClickListener(null);
    couponContentView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;

    // Cleared last, so the null check at the top of unbind rejects a repeated call.
    this.target = null;
  }
}
