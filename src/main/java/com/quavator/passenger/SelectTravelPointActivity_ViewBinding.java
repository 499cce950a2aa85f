/*
 * Fills the title, list and pull-to-refresh fields of a SelectTravelPointActivity from its layout
 * by id and nulls them again on unbind, with no click listeners to attach or remove.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

public class SelectTravelPointActivity_ViewBinding<T extends SelectTravelPointActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SelectTravelPointActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a missing id or other widget type throws before
    // the activity can use any later field.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", PullToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTitle = null;
    target.mContainer = null;
    target.mRefresh = null;

    this.target = null;
  }
}
