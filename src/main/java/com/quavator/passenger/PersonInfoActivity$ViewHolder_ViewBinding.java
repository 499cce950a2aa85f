/*
 * Binds the three option views of the photo source sheet onto a PersonInfoActivity.ViewHolder,
 * each found by id under the source view and cast to its declared type, then releases them in
 * unbind. The constructor fills the fields, and unbind clears them and the target.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PersonInfoActivity$ViewHolder_ViewBinding<T extends PersonInfoActivity.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PersonInfoActivity$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvTakePhoto = Utils.findRequiredViewAsType(source, R.id.tv_take_photo, "field 'mTvTakePhoto'", ViewGroup.class);
    target.mTvPhotoAlbum = Utils.findRequiredViewAsType(source, R.id.tv_photo_album, "field 'mTvPhotoAlbum'", ViewGroup.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTakePhoto = null;
    target.mTvPhotoAlbum = null;
    target.mTvCancel = null;

    this.target = null;
  }
}
