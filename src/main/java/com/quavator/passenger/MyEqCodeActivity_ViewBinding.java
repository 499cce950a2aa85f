/*
 * Assigns the activity's qr_code_iv view to mQrCodeIv and throws if that view is missing or is not
 * an ImageView. unbind clears the field and throws if it is called twice.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyEqCodeActivity_ViewBinding<T extends MyEqCodeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyEqCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mQrCodeIv = Utils.findRequiredViewAsType(source, R.id.qr_code_iv, "field 'mQrCodeIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mQrCodeIv = null;

    this.target = null;
  }
}
