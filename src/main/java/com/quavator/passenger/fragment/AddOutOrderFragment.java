/*
 * Builds the form for an out-of-town line order and submits it. updateOutData receives the lines
 * for a route and keys them by line type in lineMap. initData then builds one radio group of car
 * types for the OUTSIDE_CHARTERED line and one for the OUTSIDE_CARPOOLING line. A single
 * checked-change listener turns the chosen service and car type into a line id and car type id on
 * mAddOrderModel, and loads that car type's price table, where the price is looked up by passenger
 * count. The host activity opens the pickers and reports back through the AddOrderListener
 * callbacks. On submit the fields are checked, the go date and contact are filled in, and the
 * order is posted with OkHttp.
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

import com.quavator.fycommon.enums.OrdersTypeEnum;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.model.AddOrderListener;
import com.quavator.model.httpModel.CarTypeBean;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.LineCarTypesBean;
import com.quavator.model.httpModel.LinePriceBean;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.model.httpModel.OutCityLineModel;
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

/**
 * mAddOrderModel and mActivity come from BaseAddOrderFragment; every picker callback reads its
 * value from mAddOrderModel, so the activity must store the value there before calling back.
 */
public class AddOutOrderFragment extends BaseAddOrderFragment implements AddOrderListener {
    @BindView(R.id.start_point_lv)
    LinearLayout mStartPointLv;
    @BindView(R.id.start_time_lv)
    LinearLayout mStartTimeLv;
    @BindView(R.id.end_point_lv)
    LinearLayout mEndPointLv;
    @BindView(R.id.emp_num_lv)
    LinearLayout mEmpNumll;
    @BindView(R.id.for_others_lv)
    LinearLayout mForOthers;
    @BindView(R.id.leave_msg_lv)
    LinearLayout mRequire;
    @BindView(R.id.go_out_lv)
    LinearLayout mGoOutLv;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;

    @BindView(R.id.start_time_tv)
    TextView mStartTime;
    @BindView(R.id.endPoint)
    TextView mEndPoint;
    @BindView(R.id.emp_num_tv)
    TextView mEmpNum;
    @BindView(R.id.other_name_tv)
    TextView mOtherName;
    @BindView(R.id.leave_msg_tv)
    TextView mLeaveMsgTv;
    @BindView(R.id.start_point_tv)
    TextView mStartPoint;
    @BindView(R.id.note_tv)
    TextView mNoteTv;
    @BindView(R.id.price_tv)
    TextView mPrice;

    @BindView(R.id.go_bao_rb)
    RadioButton mBao;
    @BindView(R.id.go_pin_rb)
    RadioButton mPin;
    @BindView(R.id.carType_bao_rg)
    RadioGroup mCarTypeBao;
    @BindView(R.id.carType_pin_rg)
    RadioGroup mCarTypePin;
    @BindView(R.id.note_lv)
    LinearLayout mNoteLv;
    @BindView(R.id.go_type_rg)
    RadioGroup serviceType;
    private Unbinder mButterKnifeUnbinder;

