/*
 * Binds the views of the payment bottom sheet into OrderPaySelectDialog's fields. It routes five
 * of them (close icon, cost details, the two payment rows and the pay button) to the dialog's
 * onViewClicked through debouncing listeners. ButterKnife.bind in the dialog's constructor, called
 * after setContentView, leads here. unbind nulls the dialog's fields, removes the five listeners
 * and clears the target, and a second call throws. The two check views are bound without a
 * listener, and mPaySelectorGroup is left alone because it has no @BindView.
 */
package com.quavator.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavator.ui.SmoothCheckView;

public class OrderPaySelectDialog_ViewBinding<T extends OrderPaySelectDialog> implements Unbinder {
    /**
     * Non-null from the constructor until unbind; null marks the binding as already cleared.
     */
    protected T target;

    /**
     * One field per clickable view, kept so unbind can remove each listener after the dialog's own
     * field has been nulled.
     */
    private View view2131230798;
    private View view2131230846;
    private View view2131231066;
    private View view2131231061;
    private View view2131231213;

    /**
     * Must run on the main thread with a source that holds every id below. A missing or mistyped
     * view throws IllegalStateException naming the field, so layout changes fail at bind time.
     */
    @UiThread
    public OrderPaySelectDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each clickable view is found as a plain View, cast into its field, kept in a binding
        // field and then given a listener.
        view = Utils.findRequiredView(source, R.id.cancel_action, "field 'mCancelAction' and method 'onViewClicked'");
        target.mCancelAction = Utils.castView(view, R.id.cancel_action, "field 'mCancelAction'", ImageView.class);
        view2131230798 = view;
        // Debounced: further clicks are ignored until a re-enable posted to the main thread has
        // run, so a fast double tap on the pay button reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mCostTotalLab = Utils.findRequiredViewAsType(source, R.id.cost_total_lab, "field 'mCostTotalLab'", TextView.class);
        target.mCostTotalContent = Utils.findRequiredViewAsType(source, R.id.cost_total_content, "field 'mCostTotalContent'", TextView.class);
        target.mCouponLab = Utils.findRequiredViewAsType(source, R.id.coupon_lab, "field 'mCouponLab'", TextView.class);
        target.mCouponContent = Utils.findRequiredViewAsType(source, R.id.coupon_content, "field 'mCouponContent'", TextView.class);
        target.mFinalCostTv = Utils.findRequiredViewAsType(source, R.id.final_cost_tv, "field 'mFinalCostTv'", TextView.class);
        target.mFinalCostV = Utils.findRequiredViewAsType(source, R.id.final_cost_v, "field 'mFinalCostV'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.cost_detail_v, "field 'mCostDetailV' and method 'onViewClicked'");
        target.mCostDetailV = Utils.castView(view, R.id.cost_detail_v, "field 'mCostDetailV'", LinearLayout.class);
        view2131230846 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Check views need only lookup and cast; their checked state is driven by the dialog's
        // selector listener.
        target.mWxCheckV = Utils.findRequiredViewAsType(source, R.id.wx_check_v, "field 'mWxCheckV'", SmoothCheckView.class);
        // The whole row, not its check view, carries the click listener.
        view = Utils.findRequiredView(source, R.id.pay_wx_v, "field 'mPayWxV' and method 'onViewClicked'");
        target.mPayWxV = Utils.castView(view, R.id.pay_wx_v, "field 'mPayWxV'", LinearLayout.class);
        view2131231066 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mAliCheckV = Utils.findRequiredViewAsType(source, R.id.ali_check_v, "field 'mAliCheckV'", SmoothCheckView.class);
        view = Utils.findRequiredView(source, R.id.pay_ali_v, "field 'mPayAliV' and method 'onViewClicked'");
        target.mPayAliV = Utils.castView(view, R.id.pay_ali_v, "field 'mPayAliV'", LinearLayout.class);
        view2131231061 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.to_pay_btn, "field 'mToPayBtn' and method 'onViewClicked'");
        target.mToPayBtn = Utils.castView(view, R.id.to_pay_btn, "field 'mToPayBtn'", Button.class);
        view2131231213 = view;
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
        // target is nulled at the end, so a second unbind throws here instead of a
        // NullPointerException on the view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dialog code that reads these fields after unbind sees null.
        target.mCancelAction = null;
        target.mCostTotalLab = null;
        target.mCostTotalContent = null;
        target.mCouponLab = null;
        target.mCouponContent = null;
        target.mFinalCostTv = null;
        target.mFinalCostV = null;
        target.mCostDetailV = null;
        target.mWxCheckV = null;
        target.mPayWxV = null;
        target.mAliCheckV = null;
        target.mPayAliV = null;
        target.mToPayBtn = null;

        // The anonymous listener holds the captured target, so clearing it breaks the view's link
        // to the dialog before the binding drops its own reference.
        view2131230798.setOnClickListener(null);
        view2131230798 = null;
        view2131230846.setOnClickListener(null);
        view2131230846 = null;
        view2131231066.setOnClickListener(null);
        view2131231066 = null;
        view2131231061.setOnClickListener(null);
        view2131231061 = null;
        view2131231213.setOnClickListener(null);
        view2131231213 = null;

        // Cleared last so the guard at the top rejects any later call.
        this.target = null;
    }
}
