/*
 * Generated ButterKnife binding that fills TravelActivity's four view fields from the source view
 * by id and clears them again on unbind. findRequiredViewAsType throws if a view is missing or has
 * another type, and names the field in its message. unbind nulls the fields and the target, so a
 * second unbind throws IllegalStateException.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TravelActivity_ViewBinding<T extends TravelActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TravelActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.actionCenterTv = Utils.findRequiredViewAsType(source, R.id.actionCenter, "field 'actionCenterTv'", TextView.class);
    target.mActionRight = Utils.findRequiredViewAsType(source, R.id.action_right, "field 'mActionRight'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.browser, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionCenterTv = null;
    target.mActionRight = null;
    target.mWebView = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
