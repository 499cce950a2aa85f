/*
 * Shows a bottom sheet with the order's cost breakdown and a choice between two payment rows, then
 * reports the chosen way through a PayWayListener. The two-argument constructor inflates the
 * layout and binds the views. setData fills in the amounts and, on its first call only, builds a
 * SelectorRadioGroup whose listener moves the check mark from the old row's check view to the new
 * one's. The pay button acts only after setPayWayListener; it calls toPayByWx or toPayByAli
 * depending on which check view is checked, then hides the sheet.
 */
package com.quavator.passenger;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavator.base.BaseActivity;
import com.quavator.listener.PayWayListener;
import com.quavator.model.httpModel.OrderDetailModel;
import com.quavator.ui.SelectorRadioGroup;
import com.quavator.ui.SmoothCheckView;
import com.quavator.util.StringUtils;

import java.util.List;

public class OrderPaySelectDialog extends BottomSheetDialog {


    @BindView(R.id.cancel_action)
    ImageView mCancelAction;
    @BindView(R.id.cost_total_lab)
    TextView mCostTotalLab;
    @BindView(R.id.cost_total_content)
    TextView mCostTotalContent;
    @BindView(R.id.coupon_lab)
    TextView mCouponLab;
    @BindView(R.id.coupon_content)
    TextView mCouponContent;
    @BindView(R.id.final_cost_tv)
    TextView mFinalCostTv;
    @BindView(R.id.final_cost_v)
    LinearLayout mFinalCostV;
    @BindView(R.id.cost_detail_v)
    LinearLayout mCostDetailV;
    /**
     * Not bound from the layout: setData creates it on its first call, so null means the payment
     * rows have not been wired yet.
     */
    SelectorRadioGroup mPaySelectorGroup;
    @BindView(R.id.wx_check_v)
    SmoothCheckView mWxCheckV;
    @BindView(R.id.pay_wx_v)
    LinearLayout mPayWxV;
    @BindView(R.id.ali_check_v)
    SmoothCheckView mAliCheckV;
    @BindView(R.id.pay_ali_v)
    LinearLayout mPayAliV;
    @BindView(R.id.to_pay_btn)
    Button mToPayBtn;
    private OrderDetailModel mDetailModel;
    /**
     * Set only when the constructing context is a BaseActivity; the pay button does nothing while
     * it is null.
     */
    private BaseActivity mActivity;
    private PayWayListener mListener;

    /**
     * Only sets up the superclass; layout inflation and view binding happen in the two-argument
     * constructor, which setData and the click handler rely on.
     */
    public OrderPaySelectDialog(@NonNull Context context) {
        super(context);
    }

    public OrderPaySelectDialog(@NonNull Context context, int theme) {
        super(context, theme);
        // A context that is not a BaseActivity leaves mActivity null, which disables the pay
        // button's action.
        if (context instanceof BaseActivity) mActivity = (BaseActivity) context;
        setContentView(R.layout.dialog_select_pay_v);
        // Must follow setContentView, since binding looks up the views in the content just set.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.cancel_action, R.id.cost_detail_v, R.id.to_pay_btn, R.id.pay_ali_v,R.id.pay_wx_v})
    public void onViewClicked(View view) {
        // The cost details view and the two payment rows also reach this switch, but nothing acts
        // on them: cost_detail_v has an empty case and the row ids have no case at all.
        switch (view.getId()) {
            case R.id.cancel_action:
                cancel();
                break;
            case R.id.cost_detail_v:
                break;
            case R.id.to_pay_btn:
                // With no listener, or with a context that is not a BaseActivity, nothing happens
                // and the sheet stays open.
                if (mActivity != null && mListener != null) {
                    // The Wx check wins if both are set. If neither is checked, no payment call is
                    // made, yet the sheet is still hidden.
                    if (mWxCheckV.isChecked()) {
                        mListener.toPayByWx();
                    } else if (mAliCheckV.isChecked()) {
                        mListener.toPayByAli();
                    }
                    // hide() keeps the dialog and its views rather than dismissing them, so the
                    // same instance can be shown again.
                    hide();
                }
                break;
        }
    }

    /**
     * detailModel must be non-null, since its getters are called at once. Payable and coupon
     * amounts are shown as the value followed by 元. For example, a coupon of 5 shows its value
     * with 元, while a coupon of 0 or less clears the text. The final cost goes through
     * StringUtils.getMoneyStr instead.
     */
    public void setData(OrderDetailModel detailModel) {
        mDetailModel = detailModel;
        mCostTotalContent.setText(detailModel.getPayableMoney()+"元");
        if (detailModel.getCouponMoney() > 0.0) {
            mCouponContent.setText(detailModel.getCouponMoney() + "元");
        }else {
            mCouponContent.setText(null);
        }
        mFinalCostTv.setText(StringUtils.getMoneyStr(detailModel.getPayMoney()));

        // Runs on the first call only, so later calls refresh the amounts without adding the rows
        // to the group a second time.
        if (mPaySelectorGroup == null) {
            // The check views are disabled and unpressed so touches don't toggle them; they change
            // only through the selection listener below.
            mWxCheckV.setEnabled(false);
            mWxCheckV.setPressed(false);
            mAliCheckV.setEnabled(false);
            mAliCheckV.setPressed(false);

            mPaySelectorGroup = new SelectorRadioGroup();
            mPaySelectorGroup.setSelectListener(new SelectorRadioGroup.SelectListener() {
                @Override
                public void onSelectChanged(View oldSelector, View newSelector) {
                    if (oldSelector != null){
                        if (oldSelector == mPayAliV){
                            mAliCheckV.setChecked(false);
                        }else if (oldSelector == mPayWxV){
                            mWxCheckV.setChecked(false);
                        }
                    }
                    if (newSelector != null) {
                        if (mPayAliV == newSelector) {
                            mAliCheckV.setChecked(true);
                        } else if (mPayWxV == newSelector) {
                            mWxCheckV.setChecked(true);
                        }
                    }
                }
            });
            // Rows are added Wx first, then Ali; Ali is then passed to setSelected as the starting
            // choice.
            mPaySelectorGroup.addSelector(mPayWxV);
            mPaySelectorGroup.addSelector(mPayAliV);
            mPaySelectorGroup.setSelected(mPayAliV);
        }
    }

    public void setPayWayListener(PayWayListener listener){
        mListener = listener;
    }

    /**
     * Empty override: pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

    /**
     * Empty override: the dialog offers no keyboard shortcuts.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {}
}
