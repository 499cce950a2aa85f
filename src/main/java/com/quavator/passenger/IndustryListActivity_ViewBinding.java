/*
 * Binds the list and the refresh layout of an IndustryListActivity into its fields, failing at
 * once if either view is missing or has the wrong type. unbind nulls both fields again and may run
 * only once.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

public class IndustryListActivity_ViewBinding<T extends IndustryListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public IndustryListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", PullToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContainer = null;
    target.mRefresh = null;

    this.target = null;
  }
}
