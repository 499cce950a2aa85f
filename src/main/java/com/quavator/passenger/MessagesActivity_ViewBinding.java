/*
 * Binds MessagesActivity's header text, list and refresh layout, and routes taps on the header
 * text to onViewClicked. The clicked view is kept in its own field so unbind can remove the
 * listener after the activity's fields are cleared. Construct once and unbind once; a second
 * unbind throws.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

public class MessagesActivity_ViewBinding<T extends MessagesActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately because target.mActionRight is nulled in unbind before the listener is
   * removed.
   */
  private View actionRightView;

  @UiThread
  public MessagesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; the cast to TextView is checked in
    // the next step.
    view = Utils.findRequiredView(source, R.id.action_right, "field 'mActionRight' and method 'onViewClicked'");
    target.mActionRight = Utils.castView(view, R.id.action_right, "field 'mActionRight'", TextView.class);
    actionRightView = view;
    // Butter Knife's debouncing listener ignores taps that arrive in quick succession after one it
    // has just handled, so a rapid double tap opens a single dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter, not this.target, so the call does not depend on
        // the field until the listener is detached.
        target.onViewClicked();
      }
    });
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", PullToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mActionRight = null;
    target.mContainer = null;
    target.mRefresh = null;

    // Detaching the listener drops the listener's hold on the activity.
    actionRightView.setOnClickListener(null);
    actionRightView = null;

    this.target = null;
  }
}
