/*
 * Drives the in-city ride booking form. It fills the shared order model held by the base fragment,
 * updating it as the host activity reports points, time, message and contact, and it shows the car
 * types of a line as radio buttons. A line arrives through updateOrderData, which builds the
 * buttons and requests a Baidu route. The route's distance and duration, rounded up, together with
 * the checked car type, feed a price request. filterData gates submission: it needs an end point,
 * a car type with a nonzero price and a nonzero mileage. The order is then posted, and the form is
 * cleared on success.
 */
package com.quavator.passenger.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.model.AddOrderListener;
import com.quavator.model.AddOrderModel;
import com.quavator.model.httpModel.BaiduRoutModel;
import com.quavator.model.httpModel.InCityLineModel;
import com.quavator.model.httpModel.JsonArrayHolder;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.OnPointCarTypeBean;
import com.quavator.passenger.R;
import com.quavator.util.DateUtil;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class AddInCityOrderFragment extends BaseAddOrderFragment implements AddOrderListener {

    @BindView(R.id.start_point_tv)
    TextView mStartPoint;
    @BindView(R.id.start_point_lv)
    LinearLayout mStartPointLv;
    @BindView(R.id.endPoint)
    TextView mEndPoint;
    @BindView(R.id.end_point_lv)
    LinearLayout mEndPointLv;
    @BindView(R.id.for_others_lv)
    LinearLayout mForOthers;
    @BindView(R.id.other_name_tv)
    TextView mOtherName;
    @BindView(R.id.note_lv)
    LinearLayout mNoteLv;
    @BindView(R.id.note_tv)
    TextView mNoteTv;
    @BindView(R.id.carType_bao_rg)
    RadioGroup mCarTypeBao;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;
    @BindView(R.id.price_tv)
    TextView mPrice;
    @BindView(R.id.go_out_lv)
    LinearLayout mGoOutLv;
    @BindView(R.id.leave_msg_lv)
    LinearLayout mRequire;
    @BindView(R.id.leave_msg_tv)
    TextView mLeaveMsgTv;
    @BindView(R.id.start_time_tv)
    TextView mStartTime;
    @BindView(R.id.start_time_lv)
    LinearLayout mStartTimeLv;

    private Unbinder mButterKnifeUnbinder;
    /**
     * The current line; null means no line is chosen and the form has been cleared.
     */
    private InCityLineModel mInCityLineModel;
    /**
     * The car type whose price is shown. The radio listener compares it by reference, so checking
     * the same bean again does not fetch the price again.
     */
    private OnPointCarTypeBean inCityCarType;

    /**
     * Set by onContactBack. When empty, postInCityOrder falls back to the logged-in account's
     * phone and name.
     */
    private String mobilePhone;
    private String userName;

    /**
     * Maps a car type id, which is also stored as each radio button's tag, to its bean. It is
     * rebuilt on every initData call and emptied by clearData.
     */
    private Map<Integer, OnPointCarTypeBean> carTypeMap = new HashMap<>();
    private String leaveMsg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.item_main_cncx, null);
        // The unbinder is kept so onDestroyView can release the bound views.
        mButterKnifeUnbinder = ButterKnife.bind(this, rootview);
        initListener();
        return rootview;
    }

    private void initListener() {
        mCarTypeBao.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void onStartPointBack() {
        // Until a start point exists, the field shows a locating placeholder.
        if (mAddOrderModel.hasStartPoint()) {
            mStartPoint.setText(mAddOrderModel.getStartPoint());
        } else {
            mStartPoint.setText("正在定位...");
        }
    }

    @Override
    public void onEndPointBack() {
        if (mAddOrderModel.hasEndPoint()) {
            mEndPoint.setText(mAddOrderModel.getEndPoint());
        } else {
            mEndPoint.setText("");
        }
    }

    @Override
    public void onLeaveMsgBack() {
        mLeaveMsgTv.setText(mAddOrderModel.getRequirement());
    }

    @Override
    public void onUpdatePersonNum(int num) {

    }

    @Override
    public void onTimeSelected() {
        // An empty go date shows the 立即 label. postInCityOrder replaces that label, or an empty
        // one, with DateUtil.getDateString() when submitting.
        if (!StringUtils.isEmpty(mAddOrderModel.getGoDate())) {
            mStartTime.setText(mAddOrderModel.getGoDate());
        } else {
            mStartTime.setText("立即");
        }
    }

    @Override
    public void onContactBack(String mobilePhone, String name) {
        mOtherName.setText(name);
        this.mobilePhone = mobilePhone;
        this.userName = name;
    }


    /**
     * Entry point for a new line. null resets the order fields and disables submit; otherwise
     * initData rebuilds the car types and starts the route and price lookups.
     */
    public void updateOrderData(InCityLineModel inCityLineModel) {
        mInCityLineModel = inCityLineModel;
        if (mInCityLineModel == null) {
            clearData();
        } else {
            initData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && !getUserVisibleHint()) {
            mActivity.checkPointsAndUpdate();
        }
        super.onHiddenChanged(hidden);
    }

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // -1 means the group has no checked button, as after clearCheck in initData, so those
            // events are ignored.
            if (checkedId != -1 && group.getCheckedRadioButtonId() != -1) {
                switch (group.getId()) {
                    case R.id.carType_bao_rg:
                        if (carTypeMap != null) {
                            RadioButton radioButton = (RadioButton) mCarTypeBao.findViewById(mCarTypeBao.getCheckedRadioButtonId());
                            // The tag holds the car type id set in initData. The view id is only
                            // the index plus one, so it cannot serve as the map key.
                            int typeId = (int) radioButton.getTag();
                            if (carTypeMap.containsKey(typeId)) {
                                OnPointCarTypeBean carTypeBean1 = carTypeMap.get(typeId);
                                if (inCityCarType != carTypeBean1) {
                                    inCityCarType = carTypeBean1;
                                    // Stored on the shared model so the submitted order carries
                                    // the chosen type's on-point id.
                                    mAddOrderModel.setOnPointId(carTypeBean1.getOnPointId());
                                    getInCityPrice();
                                }
                            }

                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void clearData() {
        super.clearData();
        // Zeroing price, mile and minute means getInCityPrice will not run again until a new route
        // sets mile and minute, and filterData rejects submission until then.
        mAddOrderModel.setPayMoney(0d);
        mAddOrderModel.setMile(0);
        mAddOrderModel.setMinute(0);
        mAddOrderModel.setCarTypeId(0);
        mAddOrderModel.setOnPointId(0);
        mAddOrderModel.setRequirement("");
        inCityCarType = null;
        carTypeMap.clear();
        mEndPoint.setText("");
        mLeaveMsgTv.setText("");
        changeSelectRowsVisible(false);
    }

    private void initData() {
        List<OnPointCarTypeBean> onPointTypes = mInCityLineModel.getOnPointCarType();
        // Cleared before the empty check, so a line without car types leaves no old types
        // selectable.
        carTypeMap.clear();
        if (onPointTypes != null && onPointTypes.size() != 0) {
            // getInCityPrice needs both the car type and the route's mile and minute. It is
            // therefore called from both the radio listener and the route callback, and whichever
            // call finds both present sends the request.
            getRoutes();

            // Stays at 1 in this loop, so the first drawable branch below is the one taken.
            int employeeNum = 1;
            // clearCheck notifies the listener with -1, which it ignores, so the old selection is
            // dropped before the buttons are replaced.
            mCarTypeBao.clearCheck();
            mCarTypeBao.removeAllViews();
            for (int i = 0, len = onPointTypes.size(); i < len; i++) {
                RadioButton rb = new RadioButton(mActivity);
                OnPointCarTypeBean carTypeBean = onPointTypes.get(i);
                carTypeMap.put(carTypeBean.getId(), carTypeBean);
                rb.setTag(carTypeBean.getId());
                rb.setButtonDrawable(null);//去掉默认样式
                // 第一个参数是左边，第二个是上面一个是右边一个是底部
                if (employeeNum < 5) {
                    rb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btnradio1, 0, 0);
                } else {
                    rb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btnradio2, 0, 0);
                }
                rb.setGravity(Gravity.CENTER);// 位置居中
                rb.setTextColor(getResources().getColorStateList(R.color.txt_gray_selector));
                rb.setText(carTypeBean.getCarTypeName());
                rb.setTextSize(12);
                // Width 0 with weight 1 splits the group evenly among the types; for example,
                // three types get a third of the width each.
                RadioGroup.LayoutParams rglp = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1f);
                rb.setLayoutParams(rglp);
                // Ids are index plus one, so the third type gets 3. The check() call below uses
                // the first child's id, which is 1.
                rb.setId(i + 1);
                mCarTypeBao.addView(rb);
            }
            // Checking the first button fires the listener, which selects that car type and
            // requests a price.
            mCarTypeBao.check(mCarTypeBao.getChildAt(0).getId());
            changeSelectRowsVisible(true);
        } else {
            // With no car types, the user only gets a toast and the buttons are not rebuilt.
            LetToastUtil.showToast(mActivity, "该线路暂未开通!");
        }

    }

    /**
     * Shows the departure rows and enables submit together; clearData hides and disables them.
     */
    private void changeSelectRowsVisible(boolean isVisible) {
        if (isVisible) {
            mGoOutLv.setVisibility(View.VISIBLE);
            mSubmitBtn.setEnabled(true);
        } else {
            mGoOutLv.setVisibility(View.GONE);
            mSubmitBtn.setEnabled(false);
        }
    }

    public void getRoutes() {
        // A latitude of 0 or below counts as unset, so no route is requested until both points
        // have positive latitudes.
        if (mAddOrderModel != null && !(mAddOrderModel.getStartLat() <= 0) && !(mAddOrderModel.getEndLat() <= 0)) {
            mActivity.showWaiting();
            // Points are sent as "lat,lng" strings, start first, then end.
            Request request = RequestFactory.Baidu.getRouts(mAddOrderModel.getStartLat() + "," + mAddOrderModel.getStartLng(), mAddOrderModel.getEndLat() + "," + mAddOrderModel.getEndLng());
            JsonAdapter<JsonArrayHolder<BaiduRoutModel>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonArrayHolder.class, BaiduRoutModel.class));
            Callback<JsonArrayHolder<BaiduRoutModel>> callback = new Callback<JsonArrayHolder<BaiduRoutModel>>(new JsonParser<>(jsonAdapter)) {
                @Override
                public void onFailure(IOException e) {
                    // The callback can arrive after the host is gone; returning early skips
                    // touching its views.
                    if (mActivity == null) return;
                    mActivity.hideWaiting();
                }

                @Override
                public void onResponse(JsonArrayHolder<BaiduRoutModel> jsonHolder) {
                    if (mActivity == null) return;
                    mActivity.hideWaiting();
                    if (jsonHolder != null && jsonHolder.isSuccess()) {
                        List<BaiduRoutModel> routModels = jsonHolder.getResult();
                        if (routModels != null && routModels.size() > 0) {
                            // Only the first route returned is used.
                            BaiduRoutModel baiduRoutModel = routModels.get(0);
                            // Both values round up: a distance of 2301 gives 3 and a duration of
                            // 61 gives 2. Any nonzero route therefore passes the nonzero checks in
                            // getInCityPrice and filterData.
                            int mile = (int) Math.ceil(baiduRoutModel.getDistance().getValue() * 1.0d / 1000); // x/1000
                            int minute = (int) Math.ceil(baiduRoutModel.getDuration().getValue() * 1.0d / 60); // x/60
                            mAddOrderModel.setMile(mile); // 存储
                            mAddOrderModel.setMinute(minute); // 存储
                            getInCityPrice();
                        }
                    }
                }
            };
            OKHttpClientHelper.getBaiduHttpClient().newCall(request).enqueue(callback);
        }
    }


    public void getInCityPrice() {
        // Runs only when a car type and a route both exist; a zero mile or minute means no route
        // has been stored yet.
        if (inCityCarType != null && mAddOrderModel.getMile() != 0 && mAddOrderModel.getMinute() != 0) {
            mActivity.showWaiting();
            // The old price is wiped first, so filterData rejects submission while the new price
            // is pending or if the request fails.
            mAddOrderModel.setPayMoney(0d);
            mPrice.setText("");
            Request request = RequestFactory.CarLineService.getInLinePrice(inCityCarType.getOnPointId(), inCityCarType.getCarTypeId(), mAddOrderModel.getMile(), mAddOrderModel.getMinute());
            JsonAdapter<JsonHolder<Double>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, Double.class));
            Callback<JsonHolder<Double>> callback = new Callback<JsonHolder<Double>>(new JsonParser<>(jsonAdapter)) {
                @Override
                public void onFailure(IOException e) {
                    if (mActivity == null) return;
                    mActivity.hideWaiting();
                }

                @Override
                public void onResponse(JsonHolder<Double> jsonHolder) {
                    if (mActivity == null) return;
                    mActivity.hideWaiting();
                    if (jsonHolder != null) {
                        if (jsonHolder.isSuccess()) {
                            double payMoney = jsonHolder.getResult();
                            mAddOrderModel.setPayMoney(payMoney);
                            // Shown through string concatenation, so 25.0 displays as "25.0".
                            mPrice.setText(payMoney + "");
                        } else {
                            LetToastUtil.showLongToast(mActivity, jsonHolder.getMessage());
                        }
                    }
                }
            };
            OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
        }
    }

    private void postInCityOrder() {
        mActivity.showWaiting();
        // The go date is read back from the label rather than the model, so the placeholder or an
        // empty label means the current date string is sent.
        String goDateStr = mStartTime.getText().toString();
        if ("立即".equals(goDateStr) || StringUtils.isEmpty(goDateStr)) {
            goDateStr = DateUtil.getDateString();
        }
        mAddOrderModel.setGoDate(goDateStr);

        // Phone and name fall back to the logged-in account when no other passenger was chosen.
        // The contact is left unchanged if both names are empty.
        if (StringUtils.isEmpty(mobilePhone)) {
            mAddOrderModel.setMobilePhone(AccountManager.getUserInfoModel().getMobilePhone());
        } else {
            mAddOrderModel.setMobilePhone(mobilePhone);
        }
        if (!StringUtils.isEmpty(userName)) {
            mAddOrderModel.setContacts(userName);
        } else if (!StringUtils.isEmpty(AccountManager.getUserInfoModel().getName())) {
            mAddOrderModel.setContacts(AccountManager.getUserInfoModel().getName());
        }

        if (StringUtils.isEmpty(mobilePhone)) {
            mAddOrderModel.setMobilePhone(AccountManager.getUserInfoModel().getMobilePhone());
        } else {
            mAddOrderModel.setMobilePhone(mobilePhone);
        }
        if (!StringUtils.isEmpty(userName)) {
            mAddOrderModel.setContacts(userName);
        } else if (!StringUtils.isEmpty(AccountManager.getUserInfoModel().getName())) {
            mAddOrderModel.setContacts(AccountManager.getUserInfoModel().getName());
        }


        // filterData has already rejected a null inCityCarType before this method is called.
        mAddOrderModel.setCarTypeId(inCityCarType.getCarTypeId());
        if (!StringUtils.isEmpty(leaveMsg)) {
            mAddOrderModel.setRequirement(leaveMsg);
        }
        Request request = RequestFactory.Order.addInCityOrder(mAddOrderModel);
        JsonAdapter<JsonHolder<AddOrderModel>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, AddOrderModel.class));
        Callback<JsonHolder<AddOrderModel>> callback = new Callback<JsonHolder<AddOrderModel>>(new JsonParser<>(jsonAdapter)) {

            @Override
            public void onFailure(IOException e) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                // Submit was disabled in onViewClicked before posting; a network failure turns it
                // back on so the user can retry.
                mSubmitBtn.setEnabled(true);
            }

            @Override
            public void onResponse(JsonHolder<AddOrderModel> jsonHolder) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                // On success, updateOrderData(null) clears the form and leaves submit disabled. On
                // a server rejection, submit is re-enabled and the message is shown in an alert.
                if (jsonHolder.isSuccess()) {
                    updateOrderData(null);
                    LetToastUtil.showToast(mActivity, "叫车成功");
                } else {
                    mSubmitBtn.setEnabled(true);
                    LetToastUtil.showAlert(mActivity, jsonHolder.getMessage());
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the views bound in onCreateView.
        mButterKnifeUnbinder.unbind();
    }

    /**
     * Row taps hand off to the host activity's pickers; submit first validates and then posts.
     */
    @OnClick({R.id.end_point_lv, R.id.start_point_lv, R.id.leave_msg_lv, R.id.submit_btn, R.id.for_others_lv, R.id.start_time_lv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.end_point_lv:
                mActivity.toSelectEndPoint();
                break;
            case R.id.start_point_lv:
                mActivity.toSelectStartPoint();
                break;
            case R.id.leave_msg_lv:
                mActivity.toLeaveMsg();
                break;
            case R.id.for_others_lv:
                mActivity.toForOtherPerson(mobilePhone, userName);
                break;
            case R.id.submit_btn:
                // Submit is disabled before posting, so repeated taps cannot send a second order
                // while the request is in flight.
                if (filterData()) {
                    mSubmitBtn.setEnabled(false);
                    postInCityOrder();
                }
                break;

            case R.id.start_time_lv:
                // null is passed when the label is empty; otherwise its current text, which may be
                // the placeholder, is passed.
                String startTime = null;
                if (!TextUtils.isEmpty(mStartTime.getText())) {
                    startTime = mStartTime.getText().toString();
                }
                mActivity.toSelectTime(startTime);
                break;
        }
    }

    @Override
    protected boolean filterData() {
        if (!mAddOrderModel.hasEndPoint()) {
            LetToastUtil.showLongToast(mActivity, "请选择目的地");
        } else if (inCityCarType == null || mAddOrderModel.getPayMoney() == 0) {
            LetToastUtil.showLongToast(mActivity, "请选择车型");
        } else if (mAddOrderModel.getMile() == 0) {
            LetToastUtil.showLongToast(mActivity, "路程计算失败");
        } else return true;
        return false;
    }
}
