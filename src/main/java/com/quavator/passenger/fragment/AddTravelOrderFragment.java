/*
 * Lets a passenger build and submit a sightseeing trip order. getTravelCities loads the cities
 * served near the start coordinates, and the destination row opens a picker based on that list.
 * The picked destination comes back through onActivityResult, and requestTravelInfo then rebuilds
 * the radio buttons for ride modes and car types. The shared checkedChangeListener routes each
 * selection through checkedCarType into priceMap, and setPrice turns that map plus the return-trip
 * flag and ticket count into the fare held in mAddOrderModel. postTravelOrder sends that model and
 * clears the form when the server accepts it.
 */
package com.quavator.passenger.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavator.fycommon.enums.OrderModeEnum;
import com.quavator.fycommon.model.CityCodeModel;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.manager.OrderManager;
import com.quavator.model.AddOrderModel;
import com.quavator.model.httpModel.JsonArrayHolder;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.ScenicModel;
import com.quavator.model.httpModel.ScenicObjModel;
import com.quavator.model.httpModel.TravelInfoResult;
import com.quavator.passenger.R;
import com.quavator.passenger.SelectTravelCityActivity;
import com.quavator.passenger.SelectTravelPointActivity;
import com.quavator.util.DateUtil;
import com.quavator.util.Dlog;
import com.quavator.util.KeybordsUtil;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Works on the inherited mAddOrderModel, mActivity and mOrderManager. Every pricing and selection
 * step writes into that shared order model, and the network callbacks report back through the
 * hosting activity.
 */
public class AddTravelOrderFragment extends BaseAddOrderFragment {

    /**
     * ButterKnife fills every bound view in onCreateView and releases it in onDestroyView, so none
     * of these can be used outside that window.
     */
    @BindView(R.id.for_others_lv)
    LinearLayout mForOthers;
    @BindView(R.id.go_type_rg)
    RadioGroup mGoTypeRg;
    @BindView(R.id.go_pin_rb)
    RadioButton mGoPinRb;
    @BindView(R.id.go_bao_rb)
    RadioButton mGoBaoRb;
    @BindView(R.id.carType_pin_rg)
    RadioGroup mCarTypePinRg;
    @BindView(R.id.price_tv)
    TextView mPrice;
    @BindView(R.id.emp_num_lv)
    LinearLayout mEmpNumLv;
    @BindView(R.id.emp_num_tv)
    TextView mEmpNumTv;
    @BindView(R.id.return_time_lv)
    View mReturnTimeLv;
    @BindView(R.id.return_time_tv)
    TextView mReturnTimeTv;
    @BindView(R.id.leave_msg_lv)
    LinearLayout mRequire;
    @BindView(R.id.leave_msg_tv)
    TextView mLeaveMsgTv;
    @BindView(R.id.carType_bao_rg)
    RadioGroup mCarTypeBao;
    @BindView(R.id.start_time_lv)
    LinearLayout mStartTimeLv;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    @BindView(R.id.start_point_tv)
    TextView mStartPointTv;
    @BindView(R.id.endPoint)
    TextView mEndPoint;
    @BindView(R.id.start_point_lv)
    LinearLayout mStartPointLv;
    @BindView(R.id.end_point_lv)
    LinearLayout mEndPointLv;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;
    @BindView(R.id.note_lv)
    LinearLayout mNoteLv;
    @BindView(R.id.clear_return_btn)
    ImageButton mClearReturnBtn;
    @BindView(R.id.go_out_lv)
    LinearLayout mGoOutLv;
    @BindView(R.id.other_name_tv)
    TextView mOtherName;
    @BindView(R.id.note_tv)
    TextView mNoteTv;
    @BindView(R.id.ticket_num_et)
    EditText mTicketNumEt;
    @BindView(R.id.ticket_money_tv)
    TextView mTicketMoneyTv;
    @BindView(R.id.ticket_lab_tv)
    TextView mTicketLabTv;
    @BindView(R.id.ticket_price_tv)
    TextView mTicketPriceTv;
    @BindView(R.id.ticket_v)
    RelativeLayout mTicketV;

