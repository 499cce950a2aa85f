/*
 * Assigns the fragment's ListView and PullToRefreshLayout from its inflated layout at bind time
 * and nulls both on unbind. The null mRefresh is what the fragment's request callback checks to
 * skip view work after the view is destroyed. A second unbind throws, because target is cleared
 * last.
 */
package com.quavator.passenger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.passenger.R;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

public class MyAddressFragment_ViewBinding<T extends MyAddressFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyAddressFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.container, "field 'mListView'", ListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", PullToRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mListView = null;
    target.mRefresh = null;

    this.target = null;
  }
}
