/*
 * Wires the views of a PersonInfoActivity layout into that activity's fields and sends clicks on
 * twelve of them to its one onViewClicked method, using ButterKnife's Utils lookups and Unbinder
 * contract. The constructor finds each view by id in the source view and checks its type against
 * the field. For each clickable view it also keeps the view in a private field and attaches a
 * debouncing listener. unbind undoes this in order: it nulls the activity's fields, removes every
 * listener through the kept views and drops the target, so it works once per binding and throws on
 * a repeat.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Typed on T so the binding also fits a subclass of PersonInfoActivity, which inherits the same
 * view fields.
 */
public class PersonInfoActivity_ViewBinding<T extends PersonInfoActivity> implements Unbinder {
  /**
   * The activity being filled; unbind sets it to null, and that null is what marks the binding as
   * already cleared.
   */
  protected T target;

  /**
   * Each clickable view is also kept here so unbind can remove its listener after the activity's
   * fields are nulled; ageLvView is the only reference to age_lv, since no activity field receives
   * it.
   */
  private View photoRowView;

  private View nameLvView;

  private View phoneLvView;

  private View addressTvView;

  private View exitBtnView;

  private View qrCodeLvView;

  private View businessLvView;

  private View companyLvView;

  private View jobLvView;

  private View cityLvView;

  private View signatureLvView;

  private View ageLvView;

