/*
 * Binds the code field and submit button of the exchange screen into the activity's fields by id,
 * and clears them on unbind.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ExchangeCodeActivity_ViewBinding<T extends ExchangeCodeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExchangeCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Binding fails with the quoted field description if either id is missing from the layout or
    // has another view type.
    target.mCheckCode = Utils.findRequiredViewAsType(source, R.id.checkCode, "field 'mCheckCode'", EditText.class);
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCheckCode = null;
    target.mSubmitBtn = null;

    this.target = null;
  }
}