    private Unbinder mButterKnifeUnbinder;
    /**
     * Scenic data from the last successful travel-info response. setPrice reads its ticket price
     * whenever the ticket count is above zero.
     */
    private ScenicObjModel mScenicObjModel;
    //记录模式
    private Map<Integer, TravelInfoResult.ModesBean> modeMap = new HashMap<>();
    //记录拼车的车类型
    private Map<Integer, TravelInfoResult.ModesBean.TourismCarTypesBean> pinCarMap = new HashMap<>();
    //记录包车的车类型
    private Map<Integer, TravelInfoResult.ModesBean.TourismCarTypesBean> baoCarMap = new HashMap<>();

    //记录价格
    private Map<Integer, TravelInfoResult.ModesBean.TourismCarTypesBean.PricesBean> priceMap = new HashMap<>();

    /**
     * Contact name for an order placed for someone else. When empty, postTravelOrder falls back to
     * the account's own name.
     */
    private String userName;
    /**
     * Contact phone for an order placed for someone else. When empty, postTravelOrder falls back
     * to the account's own phone.
     */
    private String mobilePhone;

    /**
     * One listener serves the mode group and both car-type groups and tells them apart by group
     * id. Checking a mode button can call check() on a car-type group, which re-enters this
     * listener for that group and ends in checkedCarType.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck() delivers NO_ID, so resetting the groups in requestTravelInfo does not
            // price or look anything up.
            if (checkedId == View.NO_ID) return;//表示清空
            if (group.getId() == R.id.go_type_rg) {
                //出行方式
                if (checkedId == R.id.go_pin_rb) {
                    // Stores the server id of the carpool mode, not the enum value used as the map
                    // key.
                    mAddOrderModel.setModeId(modeMap.get(OrderModeEnum.CARPOOLING.value).getId());
                    mCarTypeBao.setVisibility(View.GONE);
                    mCarTypePinRg.setVisibility(View.VISIBLE);
                    // Switching back to a mode that already has a car type checked must re-run
                    // checkedCarType. priceMap only holds the prices of the last car type priced,
                    // which may belong to the other mode.
                    if (mCarTypePinRg.getCheckedRadioButtonId() != View.NO_ID) {
                        TravelInfoResult.ModesBean.TourismCarTypesBean catTypesBean = pinCarMap.get(mCarTypePinRg.getCheckedRadioButtonId());
                        checkedCarType(catTypesBean);
                    } else {
                        // With no car type checked yet, this picks the first child, and the
                        // group's listener call then fills priceMap. When the group has no
                        // children it stays unpriced.
                        if (mCarTypePinRg.getChildCount() > 0) {
                            mCarTypePinRg.check(mCarTypePinRg.getChildAt(0).getId());
                        }
                    }
                } else if (checkedId == R.id.go_bao_rb) {
                    // Same flow as the carpool branch, but for the charter mode and its own
                    // car-type group and map.
                    mAddOrderModel.setModeId(modeMap.get(OrderModeEnum.CHARTERED.value).getId());
                    mCarTypePinRg.setVisibility(View.GONE);
                    mCarTypeBao.setVisibility(View.VISIBLE);
                    if (mCarTypeBao.getCheckedRadioButtonId() != View.NO_ID) {
                        TravelInfoResult.ModesBean.TourismCarTypesBean catTypesBean = baoCarMap.get(mCarTypeBao.getCheckedRadioButtonId());
                        checkedCarType(catTypesBean);
                    } else {
                        if (mCarTypeBao.getChildCount() > 0) {
                            mCarTypeBao.check(mCarTypeBao.getChildAt(0).getId());
                        }
                    }

                }

            } else if (group.getId() == R.id.carType_pin_rg) {
                // Radio button ids equal car-type ids (set in requestTravelInfo), so the checked
                // id is the key into the car-type map.
                TravelInfoResult.ModesBean.TourismCarTypesBean catTypesBean = pinCarMap.get(checkedId);
                checkedCarType(catTypesBean);
            } else if (group.getId() == R.id.carType_bao_rg) {
                TravelInfoResult.ModesBean.TourismCarTypesBean catTypesBean = baoCarMap.get(checkedId);
                checkedCarType(catTypesBean);
            }
        }
    };
    private ScenicModel mScenicModel;
    private ArrayList<CityCodeModel> cityList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params in the XML are not applied against
        // the container.
        View view = inflater.inflate(R.layout.item_main_travel, null);
        mButterKnifeUnbinder = ButterKnife.bind(this, view);
        // Loads order data before listeners are attached, so the radio groups do not react to that
        // first load.
        updateOrderData();
        initListener();
        return view;
    }

    /**
     * Hands this fragment's text views to OrderManager, lets it fill them from its model, and then
     * has the activity refresh the map. It runs on creation and every time the fragment is shown
     * again.
     */
    private void updateOrderData() {
        initOrderManagerView();
        mOrderManager.initDataByModel();
        mActivity.initMapStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment reloads the shared data into its views, and hiding it wipes the
        // trip-specific choices.
        if (!hidden) {
            updateOrderData();
        } else {
            clearData();
        }
    }

