/*
 * Fills the message row holder's six view fields from a row layout by resource id. A lookup fails
 * with an exception naming the field if the view is missing or has the wrong type. On unbind it
 * sets those fields back to null. Between the two calls the binding keeps only the holder
 * reference.
 */
package com.quavator.passenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.passenger.R;

public class MessageAdapter$ViewHolder_ViewBinding<T extends MessageAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public MessageAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mItemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'mItemTitleTv'", TextView.class);
        target.mItemBodyV = Utils.findRequiredViewAsType(source, R.id.item_body_v, "field 'mItemBodyV'", ViewGroup.class);
        target.mItemRedTag = Utils.findRequiredView(source, R.id.item_red_tag, "field 'mItemRedTag'");
        target.mItemTimeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'mItemTimeTv'", TextView.class);
        target.mItemContentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'mItemContentTv'", TextView.class);
        target.mItemSeeDetailV = Utils.findRequiredViewAsType(source, R.id.item_see_detail_v, "field 'mItemSeeDetailV'", ViewGroup.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // unbind works once per binding: a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mItemTitleTv = null;
        target.mItemBodyV = null;
        target.mItemRedTag = null;
        target.mItemTimeTv = null;
        target.mItemContentTv = null;
        target.mItemSeeDetailV = null;

        // Dropping the target as well means this binding no longer reaches the holder or its
        // views, and it marks the binding as spent.
        this.target = null;
    }
}
