/*
 * Wires the fragment's layout views into its fields and sends clicks on six of them to its
 * onViewClicked method, then undoes that wiring in unbind. The constructor looks up each view by
 * resource id in the source hierarchy, casts it to the expected widget type and stores it on the
 * target. It also keeps the six clickable views in private fields here so their listeners can be
 * removed later. unbind must follow construction exactly once, because it clears target and a
 * second call throws.
 */
package com.quavator.passenger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavator.passenger.R;

public class AddInCityOrderFragment_ViewBinding<T extends AddInCityOrderFragment> implements Unbinder {
  /**
   * Held until unbind sets it to null, and that null is how unbind detects that the bindings were
   * already cleared.
   */
  protected T target;

  /**
   * The six clickable views are kept here, apart from the target's fields, because unbind nulls
   * those fields before it detaches the listeners.
   */
  private View startTimeLvView;

  private View startPointLvView;

  private View endPointLvView;

  private View leaveMsgLvView;

  private View forOthersLvView;

  private View submitBtnView;

  @UiThread
  public AddInCityOrderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception if the id is missing or the view has another type,
    // and the quoted string names the field in that message.
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mStartTime'", TextView.class);
    // The view is fetched and cast in two steps so the uncast reference can be saved and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.start_time_lv, "field 'mStartTimeLv' and method 'onViewClicked'");
    target.mStartTimeLv = Utils.castView(view, R.id.start_time_lv, "field 'mStartTimeLv'", LinearLayout.class);
    startTimeLvView = view;
    // Debouncing listeners drop a click that arrives while another debounced click is still being
    // handled, so rapid taps do not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six clickable views share one handler, so the target must tell them apart by the
        // view passed in.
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
    target.mCarTypeBao = Utils.findRequiredViewAsType(source, R.id.carType_bao_rg, "field 'mCarTypeBao'", RadioGroup.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'mPrice'", TextView.class);
    target.mLeaveMsgTv = Utils.findRequiredViewAsType(source, R.id.leave_msg_tv, "field 'mLeaveMsgTv'", TextView.class);
    // The view with id leave_msg_lv is stored in the field mRequire, not in mLeaveMsgTv, which
    // holds the text view bound just above.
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
    target.mNoteTv = Utils.findRequiredViewAsType(source, R.id.note_tv, "field 'mNoteTv'", TextView.class);
    target.mNoteLv = Utils.findRequiredViewAsType(source, R.id.note_lv, "field 'mNoteLv'", LinearLayout.class);
    target.mGoOutLv = Utils.findRequiredViewAsType(source, R.id.go_out_lv, "field 'mGoOutLv'", LinearLayout.class);
    // The submit button uses the same shared handler as the five rows above.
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
    // Calling unbind a second time ends here, because the end of the first call set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStartTime = null;
    target.mStartTimeLv = null;
    target.mStartPoint = null;
    target.mStartPointLv = null;
    target.mEndPoint = null;
    target.mEndPointLv = null;
    target.mCarTypeBao = null;
    target.mPrice = null;
    target.mLeaveMsgTv = null;
    target.mRequire = null;
    target.mOtherName = null;
    target.mForOthers = null;
    target.mNoteTv = null;
    target.mNoteLv = null;
    target.mGoOutLv = null;
    target.mSubmitBtn = null;

    // The private references are used here because the matching target fields were set to null
    // just above.
    startTimeLvView.setOnClickListener(null);
    startTimeLvView = null;
    startPointLvView.setOnClickListener(null);
    startPointLvView = null;
    endPointLvView.setOnClickListener(null);
    endPointLvView = null;
    leaveMsgLvView.setOnClickListener(null);
    leaveMsgLvView = null;
    forOthersLvView.setOnClickListener(null);
    forOthersLvView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;

    // Cleared last, so this instance no longer holds the fragment and any later unbind throws.
    this.target = null;
  }
}