  /**
   * Must run on the main thread because it touches views. Every lookup is required: a missing id
   * or a view of the wrong type makes Utils throw an exception whose message uses the quoted
   * description, and binding stops there with the earlier fields already set.
   */
  @UiThread
  public PersonInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view, so one lookup serves the cast field, the saved reference and
    // the listener.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.mPhotoIv = Utils.findRequiredViewAsType(source, R.id.photo_iv, "field 'mPhotoIv'", ImageView.class);
    // Clickable views are found untyped and then cast, because the raw View is what gets the
    // listener and is saved for unbind, while castView still checks the type for mPhotoRow.
    view = Utils.findRequiredView(source, R.id.photo_row, "field 'mPhotoRow' and method 'onViewClicked'");
    target.mPhotoRow = Utils.castView(view, R.id.photo_row, "field 'mPhotoRow'", LinearLayout.class);
    photoRowView = view;
    // The debouncing listener forwards a click to doClick but drops further clicks until it
    // re-enables itself, so a quick double tap calls onViewClicked once; it captures target, which
    // is why unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All twelve listeners call this same method with the clicked view, so the activity has to
        // branch on that view to tell the rows apart.
        target.onViewClicked(clickedView);
      }
    });
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'mPhoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.name_lv, "field 'mNameLv' and method 'onViewClicked'");
    target.mNameLv = Utils.castView(view, R.id.name_lv, "field 'mNameLv'", LinearLayout.class);
    nameLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_lv, "field 'mPhoneLv' and method 'onViewClicked'");
    target.mPhoneLv = Utils.castView(view, R.id.phone_lv, "field 'mPhoneLv'", LinearLayout.class);
    phoneLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.address_tv, "field 'mAddressTv' and method 'onViewClicked'");
    target.mAddressTv = Utils.castView(view, R.id.address_tv, "field 'mAddressTv'", TextView.class);
    addressTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_btn, "field 'mExitBtn' and method 'onViewClicked'");
    // mExitBtn takes the view as a plain View with no castView, so any widget type under exit_btn
    // is accepted.
    target.mExitBtn = view;
    exitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mActionCenter = Utils.findRequiredViewAsType(source, R.id.actionCenter, "field 'mActionCenter'", TextView.class);
    target.mAgeTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'mAgeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.qr_code_lv, "field 'mQrCodeLv' and method 'onViewClicked'");
    target.mQrCodeLv = Utils.castView(view, R.id.qr_code_lv, "field 'mQrCodeLv'", LinearLayout.class);
    qrCodeLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mBusinessTv = Utils.findRequiredViewAsType(source, R.id.business_tv, "field 'mBusinessTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.business_lv, "field 'mBusinessLv' and method 'onViewClicked'");
    target.mBusinessLv = Utils.castView(view, R.id.business_lv, "field 'mBusinessLv'", LinearLayout.class);
    businessLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mCompanyTv = Utils.findRequiredViewAsType(source, R.id.company_tv, "field 'mCompanyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.company_lv, "field 'mCompanyLv' and method 'onViewClicked'");
    target.mCompanyLv = Utils.castView(view, R.id.company_lv, "field 'mCompanyLv'", LinearLayout.class);
    companyLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mJobTv = Utils.findRequiredViewAsType(source, R.id.job_tv, "field 'mJobTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.job_lv, "field 'mJobLv' and method 'onViewClicked'");
    target.mJobLv = Utils.castView(view, R.id.job_lv, "field 'mJobLv'", LinearLayout.class);
    jobLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mCityTv = Utils.findRequiredViewAsType(source, R.id.city_tv, "field 'mCityTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.city_lv, "field 'mCityLv' and method 'onViewClicked'");
    target.mCityLv = Utils.castView(view, R.id.city_lv, "field 'mCityLv'", LinearLayout.class);
    cityLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mGenderGroup = Utils.findRequiredViewAsType(source, R.id.gender_group, "field 'mGenderGroup'", RadioGroup.class);
    target.mSignatureTv = Utils.findRequiredViewAsType(source, R.id.signature_tv, "field 'mSignatureTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signature_lv, "field 'mSignatureLv' and method 'onViewClicked'");
    target.mSignatureLv = Utils.castView(view, R.id.signature_lv, "field 'mSignatureLv'", LinearLayout.class);
    signatureLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // age_lv is bound only for its click: the description names just the method and no activity
    // field is set, while mAgeTv above is a separate text view.
    view = Utils.findRequiredView(source, R.id.age_lv, "method 'onViewClicked'");
    ageLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling each bound field stops the activity from holding the bound views; calling a method
    // on any of them afterwards throws NullPointerException.
    target.mToolbar = null;
    target.mPhotoIv = null;
    target.mPhotoRow = null;
    target.mNameTv = null;
    target.mPhoneTv = null;
    target.mNameLv = null;
    target.mPhoneLv = null;
    target.mAddressTv = null;
    target.mExitBtn = null;
    target.mBack = null;
    target.mActionCenter = null;
    target.mAgeTv = null;
    target.mQrCodeLv = null;
    target.mBusinessTv = null;
    target.mBusinessLv = null;
    target.mCompanyTv = null;
    target.mCompanyLv = null;
    target.mJobTv = null;
    target.mJobLv = null;
    target.mCityTv = null;
    target.mCityLv = null;
    target.mGenderGroup = null;
    target.mSignatureTv = null;
    target.mSignatureLv = null;

    // Listeners are removed through the saved views, not the activity fields nulled above, which
    // breaks the link from each view through its listener back to the activity.
    photoRowView.setOnClickListener(null);
    photoRowView = null;
    nameLvView.setOnClickListener(null);
    nameLvView = null;
    phoneLvView.setOnClickListener(null);
    phoneLvView = null;
    addressTvView.setOnClickListener(null);
    addressTvView = null;
    exitBtnView.setOnClickListener(null);
    exitBtnView = null;
    qrCodeLvView.setOnClickListener(null);
    qrCodeLvView = null;
    businessLvView.setOnClickListener(null);
    businessLvView = null;
    companyLvView.setOnClickListener(null);
    companyLvView = null;
    jobLvView.setOnClickListener(null);
    jobLvView = null;
    cityLvView.setOnClickListener(null);
    cityLvView = null;
    signatureLvView.setOnClickListener(null);
    signatureLvView = null;
    ageLvView.setOnClickListener(null);
    ageLvView = null;

    // Cleared last, so the check at the top rejects any later unbind.
    this.target = null;
  }
}
