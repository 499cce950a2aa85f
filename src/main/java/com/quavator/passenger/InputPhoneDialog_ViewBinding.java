/*
 * Connects the input-phone dialog's layout to its fields. Each required view is looked up in
 * source and assigned to target, and both the doCheck button and link_tv get click listeners that
 * call target.onViewClicked with the clicked view. unbind reverses this and can run only once.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InputPhoneDialog_ViewBinding<T extends InputPhoneDialog> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners after the target
   * fields are cleared.
   */
  private View linkTvView;

  private View doCheckView;

  @UiThread
  public InputPhoneDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type, so a
    // layout mismatch fails as soon as the binding is built.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobile'", EditText.class);
    target.mAgreementCb = Utils.findRequiredViewAsType(source, R.id.agreement_cb, "field 'mAgreementCb'", CheckBox.class);
    target.mAgreementV = Utils.findRequiredViewAsType(source, R.id.agreement_v, "field 'mAgreementV'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.doCheck, "field 'mDoCheck' and method 'onViewClicked'");
    target.mDoCheck = Utils.castView(view, R.id.doCheck, "field 'mDoCheck'", Button.class);
    doCheckView = view;
    // The debouncing listener ignores a click that arrives right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRecommendTv = Utils.findRequiredViewAsType(source, R.id.recommend_tv, "field 'mRecommendTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.link_tv, "field 'mLinkTv' and method 'onViewClicked'");
    target.mLinkTv = Utils.castView(view, R.id.link_tv, "field 'mLinkTv'", TextView.class);
    linkTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mMobile = null;
    target.mAgreementCb = null;
    target.mAgreementV = null;
    target.mDoCheck = null;
    target.mRecommendTv = null;
    target.mLinkTv = null;

    // Removing the listeners drops the reference to target that each anonymous listener holds.
    linkTvView.setOnClickListener(null);
    linkTvView = null;
    doCheckView.setOnClickListener(null);
    doCheckView = null;

    this.target = null;
  }
}
