/*
 * Binds the views of an order form layout to fields of an AddOutOrderFragment and routes clicks on
 * seven of those views to its onViewClicked method. The constructor looks up each view by id in
 * the given source view and casts it to the field's type. For each clickable view it also keeps
 * the view in a private field so its listener can be removed later. unbind reverses all of this by
 * nulling every bound field on the target, clearing the seven listeners and dropping the target,
 * so it can succeed only once per binding.
 */
package com.quavator.passenger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavator.passenger.R;

/**
 * Generic over T so a subclass of AddOutOrderFragment can be bound by the same assignments;
 * because the fields are assigned directly from this class, they cannot be private in the
 * fragment.
 */
public class AddOutOrderFragment_ViewBinding<T extends AddOutOrderFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads a null here as a sign that it has
   * already run.
   */
  protected T target;

  /**
   * These seven fields hold the clickable views apart from the target's fields, so unbind can
   * still reach them to detach listeners after the target's fields are nulled.
   */
  private View startTimeLvView;

  private View startPointLvView;

  private View endPointLvView;

  private View empNumLlView;

  private View leaveMsgLvView;

  private View forOthersLvView;

  private View submitBtnView;

  @UiThread
  public AddOutOrderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mStartTime'", TextView.class);
    // The description string is used only in the exception message when the view is missing or
    // cannot be cast.
    View view = Utils.findRequiredView(source, R.id.start_time_lv, "field 'mStartTimeLv' and method 'onViewClicked'");
    target.mStartTimeLv = Utils.castView(view, R.id.start_time_lv, "field 'mStartTimeLv'", LinearLayout.class);
    startTimeLvView = view;
    // DebouncingOnClickListener uses a flag shared by all such listeners to drop clicks that
    // arrive before the previous one has been posted through, so a quick double tap calls
    // onViewClicked once. All seven listeners pass the clicked view on, so onViewClicked must tell
    // them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mStartPoint = Utils.findRequiredViewAsType(source, R.id.start_point_tv, "field 'mStartPoint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_point_lv, "field 'mStartPointLv' and method 'onViewClicked'");
    target.mStartPointLv = Utils.castView(view, R.id.start_point_lv, "field 'mStartPointLv'", LinearLayout.class);
    startPointLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEndPoint = Utils.findRequiredViewAsType(source, R.id.endPoint, "field 'mEndPoint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.end_point_lv, "field 'mEndPointLv' and method 'onViewClicked'");
    target.mEndPointLv = Utils.castView(view, R.id.end_point_lv, "field 'mEndPointLv'", LinearLayout.class);
    endPointLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two radio buttons and three radio groups get no listeners here; any reaction to their
    // checked state must be wired up elsewhere.
    target.mPin = Utils.findRequiredViewAsType(source, R.id.go_pin_rb, "field 'mPin'", RadioButton.class);
    target.mBao = Utils.findRequiredViewAsType(source, R.id.go_bao_rb, "field 'mBao'", RadioButton.class);
    target.serviceType = Utils.findRequiredViewAsType(source, R.id.go_type_rg, "field 'serviceType'", RadioGroup.class);
    target.mCarTypePin = Utils.findRequiredViewAsType(source, R.id.carType_pin_rg, "field 'mCarTypePin'", RadioGroup.class);
    target.mCarTypeBao = Utils.findRequiredViewAsType(source, R.id.carType_bao_rg, "field 'mCarTypeBao'", RadioGroup.class);
    target.mEmpNum = Utils.findRequiredViewAsType(source, R.id.emp_num_tv, "field 'mEmpNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.emp_num_lv, "field 'mEmpNumll' and method 'onViewClicked'");
    target.mEmpNumll = Utils.castView(view, R.id.emp_num_lv, "field 'mEmpNumll'", LinearLayout.class);
    empNumLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'mPrice'", TextView.class);
    target.mLeaveMsgTv = Utils.findRequiredViewAsType(source, R.id.leave_msg_tv, "field 'mLeaveMsgTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leave_msg_lv, "field 'mRequire' and method 'onViewClicked'");
    target.mRequire = Utils.castView(view, R.id.leave_msg_lv, "field 'mRequire'", LinearLayout.class);
    leaveMsgLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mOtherName = Utils.findRequiredViewAsType(source, R.id.other_name_tv, "field 'mOtherName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.for_others_lv, "field 'mForOthers' and method 'onViewClicked'");
    target.mForOthers = Utils.castView(view, R.id.for_others_lv, "field 'mForOthers'", LinearLayout.class);
    forOthersLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The note text, note row and go-out row are bound for access only, without click handling.
    target.mNoteTv = Utils.findRequiredViewAsType(source, R.id.note_tv, "field 'mNoteTv'", TextView.class);
    target.mNoteLv = Utils.findRequiredViewAsType(source, R.id.note_lv, "field 'mNoteLv'", LinearLayout.class);
    target.mGoOutLv = Utils.findRequiredViewAsType(source, R.id.go_out_lv, "field 'mGoOutLv'", LinearLayout.class);
    // The submit button is cast to Button rather than LinearLayout but reaches the same
    // onViewClicked entry point as the rows.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onViewClicked'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    submitBtnView = view;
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
    // A second call finds target null and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these references lets the released view hierarchy be garbage collected while the
    // fragment object itself stays alive.
    target.mStartTime = null;
    target.mStartTimeLv = null;
    target.mStartPoint = null;
    target.mStartPointLv = null;
    target.mEndPoint = null;
    target.mEndPointLv = null;
    target.mPin = null;
    target.mBao = null;
    target.serviceType = null;
    target.mCarTypePin = null;
    target.mCarTypeBao = null;
    target.mEmpNum = null;
    target.mEmpNumll = null;
    target.mPrice = null;
    target.mLeaveMsgTv = null;
    target.mRequire = null;
    target.mOtherName = null;
    target.mForOthers = null;
    target.mNoteTv = null;
    target.mNoteLv = null;
    target.mGoOutLv = null;
    target.mSubmitBtn = null;

    // Listeners are removed through the saved views because the target's matching fields were
    // already nulled above.
    startTimeLvView.setOnClickListener(null);
    startTimeLvView = null;
    startPointLvView.setOnClickListener(null);
    startPointLvView = null;
    endPointLvView.setOnClickListener(null);
    endPointLvView = null;
    empNumLlView.setOnClickListener(null);
    empNumLlView = null;
    leaveMsgLvView.setOnClickListener(null);
    leaveMsgLvView = null;
    forOthersLvView.setOnClickListener(null);
    forOthersLvView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;

    // Cleared last, so if an earlier step throws, the binding still counts as bound.
    this.target = null;
  }
}