    /**
     * OrderManager is a singleton that writes into whichever views were registered last.
     * Re-registering here keeps its updates going to this fragment's fields.
     */
    private void initOrderManagerView() {
        OrderManager orderManager = OrderManager.getInstance();
        orderManager.setStartTimeTv(mStartTimeTv);
        orderManager.setStartPointTv(mStartPointTv);
        orderManager.setLeaveMsgTv(mLeaveMsgTv);
        orderManager.setEndPoint(mEndPoint);
        orderManager.setPersonNumTv(mEmpNumTv);
    }

    private void initListener() {
        mGoTypeRg.setOnCheckedChangeListener(checkedChangeListener);
        mCarTypePinRg.setOnCheckedChangeListener(checkedChangeListener);
        mCarTypeBao.setOnCheckedChangeListener(checkedChangeListener);
        mTicketNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                Dlog.e(TAG, "---onTextChanged--str:" + str + ", start:" + start + ", before:" + before + ", count:" + count);
                if (str != null && str.length() > 0) {
                    if (start == 0 && Integer.valueOf(str.subSequence(0, 1).toString()) == 0) {
                        if (str.length() == 1) {
                            mTicketNumEt.setText(null);
                        } else {
                            CharSequence newChar = str.subSequence(1, str.length());
                            mTicketNumEt.setText(newChar);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or unparsable text falls to the catch and leaves num at 0, so clearing the
                // field resets the ticket count and removes the ticket fee from the price.
                int num = 0;
                try {
                    num = Integer.valueOf(s.toString());
                } catch (NumberFormatException e) {

                }
                mAddOrderModel.setTicketNum(num);
                setPrice();
            }
        });
    }

    /**
     * Besides the base reset, clears every trip-specific value. The person count goes back to 1 in
     * both the model and its label so the two stay in step, and the three maps are emptied so no
     * stale car type or price survives.
     */
    @Override
    protected void clearData() {
        super.clearData();
        mAddOrderModel.setPayMoney(0);
        mAddOrderModel.setCarTypeId(0);
        mAddOrderModel.setLineId(0);
        mAddOrderModel.setEmpNumber(1);
        mEmpNumTv.setText("1");
        mAddOrderModel.setRequirement("");
        mLeaveMsgTv.setText("");
        mAddOrderModel.setRtnDate("");
        mReturnTimeTv.setText("");
        mClearReturnBtn.setVisibility(View.GONE);
        priceMap.clear();
        pinCarMap.clear();
        baoCarMap.clear();
        mEndPoint.setText("");
        mTicketNumEt.setText(null);
        mAddOrderModel.setTicketNum(0);
        // Hides the mode and car-type rows until a destination is chosen again.
        changeSelectRowsVisible(false);
    }

