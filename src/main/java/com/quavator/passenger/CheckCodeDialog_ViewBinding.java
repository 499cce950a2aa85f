/*
 * Binds CheckCodeDialog's view fields by id from a source view and wires the resend button's click
 * to onViewClicked. Each lookup is required and checked against the field's type, so a missing or
 * mismatched view in the layout fails at bind time. unbind nulls every field and removes the click
 * listener, and it may only be called once.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CheckCodeDialog_ViewBinding<T extends CheckCodeDialog> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the target's fields are cleared.
   */
  private View doCheck2View;

  @UiThread
  public CheckCodeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMobile2 = Utils.findRequiredViewAsType(source, R.id.mobile2, "field 'mMobile2'", TextView.class);
    // One lookup serves both the mDoCheck2 field and the click handler, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.doCheck2, "field 'mDoCheck2' and method 'onViewClicked'");
    target.mDoCheck2 = Utils.castView(view, R.id.doCheck2, "field 'mDoCheck2'", Button.class);
    doCheck2View = view;
    // ButterKnife's debouncing listener drops further clicks until the main thread runs its reset,
    // so a rapid double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mCheckCode = Utils.findRequiredViewAsType(source, R.id.checkCode, "field 'mCheckCode'", EditText.class);
    target.mCheckCode1 = Utils.findRequiredViewAsType(source, R.id.checkCode1, "field 'mCheckCode1'", TextView.class);
    target.mCheckCode2 = Utils.findRequiredViewAsType(source, R.id.checkCode2, "field 'mCheckCode2'", TextView.class);
    target.mCheckCode3 = Utils.findRequiredViewAsType(source, R.id.checkCode3, "field 'mCheckCode3'", TextView.class);
    target.mCheckCode4 = Utils.findRequiredViewAsType(source, R.id.checkCode4, "field 'mCheckCode4'", TextView.class);
    target.mCheckView = Utils.findRequiredViewAsType(source, R.id.checkView, "field 'mCheckView'", LinearLayout.class);
    target.mLoginProgress = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'mLoginProgress'", LinearLayout.class);
    target.progressTxt = Utils.findRequiredViewAsType(source, R.id.progress_txt, "field 'progressTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a second call instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMobile2 = null;
    target.mDoCheck2 = null;
    target.mCheckCode = null;
    target.mCheckCode1 = null;
    target.mCheckCode2 = null;
    target.mCheckCode3 = null;
    target.mCheckCode4 = null;
    target.mCheckView = null;
    target.mLoginProgress = null;
    target.progressTxt = null;

    // Removes the listener so the button no longer holds a reference to the target through the
    // anonymous class.
    doCheck2View.setOnClickListener(null);
    doCheck2View = null;

    this.target = null;
  }
}
