/*
 * Connects RecommendActivity's annotated fields to views found under a source view, and sends
 * clicks on the close button and the overlay backdrop to onViewClicked. Each required lookup
 * throws if the view is missing or has the wrong type. The two clickable views are kept in fields
 * so that unbind can detach their listeners. unbind clears every field, and a second call throws.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RecommendActivity_ViewBinding<T extends RecommendActivity> implements Unbinder {
  protected T target;

  private View view2131230833;

  private View view2131231077;

  @UiThread
  public RecommendActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for the two views that need both a field and a click listener.
    View view;
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'mCloseBtn' and method 'onViewClicked'");
    target.mCloseBtn = Utils.castView(view, R.id.close_btn, "field 'mCloseBtn'", ImageView.class);
    view2131230833 = view;
    // DebouncingOnClickListener filters out repeated clicks that arrive in quick succession before
    // it calls onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.pic_iv, "field 'mPicIv'", ImageView.class);
    target.mPicShowV = Utils.findRequiredViewAsType(source, R.id.pic_show_v, "field 'mPicShowV'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.pic_show_bg_v, "field 'mPicShowBgV' and method 'onViewClicked'");
    target.mPicShowBgV = Utils.castView(view, R.id.pic_show_bg_v, "field 'mPicShowBgV'", ConstraintLayout.class);
    view2131231077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMagicIndicator = null;
    target.mViewPager = null;
    target.mCloseBtn = null;
    target.mPicIv = null;
    target.mPicShowV = null;
    target.mPicShowBgV = null;

    // Detaching the listeners stops the views holding on to the activity through target.
    view2131230833.setOnClickListener(null);
    view2131230833 = null;
    view2131231077.setOnClickListener(null);
    view2131231077 = null;

    this.target = null;
  }
}