    /**
     * Controls the row holding the mode and car-type choices. It is shown only after a successful
     * travel-info response.
     */
    private void changeSelectRowsVisible(boolean isShow) {
        if (isShow) {
            mGoOutLv.setVisibility(View.VISIBLE);
        } else {
            mGoOutLv.setVisibility(View.GONE);
        }
    }

    /**
     * Records the chosen car type and rebuilds priceMap from its price list, keyed by passenger
     * count. The car type's capacity goes into the tag of the person-count row, where the click
     * handler reads it as the upper limit. A null bean is ignored.
     */
    private void checkedCarType(TravelInfoResult.ModesBean.TourismCarTypesBean catTypesBean) {
        if (catTypesBean != null) {
            mEmpNumLv.setTag(catTypesBean.getEmpNumber());
            mAddOrderModel.setCarTypeId(catTypesBean.getCarTypeId());
            priceMap.clear();
            List<TravelInfoResult.ModesBean.TourismCarTypesBean.PricesBean> prices = catTypesBean.getPrices();
            // With no prices the map stays empty, and setPrice is skipped, so the shown price
            // keeps its last value.
            if (prices == null || prices.size() <= 0) return;
            for (int i = 0; i < prices.size(); i++) {
                priceMap.put(prices.get(i).getEmpNumber(), prices.get(i));
            }

            // When the current passenger count has no price in this car type, the count resets to
            // 1. For example, with prices for 1 to 4 and a count of 6, the count becomes 1 before
            // pricing.
            if (!priceMap.containsKey(mAddOrderModel.getEmpNumber())) {
                mAddOrderModel.setEmpNumber(1);
                mEmpNumTv.setText("1");
            }
            setPrice();
        }
    }


    /**
     * 设置价格
     */
    private void setPrice() {
        boolean isRoundTrip = mAddOrderModel.getIsRtn() == 1;//是否来回
        int num = mAddOrderModel.getEmpNumber();
        if (priceMap.containsKey(num)) {
            if (isRoundTrip) {
                mAddOrderModel.setPayMoney(priceMap.get(num).getPrice());
            } else {
                mAddOrderModel.setPayMoney(priceMap.get(num).getOnewayPrice());
            }
            // The car fare is read back from the model so the ticket fee is added to the car fare
            // just set, not to an older total.
            double carPrice = mAddOrderModel.getPayMoney();
            if (mAddOrderModel.getTicketNum() > 0) {
                double ticketPrice = mScenicObjModel.getTicket() * mAddOrderModel.getTicketNum();
                mAddOrderModel.setPayMoney(carPrice + ticketPrice);
                mTicketMoneyTv.setText("(票费" + ticketPrice + "元)");
            } else {
                mTicketMoneyTv.setText(null);
            }
            mPrice.setText(mAddOrderModel.getPayMoney() + "");
        }
    }


