/*
 * Binds NoticeDriverViewHolder's count text, countdown text and content layout from a given root,
 * and clears them on unbind. A missing id or a wrong view type throws during construction. A
 * second unbind throws because target is nulled at the end of the first.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NoticeDriverViewHolder_ViewBinding<T extends NoticeDriverViewHolder> implements Unbinder {
  protected T target;

  /**
   * source is the holder's root view; only its subtree is searched.
   */
  @UiThread
  public NoticeDriverViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mOrderNoticeNumTv = Utils.findRequiredViewAsType(source, R.id.order_notice_num_tv, "field 'mOrderNoticeNumTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView.class);
    target.mOrderNoticeContent = Utils.findRequiredViewAsType(source, R.id.order_notice_content, "field 'mOrderNoticeContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOrderNoticeNumTv = null;
    target.mTimeTv = null;
    target.mOrderNoticeContent = null;

    // Nulling target last is what arms the guard above.
    this.target = null;
  }
}
