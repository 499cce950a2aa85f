/*
 * Fills the recommend page holder's six view fields by resource id, checking each view for
 * presence and type. On unbind it sets all of them back to null. Between the two calls the binding
 * holds only the holder reference.
 */
package com.quavator.passenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.passenger.R;

public class RecommendPageAdapter$ViewHolder_ViewBinding<T extends RecommendPageAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public RecommendPageAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mPicIv = Utils.findRequiredViewAsType(source, R.id.pic_iv, "field 'mPicIv'", ImageView.class);
        target.mRuleLinkTv = Utils.findRequiredViewAsType(source, R.id.rule_link_tv, "field 'mRuleLinkTv'", TextView.class);
        target.mDividerV = Utils.findRequiredViewAsType(source, R.id.divider_v, "field 'mDividerV'", LinearLayout.class);
        target.mShareWxV = Utils.findRequiredViewAsType(source, R.id.share_wx_v, "field 'mShareWxV'", LinearLayout.class);
        target.mShareFriendV = Utils.findRequiredViewAsType(source, R.id.share_friend_v, "field 'mShareFriendV'", LinearLayout.class);
        target.mShareQrCodeV = Utils.findRequiredViewAsType(source, R.id.share_qr_code_v, "field 'mShareQrCodeV'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPicIv = null;
        target.mRuleLinkTv = null;
        target.mDividerV = null;
        target.mShareWxV = null;
        target.mShareFriendV = null;
        target.mShareQrCodeV = null;

        // Once the target is cleared, the holder and its views are no longer reachable through
        // this binding.
        this.target = null;
    }
}
