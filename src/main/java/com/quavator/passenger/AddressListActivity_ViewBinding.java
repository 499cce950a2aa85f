/*
 * Binds AddressListActivity's toolbar, menu text, list and pull-to-refresh layout from its content
 * view when ButterKnife.bind(this) runs in onCreate, and sets them back to null on unbind.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

public class AddressListActivity_ViewBinding<T extends AddressListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AddressListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each field is required: a missing view or a view of another type fails here, before onCreate
    // goes on to initView.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.mActionMenu = Utils.findRequiredViewAsType(source, R.id.action_menu, "field 'mActionMenu'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.container, "field 'mListView'", ListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", PullToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null at the end of this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mActionMenu = null;
    target.mListView = null;
    target.mRefresh = null;

    this.target = null;
  }
}
