/*
 * Connects AddRouteFragment's annotated fields to views in its layout, and routes clicks on the
 * three row layouts to the fragment's onViewClicked. The constructor fills every field, and unbind
 * reverses that by clearing the fields, the click listeners and the target; a second unbind throws
 * IllegalStateException.
 */
package com.quavator.passenger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavator.passenger.R;

public class AddRouteFragment_ViewBinding<T extends AddRouteFragment> implements Unbinder {
  /**
   * The fragment being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener set on this row.
   */
  private View startTimeLvView;

  private View startPointLvView;

  private View endPointLvView;

  @UiThread
  public AddRouteFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups fail, naming the quoted field, when the id is missing from the layout or
    // the view has another type.
    target.mTimeSwitch = Utils.findRequiredViewAsType(source, R.id.time_switch, "field 'mTimeSwitch'", SwitchCompat.class);
    target.mTimeNowTv = Utils.findRequiredViewAsType(source, R.id.time_now_tv, "field 'mTimeNowTv'", TextView.class);
    target.mTimeSetTv = Utils.findRequiredViewAsType(source, R.id.time_set_tv, "field 'mTimeSetTv'", TextView.class);
    target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
    // Each clickable row is looked up once, cast for the field, and then the same view gets the
    // listener.
    view = Utils.findRequiredView(source, R.id.start_time_lv, "field 'mStartTimeLv' and method 'onViewClicked'");
    target.mStartTimeLv = Utils.castView(view, R.id.start_time_lv, "field 'mStartTimeLv'", LinearLayout.class);
    startTimeLvView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap opens only one selection screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mStartPointTv = Utils.findRequiredViewAsType(source, R.id.start_point_tv, "field 'mStartPointTv'", TextView.class);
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
    // These two views are bound to fields but get no click listener, so unbind has no listener to
    // remove for them.
    target.mReturnPointBtn = Utils.findRequiredViewAsType(source, R.id.return_point_btn, "field 'mReturnPointBtn'", ImageButton.class);
    target.mOrderRouteV = Utils.findRequiredViewAsType(source, R.id.order_route_v, "field 'mOrderRouteV'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice: the target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTimeSwitch = null;
    target.mTimeNowTv = null;
    target.mTimeSetTv = null;
    target.mStartTimeTv = null;
    target.mStartTimeLv = null;
    target.mStartPointTv = null;
    target.mStartPointLv = null;
    target.mEndPoint = null;
    target.mEndPointLv = null;
    target.mReturnPointBtn = null;
    target.mOrderRouteV = null;

    // Removing the listeners drops the views' references back to the fragment before the stored
    // views are cleared.
    startTimeLvView.setOnClickListener(null);
    startTimeLvView = null;
    startPointLvView.setOnClickListener(null);
    startPointLvView = null;
    endPointLvView.setOnClickListener(null);
    endPointLvView = null;

    this.target = null;
  }
}