    /**
     * Keyed by OrdersTypeEnum value; if two lines share a line type, the later one in the array
     * replaces the earlier.
     */
    private Map<Integer, OutCityLineModel> lineMap = new HashMap<>();
    /**
     * Keyed by carTypeId, the same value stored as the tag of each carpooling radio button, so a
     * checked button can be mapped back to its bean.
     */
    private Map<Integer, LineCarTypesBean> pinCarTypeMap = new HashMap<>();
    private Map<Integer, LineCarTypesBean> baoCarTypeMap = new HashMap<>();
    /**
     * Price entries of the selected car type keyed by passenger count; rebuilt by uploadPriceMap
     * on each car type change.
     */
    private Map<Integer, LinePriceBean> currentPriceMap = new HashMap<>();
    /**
     * Stays null until a car type is chosen; while null, the passenger count picker will not open.
     */
    private LineCarTypesBean currentCarType;
    /**
     * Contact chosen for another person; when empty at submit, the account's own phone and name
     * are used instead.
     */
    private String mobilePhone;
    private String userName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout attributes on the root of the XML are not applied to
        // rootView.
        View rootView = inflater.inflate(R.layout.item_main_cjcx, null);
        mButterKnifeUnbinder = ButterKnife.bind(this, rootView);
        // Must run after ButterKnife.bind, because the three radio groups are null until then.
        initListener();
        return rootView;
    }

    private void initListener() {
        serviceType.setOnCheckedChangeListener(checkedChangeListener);
        mCarTypeBao.setOnCheckedChangeListener(checkedChangeListener);
        mCarTypePin.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * 出发地点的回掉
     */
    @Override
    public void onStartPointBack() {
        if (mAddOrderModel.hasStartPoint()) {
            mStartPoint.setText(mAddOrderModel.getStartPoint());
        } else {
            mStartPoint.setText("正在定位...");
        }
    }

    /**
     * 目的地点的回掉
     */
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
    public void onTimeSelected() {
        // An empty go date shows "立即"; postOutLineOrder later swaps that text for the current date
        // string.
        if (!StringUtils.isEmpty(mAddOrderModel.getGoDate())) {
            mStartTime.setText(mAddOrderModel.getGoDate());
        } else {
            mStartTime.setText("立即");
        }
    }

    /**
     * 选择人数回调
     * @param number
     */
    @Override
    public void onUpdatePersonNum(int number) {
        mEmpNum.setText(number + "");
        // Price depends on passenger count, so it is looked up again for the new number.
        setPrice();
    }

    /**
     * 刷新价格
     */
    private void setPrice() {
        // When the table has no entry for the count, the pay money and price text keep their
        // earlier values. For example, with entries for 1 to 3 and a count of 4, nothing changes
        // here. checkedCarType blanks both first, so after a car type change the price stays
        // empty.
        if(currentPriceMap.containsKey(mAddOrderModel.getEmpNumber())){
            double price = currentPriceMap.get(mAddOrderModel.getEmpNumber()).getPrice();
            mAddOrderModel.setPayMoney(price);
            mPrice.setText(String.valueOf(price));
        }
    }

    /**
     * 联系人相关的的回掉
     */
    @Override
    public void onContactBack(String mobilePhone,String userName) {
        mOtherName.setText(userName);
        this.mobilePhone  = mobilePhone;
        this.userName = userName;
    }

    @Override
    protected void clearData() {
        // clearCheck on the car type groups fires the listener with -1, which the guard in
        // checkedChangeListener ignores, so clearing does not reselect anything.
        super.clearData();
        mAddOrderModel.setPayMoney(0);
        mAddOrderModel.setCarTypeId(0);
        mCarTypeBao.clearCheck();
        mCarTypePin.clearCheck();
        mAddOrderModel.setLineId(0);
        currentCarType = null;
        currentPriceMap.clear();
        pinCarTypeMap.clear();
        baoCarTypeMap.clear();
        resetData();
        // Hides the service and car type rows and disables submit until new line data arrives
        // through updateOutData.
        changeSelectRowsVisible(false);
    }

    private void resetData(){
        mAddOrderModel.setEmpNumber(1);
        mEmpNum.setText("1");
        mEndPoint.setText(null);
        mAddOrderModel.setRequirement(null);
        mLeaveMsgTv.setText(null);
        mobilePhone = null;
        userName = null;
        mAddOrderModel.setMobilePhone(null);
        mAddOrderModel.setContacts(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Asks the activity to re-check the points only when the fragment becomes shown while
        // getUserVisibleHint reports false.
        if (!hidden&&!getUserVisibleHint()){
            mActivity.checkPointsAndUpdate();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 线路数据更新显示
     *
     * @param outCityLineResult 线路提供的车型
     */
    public void updateOutData(OutCityLineModel[] outCityLineResult) {
        // A null result resets the whole form. An empty array only empties lineMap and leaves the
        // rest of the form as it was.
        if (outCityLineResult == null) {
            clearData();
        }else{
            lineMap.clear();
            if (outCityLineResult != null && outCityLineResult.length > 0) {
                // Set when at least one line offers car types. If no line has any, the route is
                // reported as unsupported and the form is cleared.
                boolean hasData = false;
                for (int i = 0; i < outCityLineResult.length; i++) {
                    lineMap.put(outCityLineResult[i].getLineType(), outCityLineResult[i]);
                    if (outCityLineResult[i].getLineCarTypes() != null && outCityLineResult[i].getLineCarTypes().size() > 0) {
                        hasData = true;
                    }
                }
                if (!hasData) {
                    LetToastUtil.showLongToast(mActivity, "暂不支持该路线");
                    clearData();
                } else {
                    initData();
                }
            }
        }

    }

    private void initData(){
        // Only the two out-of-town line types rebuild a group; entries with any other line type
        // are skipped here.
        for (int lineType : lineMap.keySet()) {
            OutCityLineModel outCityLineModel = lineMap.get(lineType);
            if (OrdersTypeEnum.OUTSIDE_CHARTERED.getValue() == outCityLineModel.getLineType()) {
                List<LineCarTypesBean> lineCarTypes = outCityLineModel.getLineCarTypes();

                // Removes the old selection, buttons and map entries first, so no stale carTypeId
                // can match a new button.
                mCarTypeBao.clearCheck();
                mCarTypeBao.removeAllViews();
                baoCarTypeMap.clear();
                if (lineCarTypes != null && lineCarTypes.size() > 0) {
                    for (int i = 0; i < lineCarTypes.size(); i++) {
                        LineCarTypesBean lineCarType = lineCarTypes.get(i);
                        baoCarTypeMap.put(lineCarType.getCarTypeId(),lineCarType);
                        CarTypeBean carTypeBean = lineCarType.getCarType();
                        int employeeNum = carTypeBean.getEmployeeNum();
                        RadioButton rb = new RadioButton(mActivity);
                        // The tag carries the carTypeId that toCheckBao reads back from the
                        // checked button.
                        rb.setTag(lineCarType.getCarTypeId());
                        rb.setButtonDrawable(null);
                        // Icon follows the car type's seat count: with employeeNum 4 it uses
                        // btnradio1, and with 7 it uses btnradio2.
                        if(employeeNum<5){
                            rb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btnradio1, 0, 0);
                        }else{
                            rb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btnradio2, 0, 0);
                        }
                        rb.setGravity(Gravity.CENTER);
                        rb.setTextColor(getResources().getColorStateList(R.color.txt_gray_selector));
                        rb.setText(carTypeBean.getName());
                        rb.setTextSize(12);
                        // A width of 0 with weight 1 makes every car type button take an equal
                        // share of the row.
                        RadioGroup.LayoutParams rglp=new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT,1);
                        rb.setLayoutParams(rglp);
                        // Ids run from 1 to n inside each group. Both groups reuse the same ids,
                        // which works because each lookup is scoped to its own group. Every id is
                        // positive, so it passes the checkId > 0 tests.
                        rb.setId(i+1);
                        mCarTypeBao.addView(rb);
                    }
                }

            } else if (OrdersTypeEnum.OUTSIDE_CARPOOLING.getValue() == outCityLineModel.getLineType()) {
                List<LineCarTypesBean> lineCarTypes = outCityLineModel.getLineCarTypes();
                mCarTypePin.clearCheck();
                mCarTypePin.removeAllViews();
                pinCarTypeMap.clear();
                if (lineCarTypes != null && lineCarTypes.size() > 0) {
                    for (int i = 0; i < lineCarTypes.size(); i++) {
                        LineCarTypesBean lineCarType = lineCarTypes.get(i);
                        pinCarTypeMap.put(lineCarType.getCarTypeId(),lineCarType);
                        CarTypeBean carTypeBean = lineCarType.getCarType();
                        int employeeNum = carTypeBean.getEmployeeNum();
                        RadioButton rb = new RadioButton(mActivity);
                        rb.setTag(lineCarType.getCarTypeId());
                        rb.setButtonDrawable(null);
                        if(employeeNum<5){
                            rb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btnradio1, 0, 0);
                        }else{
                            rb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btnradio2, 0, 0);
                        }
                        rb.setGravity(Gravity.CENTER);
                        rb.setTextColor(getResources().getColorStateList(R.color.txt_gray_selector));
                        rb.setText(carTypeBean.getName());
                        rb.setTextSize(12);
                        RadioGroup.LayoutParams rglp=new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT,1);
                        rb.setLayoutParams(rglp);
                        rb.setId(i+1);
                        mCarTypePin.addView(rb);
                    }
                }
            }
        }

        changeSelectRowsVisible(true);
        String noteStr = null;
        if(lineMap.containsKey(OrdersTypeEnum.OUTSIDE_CHARTERED.getValue())){
            noteStr = lineMap.get(OrdersTypeEnum.OUTSIDE_CHARTERED.getValue()).getNote();
            // Child 1 is enabled only when an OUTSIDE_CHARTERED line exists and child 0 only for
            // OUTSIDE_CARPOOLING, so this depends on the order of the buttons in the layout.
            serviceType.getChildAt(1).setEnabled(true);
        }else{
            serviceType.getChildAt(1).setEnabled(false);
        }
        if(lineMap.containsKey(OrdersTypeEnum.OUTSIDE_CARPOOLING.getValue())){
            // When both lines exist, the carpooling note overwrites the chartered one.
            noteStr = lineMap.get(OrdersTypeEnum.OUTSIDE_CARPOOLING.getValue()).getNote();
            serviceType.getChildAt(0).setEnabled(true);
            // Carpooling is selected by default whenever that line exists. Checking it fires the
            // listener, which shows the carpooling group.
            serviceType.check(R.id.go_pin_rb);
            // 300 ms later the first car type is checked if the group has buttons; that check
            // fires the listener and, through it, toCheckPin.
            mCarTypePin.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mCarTypePin.getChildCount()>0){
                        mCarTypePin.check(mCarTypePin.getChildAt(0).getId());
                    }
                }
            },300);
        }else{
            serviceType.getChildAt(0).setEnabled(false);
            // Without a carpooling line, chartered is selected and its first car type is checked
            // after the same delay.
            serviceType.check(R.id.go_bao_rb);
            mCarTypeBao.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mCarTypeBao.getChildCount()>0){
                        mCarTypeBao.check(mCarTypeBao.getChildAt(0).getId());
                    }
                }
            },300);
        }

        // The note row is only ever made visible here, and only when the chosen note text is not
        // empty.
        if(!StringUtils.isEmpty(noteStr)){
            mNoteTv.setText(noteStr);
            mNoteLv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * One listener serves the service type group and both car type groups, and branches on the id
     * of the group that changed.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Skips the -1 events from clearCheck so that clearing a group never updates the order
            // model.
            if (checkedId != -1 && group.getCheckedRadioButtonId() != -1) {
                if (group.getId() == R.id.go_type_rg) {//服拽类型
                    switch (serviceType.getCheckedRadioButtonId()) {
                        case R.id.go_bao_rb://包车
                            if (lineMap != null) {
                                if (lineMap.containsKey(OrdersTypeEnum.OUTSIDE_CHARTERED.getValue())) {
                                    mCarTypePin.setVisibility(View.GONE);
                                    mCarTypeBao.setVisibility(View.VISIBLE);
                                    int checkId = mCarTypeBao.getCheckedRadioButtonId();
                                    // Reuses an existing selection. Otherwise it checks the first
                                    // button, which re-enters this listener through the
                                    // carType_bao_rg branch.
                                    if (checkId > 0) {
                                       toCheckBao();
                                    } else {
                                        if (mCarTypeBao.getChildCount() > 0) {
                                            mCarTypeBao.check(mCarTypeBao.getChildAt(0).getId());
                                        } else {
                                            // No chartered car types exist: the line id is still
                                            // recorded, but car type 0 makes filterData reject
                                            // submission with "请选择车型".
                                            mAddOrderModel.setLineId(lineMap.get(OrdersTypeEnum.OUTSIDE_CHARTERED.getValue()).getId());
                                            mAddOrderModel.setCarTypeId(0);
                                            currentCarType = null;
                                        }
                                    }
                                } else {
                                    LetToastUtil.showAlert(mActivity, "该线路不能包车!", null, null, null);
                                    // Switching back to carpooling fires the listener again, this
                                    // time for go_pin_rb.
                                    serviceType.check(R.id.go_pin_rb);
                                }
                            }
                            break;
                        case R.id.go_pin_rb://拼车
                            if (lineMap.size() != 0) {
                                if (lineMap.containsKey(OrdersTypeEnum.OUTSIDE_CARPOOLING.getValue())) {
                                    mCarTypeBao.setVisibility(View.GONE);
                                    mCarTypePin.setVisibility(View.VISIBLE);

                                    // When the carpooling group has no buttons, nothing in the
                                    // order model changes on this path.
                                    if (mCarTypePin.getCheckedRadioButtonId() > 0) {
                                        toCheckPin();
                                    } else {
                                        if (mCarTypePin.getChildCount() > 0) {
                                            mCarTypePin.check(mCarTypePin.getChildAt(0).getId());
                                        }
                                    }
                                } else {
                                    LetToastUtil.showAlert(mActivity, "该线路不能合乘!", null, null, null);
                                    // Switching to chartered fires the listener again, this time
                                    // for go_bao_rb.
                                    serviceType.check(R.id.go_bao_rb);
                                }
                            }
                            break;
                    }
                } else if (group.getId() == R.id.carType_bao_rg) {//包车车型选择
                    // A car type picked directly in a group goes to the matching toCheck method.
                    toCheckBao();

                } else if (group.getId() == R.id.carType_pin_rg) {//拼车车型选择
                    toCheckPin();
                }
            }
        }
    };

    /**
     * 设置数据行只是否有效
     * @param visible
     */
    private void changeSelectRowsVisible(boolean visible){
        // true shows the service row and go-out row and enables submit; false hides both rows and
        // disables submit.
        if(visible) {
            serviceType.setVisibility(View.VISIBLE);
            mGoOutLv.setVisibility(View.VISIBLE);
            mSubmitBtn.setEnabled(true);
        }else{
            serviceType.setVisibility(View.GONE);
            mGoOutLv.setVisibility(View.GONE);
            mSubmitBtn.setEnabled(false);
        }
    }

    private void toCheckBao(){
        // Records the chartered line id, then maps the checked button's tag to its bean. Only a
        // positive id found in baoCarTypeMap becomes the current car type.
        int lineId = lineMap.get(OrdersTypeEnum.OUTSIDE_CHARTERED.getValue()).getId();
        mAddOrderModel.setLineId(lineId);
        int carTypeId = (Integer) mCarTypeBao.findViewById(mCarTypeBao.getCheckedRadioButtonId()).getTag();
        if(carTypeId>0&&baoCarTypeMap.containsKey(carTypeId)) {
            currentCarType = baoCarTypeMap.get(carTypeId);
            checkedCarType(currentCarType);
        }

    }

    /**
     * Same as toCheckBao, but for the carpooling line and pinCarTypeMap.
     */
    private void toCheckPin() {
        int lineId = lineMap.get(OrdersTypeEnum.OUTSIDE_CARPOOLING.getValue()).getId();
        mAddOrderModel.setLineId(lineId);
        int carTypeId = (Integer) mCarTypePin.findViewById(mCarTypePin.getCheckedRadioButtonId()).getTag();
        if(carTypeId>0&&pinCarTypeMap.containsKey(carTypeId)) {
            currentCarType = pinCarTypeMap.get(carTypeId);
            checkedCarType(currentCarType);
        }
    }

    /**
     * 车型选择相关操作
     * @param lineCarTypesBean
     */
    private void checkedCarType(LineCarTypesBean lineCarTypesBean){
        // The price table is rebuilt first so that setPrice below reads the new car type's prices.
        uploadPriceMap(lineCarTypesBean);
        CarTypeBean carTypeBean = lineCarTypesBean.getCarType();
        if(mAddOrderModel!=null&&carTypeBean!=null){
            mAddOrderModel.setCarTypeId(carTypeBean.getId());  //选中的车型的Id存到addOrderModel中
            // The old price is cleared so that a car type without an entry for the current count
            // shows no price.
            mAddOrderModel.setPayMoney(0);
            mPrice.setText(null);
            // A count above the new capacity is reset to 1. For example, with 6 passengers and a
            // 4-seat type, the count becomes 1. onUpdatePersonNum then refreshes the text and
            // looks up the price for 1.
            if(mAddOrderModel.getEmpNumber()>carTypeBean.getEmployeeNum()){
                mAddOrderModel.setEmpNumber(1);
                onUpdatePersonNum(mAddOrderModel.getEmpNumber());
            }else{
                setPrice();
            }

        }
    }

    private void uploadPriceMap(LineCarTypesBean lineCarTypesBean) {
        currentPriceMap.clear();
        List<LinePriceBean> priceList = lineCarTypesBean.getLinePrices();
        // Each entry is keyed by its empNumber; when two entries share a count, the later one
        // wins.
        for (int i=0; i<priceList.size(); i++){
            currentPriceMap.put(priceList.get(i).getEmpNumber(),priceList.get(i));
        }
    }


    @OnClick({R.id.emp_num_lv, R.id.end_point_lv, R.id.for_others_lv, R.id.leave_msg_lv, R.id.start_point_lv, R.id.start_time_lv,R.id.submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.emp_num_lv://选择乘车人数
                // Opens the picker only when a car type is chosen and the current count is within
                // its capacity. The capacity and current count are passed as the upper limit and
                // the preset.
                if(currentCarType!=null&&currentCarType.getCarType().getEmployeeNum()>=mAddOrderModel.getEmpNumber()){
                    mActivity.toSelectPersonNum(currentCarType.getCarType().getEmployeeNum(),mAddOrderModel.getEmpNumber());
                }
                break;
            case R.id.end_point_lv: //设置目的地
                mActivity.toSelectEndPoint();
                break;
            case R.id.for_others_lv://设置替他人叫车
                mActivity.toForOtherPerson(mobilePhone,userName);
                break;
            case R.id.leave_msg_lv://设置备注信息
                mActivity.toLeaveMsg();
                break;
            case R.id.start_point_lv:
                mActivity.toSelectStartPoint();
                break;
            case R.id.start_time_lv:
                String startTime = null;
                // Passes the shown text, which may be "立即" or a chosen date; it is null only when
                // the text is empty.
                if (!TextUtils.isEmpty(mStartTime.getText())) {
                    startTime = mStartTime.getText().toString();
                }
                mActivity.toSelectTime(startTime);
                break;
            case R.id.submit_btn:
                // Submit is disabled before the request to block double submission. The callback
                // enables it again on failure or on a rejected order.
                if(filterData()){
                    mSubmitBtn.setEnabled(false);
                    postOutLineOrder();
                }
                break;
        }

    }

    @Override
    protected boolean filterData() {
        // The end point is checked before the car type, so only the first missing item is
        // reported.
        boolean can = false;
        if(!mAddOrderModel.hasEndPoint()){
            LetToastUtil.showLongToast(mActivity, "请选择目的地");
        }else if(mAddOrderModel.getCarTypeId()==0){
            LetToastUtil.showLongToast(mActivity, "请选择车型");
        }else{
            can =true;
        }
        return can;
    }

    /**
     * 提交线路订单
     */
    private void postOutLineOrder() {
        mActivity.showWaiting();
        String goDateStr = mStartTime.getText().toString();
        // "立即" is not a date, so the current date string from DateUtil is sent in its place.
        if("立即".equals(goDateStr)){
            goDateStr = DateUtil.getDateString();
        }
        mAddOrderModel.setGoDate(goDateStr);
        // The phone falls back to the account's own. The contact name falls back to the account
        // name only when that name is not empty; otherwise it keeps its current value.
        if(StringUtils.isEmpty(mobilePhone)){
            mAddOrderModel.setMobilePhone(AccountManager.getUserInfoModel().getMobilePhone());
        }else{
            mAddOrderModel.setMobilePhone(mobilePhone);
        }
        if(!StringUtils.isEmpty(userName)){
            mAddOrderModel.setContacts(userName);
        }else if(!StringUtils.isEmpty(AccountManager.getUserInfoModel().getName())){
            mAddOrderModel.setContacts(AccountManager.getUserInfoModel().getName());
        }

        Request request = RequestFactory.Order.addOutLineOrder(mAddOrderModel);
        // Moshi needs the parameterized type JsonHolder<OrderModel> to parse the generic response
        // wrapper.
        JsonAdapter<JsonHolder<OrderModel>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, OrderModel.class));
        com.quavator.http.Callback<JsonHolder<OrderModel>> callback = new com.quavator.http.Callback<JsonHolder<OrderModel>>(new JsonParser<JsonHolder<OrderModel>>(jsonAdapter)) {
            @Override
            public void onFailure(IOException e) {
                // Returns without touching the UI when mActivity is null.
                if (mActivity == null) return;
                mActivity.hideWaiting();
                mSubmitBtn.setEnabled(true);
            }

            @Override
            public void onResponse(JsonHolder<OrderModel> jsonHolder) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                if(jsonHolder.isSuccess()){
                    // On success clearData resets the form, hides the rows and leaves submit
                    // disabled until new line data arrives.
                    clearData();
                    LetToastUtil.showToast(mActivity,"叫车成功");
                }else{
                    mSubmitBtn.setEnabled(true);
                    LetToastUtil.showAlert(mActivity,jsonHolder.getMessage());
                }
            }
        };
        // enqueue runs the request asynchronously, and its result reaches the callback above.
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView once the view is destroyed.
        mButterKnifeUnbinder.unbind();
    }

}
