/*
 * Binds each view field of a MainFragmentActivity to the view with the matching id under a layout
 * root, and later clears those fields. The constructor runs one lookup per field through Butter
 * Knife's Utils, which throws if an id is absent from the layout or the found view is not of the
 * requested class. A layout that lacks any of these ids therefore fails when binding, not at first
 * use. unbind sets every bound field to null and then drops its own target, so each instance binds
 * once and unbinds at most once, and any later unbind throws.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Generic over T, so the same binding serves MainFragmentActivity and its subclasses; it writes
 * the activity's fields directly, so those fields cannot be private.
 */
public class MainFragmentActivity_ViewBinding<T extends MainFragmentActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * source must be a view whose subtree holds every id listed below; each lookup searches only
   * that subtree.
   */
  @UiThread
  public MainFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string only names the field in the exception message when a lookup or cast fails;
    // it has no effect on which view is chosen.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
    target.mMapLocationBtn = Utils.findRequiredViewAsType(source, R.id.map_location_btn, "field 'mMapLocationBtn'", ImageButton.class);
    target.orderAddHintTv = Utils.findRequiredViewAsType(source, R.id.order_add_hint_tv, "field 'orderAddHintTv'", TextView.class);
    target.mCityTv = Utils.findRequiredViewAsType(source, R.id.city_tv, "field 'mCityTv'", TextView.class);
    target.mCloseHintBtn = Utils.findRequiredViewAsType(source, R.id.close_hint_btn, "field 'mCloseHintBtn'", ImageView.class);
    // Bound as a plain ViewGroup, so any container class with this id passes the cast.
    target.orderAddHintV = Utils.findRequiredViewAsType(source, R.id.order_add_hint, "field 'orderAddHintV'", ViewGroup.class);
    target.mCenterPointTv = Utils.findRequiredViewAsType(source, R.id.center_point_tv, "field 'mCenterPointTv'", TextView.class);
    target.mCenterPointIv = Utils.findRequiredViewAsType(source, R.id.center_point_iv, "field 'mCenterPointIv'", ImageView.class);
    target.centerPointV = Utils.findRequiredViewAsType(source, R.id.center_point_v, "field 'centerPointV'", RelativeLayout.class);
    // Field and id names differ here: the view with id tab_content is stored in orderAddView.
    target.orderAddView = Utils.findRequiredViewAsType(source, R.id.tab_content, "field 'orderAddView'", FrameLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mAdV = Utils.findRequiredViewAsType(source, R.id.ad_v, "field 'mAdV'", ViewGroup.class);
    target.mAdCardV = Utils.findRequiredViewAsType(source, R.id.ad_card_v, "field 'mAdCardV'", ViewGroup.class);
    target.mAdViewPager = Utils.findRequiredViewAsType(source, R.id.ad_view_pager, "field 'mAdViewPager'", ViewPager.class);
    target.mCloseAdBtn = Utils.findRequiredViewAsType(source, R.id.close_ad_btn, "field 'mCloseAdBtn'", ImageView.class);
    target.mAdIndicator = Utils.findRequiredViewAsType(source, R.id.ad_indicator, "field 'mAdIndicator'", MagicIndicator.class);
    target.mTabIndicator = Utils.findRequiredViewAsType(source, R.id.tab_indicator, "field 'mTabIndicator'", MagicIndicator.class);
    target.mActionMoreIv = Utils.findRequiredViewAsType(source, R.id.action_more_iv, "field 'mActionMoreIv'", ImageView.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", ImageButton.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.service_grid, "field 'mGridView'", GridView.class);
    target.bodyV = Utils.findRequiredViewAsType(source, R.id.body_v, "field 'bodyV'", RelativeLayout.class);
    // No class argument, so the field receives a plain View with no cast check; mRedTag below is
    // bound the same way.
    target.mBottomCancelV = Utils.findRequiredView(source, R.id.bottom_cancel_v, "field 'mBottomCancelV'");
    target.mOutV = Utils.findRequiredViewAsType(source, R.id.out_v, "field 'mOutV'", LinearLayout.class);
    target.mMine = Utils.findRequiredViewAsType(source, R.id.mine, "field 'mMine'", ImageView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mRedTag = Utils.findRequiredView(source, R.id.red_tag, "field 'mRedTag'");
    // Id center_title maps to centerTitleTv, again not following the id's name.
    target.centerTitleTv = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'centerTitleTv'", TextView.class);
    target.mActionRight = Utils.findRequiredViewAsType(source, R.id.action_right, "field 'mActionRight'", ImageView.class);
    target.mActionMsg = Utils.findRequiredViewAsType(source, R.id.action_msg, "field 'mActionMsg'", ImageView.class);
    target.mOrderNoticeNumTv = Utils.findRequiredViewAsType(source, R.id.order_notice_num_tv, "field 'mOrderNoticeNumTv'", TextView.class);
    target.mOrderNoticeContent = Utils.findRequiredViewAsType(source, R.id.order_notice_content, "field 'mOrderNoticeContent'", LinearLayout.class);
    target.mOrderNoticeStatusV = Utils.findRequiredViewAsType(source, R.id.order_notice_status_v, "field 'mOrderNoticeStatusV'", RelativeLayout.class);
    target.mMy = Utils.findRequiredViewAsType(source, R.id.my, "field 'mMy'", LinearLayout.class);
    target.mCoupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'mCoupon'", LinearLayout.class);
    target.mMsgNumTv = Utils.findRequiredViewAsType(source, R.id.msg_num_tv, "field 'mMsgNumTv'", TextView.class);
    target.mMsgV = Utils.findRequiredViewAsType(source, R.id.msg_v, "field 'mMsgV'", LinearLayout.class);
    target.mRecruitV = Utils.findRequiredViewAsType(source, R.id.recruit_v, "field 'mRecruitV'", LinearLayout.class);
    target.mVersionName = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'mVersionName'", TextView.class);
    target.mAboutUsV = Utils.findRequiredViewAsType(source, R.id.about_us_v, "field 'mAboutUsV'", LinearLayout.class);
    target.mServiceCallV = Utils.findRequiredViewAsType(source, R.id.service_call_v, "field 'mServiceCallV'", LinearLayout.class);
    target.mExitAccountV = Utils.findRequiredViewAsType(source, R.id.exit_account_v, "field 'mExitAccountV'", LinearLayout.class);
    target.mValuationRulesV = Utils.findRequiredViewAsType(source, R.id.valuation_rules_v, "field 'mValuationRulesV'", LinearLayout.class);
    target.mExchangeV = Utils.findRequiredViewAsType(source, R.id.exchange_gift_v, "field 'mExchangeV'", LinearLayout.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.share, "field 'mShare'", LinearLayout.class);
    // Any earlier failed lookup has already thrown out of the constructor, so the activity never
    // ends up with some fields bound and these two missing.
    target.mNavigationLeft = Utils.findRequiredViewAsType(source, R.id.navigationLeft, "field 'mNavigationLeft'", NavigationView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
  }

  /**
   * Marked CallSuper, so a subclass that overrides unbind must still call this version to clear
   * the fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local so the guard and the clearing below use one reference.
    T target = this.target;
    // A second call finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the activity's references to every bound view; code that reads these fields after
    // unbind sees null.
    target.mMapView = null;
    target.mMapLocationBtn = null;
    target.orderAddHintTv = null;
    target.mCityTv = null;
    target.mCloseHintBtn = null;
    target.orderAddHintV = null;
    target.mCenterPointTv = null;
    target.mCenterPointIv = null;
    target.centerPointV = null;
    target.orderAddView = null;
    target.mViewPager = null;
    target.mAdV = null;
    target.mAdCardV = null;
    target.mAdViewPager = null;
    target.mCloseAdBtn = null;
    target.mAdIndicator = null;
    target.mTabIndicator = null;
    target.mActionMoreIv = null;
    target.closeBtn = null;
    target.mGridView = null;
    target.bodyV = null;
    target.mBottomCancelV = null;
    target.mOutV = null;
    target.mMine = null;
    target.mBack = null;
    target.mRedTag = null;
    target.centerTitleTv = null;
    target.mActionRight = null;
    target.mActionMsg = null;
    target.mOrderNoticeNumTv = null;
    target.mOrderNoticeContent = null;
    target.mOrderNoticeStatusV = null;
    target.mMy = null;
    target.mCoupon = null;
    target.mMsgNumTv = null;
    target.mMsgV = null;
    target.mRecruitV = null;
    target.mVersionName = null;
    target.mAboutUsV = null;
    target.mServiceCallV = null;
    target.mExitAccountV = null;
    target.mValuationRulesV = null;
    target.mExchangeV = null;
    target.mShare = null;
    target.mNavigationLeft = null;
    target.mDrawerLayout = null;

    // Clearing target last is what makes the guard above reject any further unbind.
    this.target = null;
  }
}
