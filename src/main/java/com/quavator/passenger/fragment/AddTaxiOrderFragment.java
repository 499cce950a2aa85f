/*
 * Runs the taxi-order form: each time it is shown, it refreshes from the shared AddOrderModel and
 * the coupon list held by the OrderManager singleton, and each time it is hidden, it resets them.
 * The user's choices of coupon, start time, note, extra fare and meter pickup are written straight
 * into that shared model. Submitting checks login and the form, then locks the button and posts a
 * copy of the model with OkHttp. The reply is parsed with Moshi, and a successful order clears the
 * form and reports back to the host activity.
 */
package com.quavator.passenger.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.quavator.fycommon.enums.OrdersTypeEnum;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.manager.OrderManager;
import com.quavator.model.AddOrderModel;
import com.quavator.model.httpModel.AddOrderResult;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.OrderCouponModel;
import com.quavator.passenger.CouponsSelectActivity;
import com.quavator.passenger.R;
import com.quavator.util.DateUtil;
import com.quavator.util.Dlog;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Request;

public class AddTaxiOrderFragment extends BaseAddOrderFragment {

    /**
     * Holds the views of the bottom-sheet option dialog built in initOptionDialog.
     */
    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.close_btn)
        ImageButton mCloseBtn;
        @BindView(R.id.list_v)
        LinearLayout mListV;
        @BindView(R.id.lv)
        LinearLayout mLv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private ViewHolder mViewHolder;
    private Unbinder mButterKnifeUnbinder;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;

    //region -- 优惠卷部分 --
    @BindView(R.id.coupon_tv)
    TextView mCouponTv;
    @BindView(R.id.coupon_content)
    TextView mCouponContent;
    @BindView(R.id.coupon_v)
    LinearLayout mCouponV;
    //endregion

    //region -- 出发时间部分 --
    @BindView(R.id.start_time_lv)
    ViewGroup mStartTimeLv;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    //endregion

    @BindView(R.id.leave_msg_lv)
    LinearLayout mRequire;
    @BindView(R.id.leave_msg_tv)
    TextView mLeaveMsgTv;
    @BindView(R.id.add_price_tv)
    TextView mAddPriceTv;
    @BindView(R.id.come_distance_tv)
    TextView mComeDistanceTv;

    private BottomSheetDialog mComeDisDialog;
    /**
     * The position of each label is also the value stored by setIsTakePay, and it is the id given
     * to the option view built for it.
     */
    private String[] mComeDisOptions = new String[]{"打表来接：否","打表来接：是"};
    private List<OrderCouponModel> couponModels;
    /**
     * Handles the option dialog's close button and its option rows. A row's view id is its index
     * in mComeDisOptions.
     */
    private View.OnClickListener disOptionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.close_btn) {
                mComeDisDialog.dismiss();
            } else {
                int id = v.getId();
                mComeDistanceTv.setText(mComeDisOptions[id]);
                // 打表来接的条件以标记形式写入备注
                if (id == 1) {
                    if (StringUtils.isEmpty(mAddOrderModel.getRequirement())) {
                        mAddOrderModel.setRequirement("#3公里以内打表来接#");
                    } else {
                        if (mAddOrderModel.getRequirement().contains("#3公里以内打表来接#")) {
                            mAddOrderModel.setRequirement(mAddOrderModel.getRequirement().replace("#3公里以内打表来接#", ""));
                        }
                        mAddOrderModel.setRequirement(mAddOrderModel.getRequirement() + "#3公里以内打表来接#");
                    }
                } else {
                    // Choosing option 0 strips the marker from the note and leaves the rest of the
                    // requirement text unchanged.
                    if (!StringUtils.isEmpty(mAddOrderModel.getRequirement())) {
                        mAddOrderModel.setRequirement(mAddOrderModel.getRequirement().replace("#3公里以内打表来接#", ""));
                    }
                }
                if (!StringUtils.isEmpty(mAddOrderModel.getRequirement())) {
                    mLeaveMsgTv.setText(mAddOrderModel.getRequirement());
                } else {
                    mLeaveMsgTv.setText(null);
                }
                mAddOrderModel.setIsTakePay(id);
                mComeDisDialog.dismiss();
            }
        }
    };

    /**
     * -1 means no coupon is chosen. Otherwise it is a position in couponModels, set from the
     * CouponsSelectActivity result.
     */
    private int couponIndex = -1;


    //加价金额选择
    private final double[] addPrice = {0, 2, 5, 8, 10, 12, 15, 16, 20};
    private int addPriceIndex = 0;
    private android.app.Dialog empNumDialog;
    private View contentView;
    private NumberPicker empNumPicker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent. Bind runs before updateOrderData because that
        // method writes to the bound views.
        View contentView = inflater.inflate(R.layout.item_main_taxi, null);
        mButterKnifeUnbinder = ButterKnife.bind(this, contentView);
        updateOrderData();
        return contentView;
    }

    /**
     * 更新订单数据
     */
    private void updateOrderData() {
        // The two text views are handed to the OrderManager singleton before initDataByModel runs.
        initOrderManagerView();

        mOrderManager.initDataByModel();
        mActivity.initMapStatus();
        initCouponData();
    }

    /**
     * With coupons present and none chosen, it shows the count, such as " 3 张 ". With a valid
     * index, it shows that coupon's amount and puts its id on the order. An index past the end of
     * the list leaves the views unchanged, and an empty or null list disables the coupon row.
     */
    private void initCouponData() {
        couponModels = mOrderManager.getFilterCoupons();
        if (couponModels != null && couponModels.size() > 0) {
            if (couponIndex == -1) {
                mCouponTv.setEnabled(true);
                mCouponTv.setText("优惠券");
                mCouponContent.setText(" " + couponModels.size() + " 张 ");
                mCouponContent.setVisibility(View.VISIBLE);
            } else if (couponIndex >= 0 && couponModels.size() > couponIndex) {
                OrderCouponModel couponModel = couponModels.get(couponIndex);
                mCouponTv.setText("优惠" + couponModel.getCouponMoney() + "元");
                mAddOrderModel.setCouponId(couponModel.getId());
                mCouponContent.setVisibility(View.GONE);
            }
        } else {
            mCouponTv.setEnabled(false);
            mCouponTv.setText(null);
            mCouponContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible reloads the form from the shared model, and being hidden resets it.
        if (!hidden) {
            updateOrderData();
        } else {
            clearData();
        }
    }

    private void initOrderManagerView() {
        OrderManager orderManager = OrderManager.getInstance();
        orderManager.setStartTimeTv(mStartTimeTv);
        orderManager.setLeaveMsgTv(mLeaveMsgTv);
    }

    @Override
    protected void clearData() {
        // Resets both the shared model and the UI. Putting couponIndex back to -1 before
        // initCouponData makes the coupon row show the count again instead of a chosen amount.
        // setAddPrice then shows the 0 that addMoney now holds.
        super.clearData();
        mAddOrderModel.setTaxiId(0);
        mAddOrderModel.setPayMoney(0);
        mAddOrderModel.setCarTypeId(0);
        mAddOrderModel.setAddMoney(0);
        mAddOrderModel.setCouponId(0);
        mAddOrderModel.setIsRtn(0);
        mAddOrderModel.setIsTakePay(0);
        mAddOrderModel.setRequirement("");
        couponIndex = -1;
        initCouponData();

        setAddPrice();
        mLeaveMsgTv.setText("");
        mComeDistanceTv.setText(mComeDisOptions[0]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        mButterKnifeUnbinder.unbind();
    }

    private void initOptionDialog() {
        // The dialog and its rows are built only once and are then reused on later taps.
        if (mComeDisDialog == null) {
            mComeDisDialog = new BottomSheetDialog(mActivity);
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_select_one, null);
            mViewHolder = new ViewHolder(contentView);
            mViewHolder.mCloseBtn.setOnClickListener(disOptionClick);
            mComeDisDialog.setContentView(contentView);

            for (int i = 0; i < mComeDisOptions.length; i++) {
                TextView optionView = new TextView(mActivity);
                optionView.setGravity(Gravity.CENTER);
                optionView.setId(i);
                optionView.setText(mComeDisOptions[i]);
                optionView.setBackgroundResource(R.drawable.row_selector);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dip2px(45, mActivity));
                // Index -1, the value of MATCH_PARENT, tells addView to append the row at the end.
                // The row's size comes from params: full width and 45dp high.
                mViewHolder.mListV.addView(optionView, ViewGroup.LayoutParams.MATCH_PARENT, params);
                optionView.setOnClickListener(disOptionClick);
            }
        }
        mComeDisDialog.show();
    }

    @OnClick({R.id.coupon_v, R.id.start_time_lv, R.id.submit_btn, R.id.leave_msg_lv
            , R.id.add_price_tv, R.id.come_distance_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.coupon_v:
                if (mOrderManager.getFilterCoupons() != null && mOrderManager.getFilterCoupons().size() > 0) {
                    Intent couponIntent = new Intent(mActivity, CouponsSelectActivity.class);
                    couponIntent.putExtra("couponIndex", couponIndex);
                    // Request code 112 is what onActivityResult checks when the chosen index comes
                    // back.
                    startActivityForResult(couponIntent, 112);
                }
                break;
            case R.id.start_time_lv:
                if (TextUtils.isEmpty(mStartTimeTv.getText())) {
                    mStartTimeTv.setText("立即出发");
                }
                String tempStartTime = mStartTimeTv.getText().toString();
                // "立即出发" (or an empty label) means no time has been picked, so the picker starts
                // from the current time in DATETIME_PATTERN_MM format.
                if (StringUtils.isEmpty(tempStartTime) || "立即出发".equals(tempStartTime)) {
                    tempStartTime = DateUtil.getDateString(DateUtil.DATETIME_PATTERN_MM);
                }
                mActivity.toSelectTime(tempStartTime);
                break;
            case R.id.leave_msg_lv:
                mActivity.toLeaveMsg();
                break;
            case R.id.submit_btn:
                // The login check comes first, so filterData's toasts only show for logged-in
                // users. The button stays disabled until the request callback's onFinally enables
                // it again.
                if (mActivity.checkLogin() && filterData()) {
                    mSubmitBtn.setEnabled(false);
                    postTaxiOrder();
                }
                break;
            case R.id.add_price_tv:
                // Passes the option count (9) and the current 1-based picker position.
                toSelectAddPrice(addPrice.length, addPriceIndex + 1);
                break;
            case R.id.come_distance_tv:// 选择打表来接
                initOptionDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 112) {
                // If the result carries no index, it falls back to -1, which means no coupon.
                couponIndex = data.getIntExtra("couponIndex", -1);
                initCouponData();
            }
        }
    }

    @Override
    protected boolean filterData() {
        // The rate limit is checked before the start point. Only the first failing check shows a
        // toast.
        if (!OrderManager.getInstance().filterAddTime()) {
            LetToastUtil.showLongToast(mActivity, "添加订单过于频繁，请稍后再试");
            return false;
        }
        if (!mAddOrderModel.hasStartPoint()) {
            LetToastUtil.showLongToast(mActivity, "请选择起点");
            return false;
        }
        return true;
    }


    /**
     * 显示底部选择对话框
     */
    private void showEmpNumDialog(int id) {
        // The dialog is created once with the layout given on the first call. Later calls reuse it
        // whatever id they pass. Its content is stretched to the screen width and the window is
        // pinned to the bottom.
        if (empNumDialog == null) {
            empNumDialog = new android.app.Dialog(getActivity(), R.style.bottomDialog);
            contentView = getLayoutInflater().inflate(id, null);
            empNumDialog.setContentView(contentView);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            lp.width = getResources().getDisplayMetrics().widthPixels; // 设置宽度
            contentView.setLayoutParams(lp);

            Window window = empNumDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.bottomDialogAnimation);
            empNumDialog.show();
        }
        empNumDialog.show();
    }

    /**
     * 隐藏底部选择对话框
     */
    public void hideBottomDialog(View v) {
        // Dismissed, so no window outlives the screen; show() opens the same dialog again.
        if (empNumDialog != null && empNumDialog.isShowing()) {
            empNumDialog.dismiss();
        }
    }

    /**
     * 选择加价金额
     *
     * @param empNum 可选项数量
     * @param hasNum 当前选中的值
     */
    public void toSelectAddPrice(int empNum, int hasNum) {
        showEmpNumDialog(R.layout.empnumber);
        // contentView is set once the dialog exists, so the picker and both buttons are looked up
        // again and their listeners are set again on every call.
        if (null != contentView) {
            empNumPicker = (NumberPicker) contentView.findViewById(R.id.empNumber);
            setNumberPickerDividerColor(empNumPicker);
            empNumPicker.setMinValue(1);
            //取消

            ((Button) contentView.findViewById(R.id.cancel_action)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    empNumDialog.cancel();
                }
            });

            //确定
            ((Button) contentView.findViewById(R.id.ok_action)).setOnClickListener(empNumClickListener);
        }
        // The old labels are cleared before the range changes, so the picker never formats a new
        // range with a label array of a different size.
        empNumPicker.setDisplayedValues(null);
        empNumPicker.setMaxValue(empNum);
        empNumPicker.setValue(hasNum);
        String[] enmNums = new String[empNum];
        // Builds labels from addPrice, so with 9 options picker value 1 reads "0元" and value 9
        // reads "20元".
        for (int i = 0; i < empNum; i++) {
            enmNums[i] = (int) addPrice[i] + "元";
        }
        empNumPicker.setDisplayedValues(enmNums);
    }

    // 通过反射修改分割线的颜色和高度
    protected void setNumberPickerDividerColor(NumberPicker picker) {
        try {
            // getDeclaredField only searches the picker's exact runtime class. If the field is
            // missing there or access fails, the exception is printed and the picker keeps its
            // default divider.
            Field selectionDivider = picker.getClass().getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);
            ColorDrawable colorDrawable = new ColorDrawable(
                    getResources().getColor(R.color.gray2));
            selectionDivider.set(picker, colorDrawable);
            Field mSelectionDividerHeight = picker.getClass()
                    .getDeclaredField("mSelectionDividerHeight");
            mSelectionDividerHeight.setAccessible(true);
            mSelectionDividerHeight.set(picker, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    View.OnClickListener empNumClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int selectInd = empNumPicker.getValue();
            // A value outside 1..addPrice.length falls back to index 0, which means no extra fare.
            if (selectInd > 0 && selectInd <= addPrice.length) {
                addPriceIndex = selectInd - 1;
            } else {
                addPriceIndex = 0;
            }
            mAddOrderModel.setAddMoney(addPrice[addPriceIndex]);
            setAddPrice();
            hideBottomDialog(v);
        }
    };

    private void setAddPrice() {
        // The int cast drops any fraction, so 5.0 shows as "加价 5 元".
        mAddPriceTv.setText("加价 " + (int) mAddOrderModel.getAddMoney() + " 元");
    }


    /**
     * 提交出租车订单
     */
    private void postTaxiOrder() {
        mActivity.showWaiting();
        // The submission-only fields are set on the model from copyNew and not on mAddOrderModel.
        AddOrderModel submitModel = mAddOrderModel.copyNew();
        String orderTime = mStartTimeTv.getText().toString();
        // The placeholder label or an empty label submits the current date string. Any other label
        // is sent as it is shown.
        submitModel.setGoDate("立即出发".equals(orderTime) || StringUtils.isEmpty(orderTime) ? DateUtil.getDateString() : orderTime);
        // The account's phone is used only when the form has none. A non-empty account name always
        // replaces the contacts field.
        if (StringUtils.isEmpty(submitModel.getMobilePhone())) {
            submitModel.setMobilePhone(AccountManager.getUserInfoModel().getMobilePhone());
        }
        if (!StringUtils.isEmpty(AccountManager.getUserInfoModel().getName())) {
            submitModel.setContacts(AccountManager.getUserInfoModel().getName());
        }
        Request request = RequestFactory.Order.addTaxiOrder(submitModel);

        JsonAdapter<JsonHolder<AddOrderResult>> adapter = OKHttpClientHelper.getInstance()
                .getMOSHI()
                .adapter(Types.newParameterizedType(JsonHolder.class, AddOrderResult.class));
        Callback<JsonHolder<AddOrderResult>> callback = new Callback<JsonHolder<AddOrderResult>>(new JsonParser<JsonHolder<AddOrderResult>>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                // mActivity is null after onDetach. Each callback stops there, because the request
                // can finish after the fragment has left its activity.
                if (mActivity == null) return;
                mActivity.hideWaiting();
            }

            @Override
            public void onFinally() {
                super.onFinally();
                if (mActivity == null) return;
                mSubmitBtn.setEnabled(true);
            }

            @Override
            public void onResponse(JsonHolder<AddOrderResult> resultJsonHolder) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                // A null holder means parsing failed. Only the request is logged, and the form
                // keeps its data so the user can try again.
                if (resultJsonHolder == null) {//解析失败
                    Dlog.e("JsonAdapter", "--解析失败--request:" + request.toString());
                    return;
                }

                if (resultJsonHolder.isSuccess()) {
                    clearData();
                    // Records this submit time on OrderManager.
                    OrderManager.getInstance().setLastAddTime(System.currentTimeMillis());
                    AddOrderResult model = resultJsonHolder.getResult();
                    // When isNow is 1, the order is tagged as a taxi order and handed to the
                    // activity's notice view. Any other value only shows a success toast.
                    if (model.getOrder().getIsNow() == 1) {
                        model.getOrder().setOrderType(OrdersTypeEnum.TAXI.getValue());
                        mActivity.setNoticeDriverNumData(model.getOrder());
                    } else {
                        LetToastUtil.showToast(mActivity, "叫车成功");
                    }
                    OrderManager.getInstance().onSuccess();
                } else {
                    // The server rejected the order, and its message is shown in an alert. The
                    // form is left unchanged.
                    LetToastUtil.showAlert(mActivity, resultJsonHolder.getMessage());
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }


}