    /**
     * Fills the last order fields and posts the order asynchronously. The submit button was
     * disabled by the click handler, and both callbacks enable it again.
     */
    private void postTravelOrder() {
        mActivity.showWaiting();
        String startTime = mStartTimeTv.getText().toString();
        // An empty start time, or the label meaning leave now, is replaced with the current date
        // string from DateUtil.
        if ("立即出发".equals(startTime) || StringUtils.isEmpty(startTime)) {
            startTime = DateUtil.getDateString();
        }

        mAddOrderModel.setGoDate(startTime);

        if (StringUtils.isEmpty(mobilePhone)) {
            mAddOrderModel.setMobilePhone(AccountManager.getUserInfoModel().getMobilePhone());
        } else {
            mAddOrderModel.setMobilePhone(mobilePhone);
        }
        if (!StringUtils.isEmpty(userName)) {
            mAddOrderModel.setContacts(userName);
        } else {
            String userInfoName = AccountManager.getUserInfoModel().getName();
            if (!StringUtils.isEmpty(userInfoName)) {
                mAddOrderModel.setContacts(userInfoName);
            }
        }

        Request request = RequestFactory.Order.addTravelOrder(mAddOrderModel);
        JsonAdapter<JsonHolder<AddOrderModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, AddOrderModel.class));
        Callback callback = new Callback<JsonHolder<AddOrderModel>>(new JsonParser(adapter)) {
            @Override
            public void onFailure(IOException e) {
                // The callback may arrive after the fragment has left its activity. A null
                // mActivity stops it before it touches any UI.
                if (mActivity == null) return;
                mActivity.hideWaiting();
                mSubmitBtn.setEnabled(true);
            }

            @Override
            public void onResponse(JsonHolder<AddOrderModel> jsonHolder) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                if (jsonHolder.isSuccess()) {
                    // On success the form is cleared so the next order starts fresh. On failure
                    // the server's message is shown and the form is kept.
                    clearData();
                    LetToastUtil.showToast(mActivity, "叫车成功");
                } else {
                    LetToastUtil.showAlert(mActivity, jsonHolder.getMessage());
                }
                mSubmitBtn.setEnabled(true);
            }
        };

        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view bindings. Later uses of the bound fields from pending
        // callbacks are not covered by the mActivity check.
        mButterKnifeUnbinder.unbind();
    }


    @OnClick({R.id.emp_num_lv, R.id.start_time_lv, R.id.end_point_lv, R.id.submit_btn, R.id.for_others_lv, R.id.leave_msg_lv, R.id.start_point_lv, R.id.return_time_lv, R.id.clear_return_btn, R.id.ticket_v})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.for_others_lv://为他人叫车
                mActivity.toForOtherPerson(mobilePhone, userName);
                break;
            case R.id.emp_num_lv://点击选择人数
                // The tag is set only by checkedCarType, so before a car type is picked it is null
                // and the tap does nothing. The picker also opens only when the current count fits
                // the capacity.
                Integer maxPerson = (Integer) view.getTag();
                if (maxPerson != null && maxPerson >= mAddOrderModel.getEmpNumber()) {
                    mActivity.toSelectPersonNum(maxPerson, mAddOrderModel.getEmpNumber());
                }
                break;
            case R.id.leave_msg_lv://需求
                mActivity.toLeaveMsg();
                break;
            case R.id.start_time_lv://选择出发日期
                // Puts a default reservation time into the empty label first, so the time picker
                // always gets a date to start from.
                if (TextUtils.isEmpty(mStartTimeTv.getText())) {//为空先设置一个默认的时间
                    mStartTimeTv.setText(mOrderManager.getDefaultReserveTime());
                }
                String date = mStartTimeTv.getText().toString();
                mActivity.toSelectTime(date);
                break;
            case R.id.submit_btn://提交订单
                // filterData always returns true, so every tap disables the button and submits.
                if (filterData()) {
                    mSubmitBtn.setEnabled(false);
                    postTravelOrder();
                }
                break;
            case R.id.start_point_lv://选择出发点
                mActivity.toSelectStartPoint();
                break;
            case R.id.end_point_lv://选择到达目的地
                // More than one served city opens the city picker. Exactly one skips straight to
                // that city's point picker. An empty list shows the not-open dialog. Both pickers
                // use request code 110, which onActivityResult handles.
                if (cityList != null && cityList.size() > 1) {
                    Intent intent = new Intent(mActivity, SelectTravelCityActivity.class);
                    intent.putExtra("data", cityList);
                    startActivityForResult(intent, 110);
                }else if(cityList != null && cityList.size() == 1){
                    CityCodeModel codeModel = cityList.get(0);
                    Intent intent = new Intent(mActivity, SelectTravelPointActivity.class);
                    intent.putExtra("data", codeModel);
                    startActivityForResult(intent, 110);
                }else {
                    alertNoService();
                }
                break;
            case R.id.return_time_lv://点击选择回程时间
                // A return time is only offered once a destination is set, and the end point text
                // is what shows that.
                if (!TextUtils.isEmpty(mEndPoint.getText())) {
                    mActivity.toSelectRtnTime(mReturnTimeTv.getText().toString());
                } else {
                    LetToastUtil.showAlert(mActivity, "请先选择目的地");
                }
                break;
            case R.id.clear_return_btn:
                mClearReturnBtn.setVisibility(View.GONE);
                // Turning off the return trip switches setPrice back to the one-way fare.
                mAddOrderModel.setIsRtn(0);
                mAddOrderModel.setRtnDate(null);
                mReturnTimeTv.setText(null);
                setPrice();
                break;
            case R.id.ticket_v://显示票数输入框
                mTicketLabTv.setVisibility(View.GONE);
                mTicketNumEt.setVisibility(View.VISIBLE);
                // With text already present the cursor goes to its end, so typing adds digits
                // instead of replacing them.
                if(TextUtils.isEmpty(mTicketNumEt.getText())){
                    mTicketNumEt.requestFocus();
                }else{
                    int length = mTicketNumEt.getText().length();
                    mTicketNumEt.requestFocus();
                    mTicketNumEt.setSelection(length);
                }
                KeybordsUtil.openKeybord(mTicketNumEt, mActivity);
                break;
        }
    }

    /**
     * 该地区暂不开通
     */
    private void alertNoService() {
        mActivity.showNotOpenDialog();
    }

    /**
     * Called after the return date has been stored in mAddOrderModel, since it reads the date from
     * there. It marks the order as a round trip and reprices it with the round-trip fare.
     */
    public void setReturnTime() {
        mReturnTimeTv.setText(mAddOrderModel.getRtnDate());
        mAddOrderModel.setIsRtn(1);
        mClearReturnBtn.setVisibility(View.VISIBLE);
        setPrice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled picker leaves the current
        // destination as it is.
        if (resultCode == 0) return;

        if (requestCode == 110 && data != null) {
            // Both pickers return the chosen destination as a Serializable ScenicModel under the
            // "data" key.
            ScenicModel scenicModel = (ScenicModel) data.getSerializableExtra("data");
            if (scenicModel != null) {
                requestTravelInfo(scenicModel);
            }
        }

    }

    /**
     * Public entry that reloads the served cities for the current start coordinates. The list is
     * cleared first, so a failed request leaves it empty and the destination row then shows the
     * not-open dialog.
     */
    public void getTravelCities() {
        cityList.clear();
        mActivity.showWaiting();
        Request request = RequestFactory.MobileAppBase.getTravelCities(mAddOrderModel.getStartLat(), mAddOrderModel.getStartLng());
        JsonAdapter<JsonArrayHolder<CityCodeModel>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonArrayHolder.class, CityCodeModel.class));

        Callback callback = new Callback<JsonArrayHolder<CityCodeModel>>(new JsonParser<JsonArrayHolder<CityCodeModel>>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
            }

            @Override
            public void onResponse(JsonArrayHolder<CityCodeModel> jsonHolder) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                if (jsonHolder.isSuccess()) {
                    // A successful response with an empty list is treated the same as the server
                    // reporting status 12: both show the not-open dialog.
                    if (jsonHolder.getResult() != null && jsonHolder.getResult().size() > 0) {
                        cityList.addAll(jsonHolder.getResult());
                    }else{//该地区没有服务
                        alertNoService();
                    }
                } else if (jsonHolder.getStatus() == 12) {
                    alertNoService();
                } else {
                    LetToastUtil.showAlert(mActivity, jsonHolder.getMessage());
                }
            }
        };

        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    //过滤数据
    @Override
    protected boolean filterData() {
        return true;
    }

    /**
     * Loads the modes, car types and ticket price for the chosen destination and rebuilds the
     * selection rows. The fragment's destination state changes only on success, so a failed
     * request keeps the earlier choice.
     */
    private void requestTravelInfo(ScenicModel ms) {
        mActivity.showWaiting();
        Request request = RequestFactory.CarLineService.getTravelInfo(mAddOrderModel.getStartLat(), mAddOrderModel.getStartLng(), ms.getId());
        JsonAdapter<JsonHolder<TravelInfoResult>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, TravelInfoResult.class));

        Callback callback = new Callback<JsonHolder<TravelInfoResult>>(new JsonParser<JsonHolder<TravelInfoResult>>(adapter)) {
            @Override
            public void onFailure(IOException e) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
            }

            @Override
            public void onResponse(JsonHolder<TravelInfoResult> jsonHolder) {
                if (mActivity == null) return;
                mActivity.hideWaiting();
                if(jsonHolder == null)return;
                if (jsonHolder.isSuccess()) {
                    // A new destination resets the ticket count, the mode choice and both car-type
                    // groups. Each map is cleared together with its group so ids cannot point at
                    // removed buttons.
                    mTicketNumEt.setText(null);
                    mAddOrderModel.setTicketNum(0);//切换地点，票重新设置0
                    mScenicModel = ms;
                    mEndPoint.setText(ms.getCityName() + " - " + ms.getName());
                    mAddOrderModel.setScenicId(mScenicModel.getId());
                    changeSelectRowsVisible(true);
                    // clearCheck triggers the listener with NO_ID, which returns early, so no
                    // price is recalculated while clearing.
                    mGoTypeRg.clearCheck();//切换地点 单选按钮恢复默认值
                    modeMap.clear();
                    mCarTypePinRg.clearCheck();//切换地点 单选按钮恢复默认值
                    mCarTypePinRg.removeAllViews();
                    pinCarMap.clear();
                    mCarTypeBao.clearCheck();//切换地点 单选按钮恢复默认值
                    mCarTypeBao.removeAllViews();
                    baoCarMap.clear();
                    TravelInfoResult result = jsonHolder.getResult();
                    if (result == null) return;
                    if (result.getModes() != null && result.getModes().size() > 0) {
                        mScenicObjModel = result.getScenicObj();
                        // Shows the ticket row only when the scenic entry carries a positive
                        // ticket price. The digits before the unit text are drawn at 1.5 times the
                        // normal size.
                        if (mScenicObjModel != null && mScenicObjModel.getTicket() > 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(mScenicObjModel.getTicket());
                            int ticketNumEnd = sb.length();
                            StringBuilder append = sb.append("元/张");
                            SpannableString ticketstr=new SpannableString(append);
                            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);//字大小
                            ticketstr.setSpan(sizeSpan, 0, ticketNumEnd, 34);//字大小
                            mTicketPriceTv.setText(ticketstr);
                            mTicketV.setVisibility(View.VISIBLE);
                        } else {
                            mTicketV.setVisibility(View.GONE);
                        }

                        mAddOrderModel.setTourismId(result.getId());
                        List<TravelInfoResult.ModesBean> modesBeanList = result.getModes();
                        for (int i = 0; i < modesBeanList.size(); i++) {
                            // Keyed by mode value, so a later entry with the same mode replaces an
                            // earlier one.
                            modeMap.put(modesBeanList.get(i).getMode(), modesBeanList.get(i));
                        }
                        // Charter buttons are built before carpool buttons. A carpool fallback
                        // that checks the charter mode then finds charter children to select.
                        if (modeMap.containsKey(OrderModeEnum.CHARTERED.value)) {
                            List<TravelInfoResult.ModesBean.TourismCarTypesBean> catTypeList = modeMap.get(OrderModeEnum.CHARTERED.value).getTourismCarTypes();
                            if (catTypeList == null || catTypeList.size() == 0) {
                                mGoBaoRb.setEnabled(false);
                                mGoBaoRb.setVisibility(View.GONE);
                            } else {
                                for (int i = 0; i < catTypeList.size(); i++) {
                                    RadioButton catRb = new RadioButton(mActivity);
                                    TravelInfoResult.ModesBean.TourismCarTypesBean bean1 = catTypeList.get(i);
                                    baoCarMap.put(bean1.getId(), bean1);
                                    // Using the car-type id as the view id lets the listener turn
                                    // the checked id straight back into the bean through
                                    // baoCarMap.
                                    catRb.setId(bean1.getId());
                                    catRb.setButtonDrawable(null);//不要圈
                                    // Car types seating fewer than 5 get the first icon, and
                                    // larger ones get the second.
                                    if (bean1.getEmpNumber() < 5) {
                                        catRb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btnradio1, 0, 0);
                                    } else {
                                        catRb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btnradio2, 0, 0);
                                    }
                                    catRb.setGravity(Gravity.CENTER);//默认上下居中，左右局左
                                    catRb.setTextColor(getResources().getColorStateList(R.color.txt_gray_selector));
                                    catRb.setText(bean1.getCarTypeName());
                                    catRb.setTextSize(12);
                                    // Zero width with weight 1 makes every car-type button share
                                    // the group's width equally.
                                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                                            0, -1, 1);
                                    catRb.setLayoutParams(layoutParams);
                                    mCarTypeBao.addView(catRb);
                                }
                                mGoBaoRb.setEnabled(true);
                                mGoBaoRb.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mGoBaoRb.setEnabled(false);
                            mGoBaoRb.setVisibility(View.GONE);
                        }
                        if (modeMap.containsKey(OrderModeEnum.CARPOOLING.value)) {
                            List<TravelInfoResult.ModesBean.TourismCarTypesBean> catTypeList = modeMap.get(OrderModeEnum.CARPOOLING.value).getTourismCarTypes();
                            if (catTypeList == null || catTypeList.size() == 0) {
                                mGoPinRb.setEnabled(false);
                                mGoPinRb.setVisibility(View.GONE);
                                // Without carpool car types, the charter mode is checked. The
                                // listener then sets the charter mode id and selects its first car
                                // type.
                                mGoTypeRg.check(mGoBaoRb.getId());
                            } else {
                                // The mode is checked before any carpool buttons are added. The
                                // listener sees an empty group and selects nothing, so the first
                                // car type is chosen by the delayed check below.
                                mGoPinRb.setChecked(true);
                                mGoPinRb.setEnabled(true);
                                mGoPinRb.setVisibility(View.VISIBLE);
                                for (int i = 0; i < catTypeList.size(); i++) {
                                    final RadioButton catRb = new RadioButton(mActivity);
                                    TravelInfoResult.ModesBean.TourismCarTypesBean bean1 = catTypeList.get(i);
                                    pinCarMap.put(bean1.getId(), bean1);
                                    catRb.setId(bean1.getId());
                                    catRb.setTag(bean1.getId());
                                    catRb.setButtonDrawable(null);//不要圈
                                    if (bean1.getEmpNumber() < 5) {
                                        catRb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btnradio1, 0, 0);
                                    } else {
                                        catRb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btnradio2, 0, 0);
                                    }
                                    catRb.setGravity(Gravity.CENTER);//默认上下居中，左右局左
                                    catRb.setTextColor(getResources().getColorStateList(R.color.txt_gray_selector));
                                    catRb.setText(bean1.getCarTypeName());
                                    catRb.setTextSize(12);
                                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                                            0, -1, 1);
                                    catRb.setLayoutParams(layoutParams);
                                    mCarTypePinRg.addView(catRb);
                                    if (i == 0) {
                                        //自动选择出第一个来,但是addView后估计还没更新完，只能延迟300毫秒
                                        final RadioButton finalCatRb = catRb;
                                        mCarTypePinRg.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // This check fires the listener for the carpool
                                                // group, which calls checkedCarType and fills
                                                // priceMap for the first carpool car type.
                                                mCarTypePinRg.check(finalCatRb.getId());
                                            }
                                        }, 300);
                                    }
                                }
                            }
                        } else {
                            mGoPinRb.setEnabled(false);
                            mGoPinRb.setVisibility(View.GONE);
                            mGoTypeRg.check(mGoBaoRb.getId());
                        }
                    }
                } else if (jsonHolder.getStatus() == 12) {
                    LetToastUtil.showAlert(mActivity, "该路线暂未开通");
                    changeSelectRowsVisible(false);
                } else {
                    LetToastUtil.showLongToast(mActivity, jsonHolder.getMessage());
                }
            }
        };

        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);

    }

}
