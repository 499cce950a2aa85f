/*
 * Binds the seven payment-screen view fields of a PaytypesActivity to views in a source view by
 * id, and nulls them again on unbind. Each lookup through Utils.findRequiredViewAsType fails if
 * the id is missing or the view is not of the given class, naming the field in the message. unbind
 * may run once only and throws if the target was already cleared.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PaytypesActivity_ViewBinding<T extends PaytypesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PaytypesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every field bound here needs a matching null assignment in unbind, or the activity keeps
    // holding that view.
    target.mSumTv = Utils.findRequiredViewAsType(source, R.id.sum_tv, "field 'mSumTv'", TextView.class);
    target.mAlipayRb = Utils.findRequiredViewAsType(source, R.id.alipay_rb, "field 'mAlipayRb'", RadioButton.class);
    target.mWeixinRb = Utils.findRequiredViewAsType(source, R.id.weixin_rb, "field 'mWeixinRb'", RadioButton.class);
    target.mUnionRb = Utils.findRequiredViewAsType(source, R.id.union_rb, "field 'mUnionRb'", RadioButton.class);
    target.mPayTypeRg = Utils.findRequiredViewAsType(source, R.id.pay_type_rg, "field 'mPayTypeRg'", RadioGroup.class);
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    target.mBodyV = Utils.findRequiredViewAsType(source, R.id.body_v, "field 'mBodyV'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSumTv = null;
    target.mAlipayRb = null;
    target.mWeixinRb = null;
    target.mUnionRb = null;
    target.mPayTypeRg = null;
    target.mSubmitBtn = null;
    target.mBodyV = null;

    // Cleared last so the guard above trips on any later call.
    this.target = null;
  }
}
