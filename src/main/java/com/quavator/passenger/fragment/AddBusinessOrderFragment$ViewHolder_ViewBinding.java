/*
 * Looks up four views under a source view by id and assigns them to the holder's fields in the
 * constructor, then nulls those same fields in unbind. The binding's only state is target, which
 * shows whether the bindings are still live.
 */
package com.quavator.passenger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.passenger.R;

/**
 * Binds the rent-type dialog ViewHolder's four views. unbind releases them.
 */
public class AddBusinessOrderFragment$ViewHolder_ViewBinding<T extends AddBusinessOrderFragment.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AddBusinessOrderFragment$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error that names the quoted field if the id is not found under
    // source or the view has another type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'mCloseBtn'", ImageButton.class);
    target.mListV = Utils.findRequiredViewAsType(source, R.id.list_v, "field 'mListV'", LinearLayout.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mLv'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end of the first unbind, a second call throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mCloseBtn = null;
    target.mListV = null;
    target.mLv = null;

    this.target = null;
  }
}
