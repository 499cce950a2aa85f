/*
 * Runs the phone verification-code step for either login or a phone-number change, showing the
 * number taken from InputPhoneDialog.mobilePhone. Showing the dialog starts a two-request chain:
 * readyCheckCode fetches a string into readyCode, then sendCheckCode passes it back to ask for the
 * SMS and, on success, starts a one-second countdown on the resend button. Typing the fourth
 * character submits the code through AccountManager and waits for a LoginEvent or ModifyUserEvent
 * on EventBus. Two states share the layout: the input view and a progress panel, switched by
 * showState and hindState. Dismissing always clears the input, stops the timer and restores the
 * button.
 */
package com.quavator.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavator.http.Callback;
import com.quavator.http.HttpResponseFilter;
import com.quavator.http.JsonParser;
import com.quavator.http.MapBuilder;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.AccountManager;
import com.quavator.message.LoginEvent;
import com.quavator.message.ModifyUserEvent;
import com.quavator.model.UserInfoModel;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.util.KeybordsUtil;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckCodeDialog extends Dialog {

    /**
     * Values for setAction; toLogin runs for any action other than ACTION_MODIFY, including the
     * default 0.
     */
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_MODIFY = 2;

    private int action;

    /**
     * Read fresh from InputPhoneDialog on every show, so it must be set there before show is
     * called.
     */
    private String mobilePhone;
    /**
     * Returned by the first request and consumed by the second; null means the next send must
     * fetch a new one first.
     */
    private String readyCode;

    @BindView(R.id.mobile2) TextView mMobile2;
    @BindView(R.id.doCheck2) Button mDoCheck2;
    @BindView(R.id.checkCode) EditText mCheckCode;
    @BindView(R.id.checkCode1) TextView mCheckCode1;
    @BindView(R.id.checkCode2) TextView mCheckCode2;
    @BindView(R.id.checkCode3) TextView mCheckCode3;
    @BindView(R.id.checkCode4) TextView mCheckCode4;
    @BindView(R.id.checkView) LinearLayout mCheckView;
    @BindView(R.id.login_progress) LinearLayout mLoginProgress;
    @BindView(R.id.progress_txt) TextView progressTxt;

    private final String origin = "重新获取";
    /**
     * Seconds left in the resend countdown, lowered on the timer thread and reset to 60 by
     * resetCheckView.
     */
    private int cnt = 60;

    private Timer mTimer;
    private TimerTask mTimerTask;


    public CheckCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
        initListener();
    }

    private void init() {
        setContentView(R.layout.dialog_check_code);
        ButterKnife.bind(this);
    }

    @Override
    public void show() {
        super.show();

        // Read after super.show() but before the request, so both the label and readyCheckCode use
        // the current number.
        mobilePhone = InputPhoneDialog.mobilePhone;
        mMobile2.setText(mobilePhone);

        readyCheckCode();

        // The 300 ms delay gives the shown window time to attach before the keyboard is requested
        // for the field.
        mCheckCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeybordsUtil.openKeybord(mCheckCode, getContext());
            }
        },300);
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Shared by dismiss, countdown expiry and send failure: clearing the text also blanks the four
     * boxes through the TextWatcher, and cnt goes back to 60 so the next countdown starts in full.
     */
    private void resetCheckView() {
        resetCheckCode();
        destroyTimer();
        mDoCheck2.setText(origin);
        mDoCheck2.setEnabled(true);
        cnt = 60;
    }

    private void resetCheckCode(){
        mCheckCode.setText("");
    }

    /**
     * The isRegistered check lets a second submit during the same wait skip a duplicate register
     * call.
     */
    private void regEvenBus(){
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void unRegEvenBus(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Walks the ContextWrapper chain until it reaches an Activity; with no Activity in the chain
     * it returns the first context that is not a wrapper.
     */
    private Context getActivity(){
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return context;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginReturn(LoginEvent event){
        // Unregisters first, so each submit handles exactly one result event and a later event
        // from elsewhere is ignored.
        unRegEvenBus();

        if(event.isSuccess()) {
            KeybordsUtil.closeKeybord(mCheckCode, getContext());
            dismiss();
        } else {
            // Clearing the field also resets the four digit boxes, so the user can type a new code
            // straight away.
            resetCheckCode();
            String msg = event.getMessage();
            if(StringUtils.isEmpty(msg)){
                msg = "登录失败";
            }
            LetToastUtil.showAlert(getActivity(), msg);
        }

        hindState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyReturn(ModifyUserEvent event){
        unRegEvenBus();

        // filterError decides success here, unlike login, which reads the event's own flag.
        if(HttpResponseFilter.filterError(getContext(), event)) {
            KeybordsUtil.closeKeybord(mCheckCode, getContext());
            dismiss();
        } else {
            resetCheckCode();
        }

        hindState();
    }

    @Override
    public void setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        this.mmCancelAble = cancel;
    }

    private boolean mmCancelAble;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * resetCheckView runs before super.dismiss, so the countdown and input are cleared on every
     * close path.
     */
    @Override
    public void dismiss() {
        resetCheckView();
        super.dismiss();
    }

    private void showState(String txt){
        progressTxt.setText(txt);
        mCheckView.setVisibility(View.GONE);
        mLoginProgress.setVisibility(View.VISIBLE);
    }

    private void hindState(){
        mLoginProgress.setVisibility(View.GONE);
        mCheckView.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.doCheck2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.doCheck2:
                sendCheckCode();
                break;
            default:
                break;
        }
    }


    public static final int MSG_UPDATE_TIME = 1;
    public static final int MSG_TIME_OVER = 2;

    /**
     * Builds a fresh Timer and task on every call, because a cancelled Timer or TimerTask cannot
     * be scheduled again.
     */
    private void initTimer(){

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                // Starting from 60, the 60th tick drops cnt to 0 and posts MSG_TIME_OVER.
                cnt--;
                if(cnt<1){
                    mHandler.sendEmptyMessage(MSG_TIME_OVER);
                }
            }
        };

        mTimer = new Timer();
    }

    /**
     * Cancels and nulls both objects; calling it again when nothing is running does nothing.
     */
    public void destroyTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the dialog and
     * the timer's messages are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    mDoCheck2.setText(cnt + "s后重发");
                    break;
                case MSG_TIME_OVER:
                    resetCheckView();
                    break;
                default:
                    break;
            }
        }
    };

    private void sendCodeSuccess(){
        hindState();
        LetToastUtil.showToast(getContext(), "验证码已发送至" + mobilePhone);
        // Closed while the code was sent: no countdown on a closed dialog.
        if (!isShowing()) return;

        initTimer();
        // First tick after 100 ms, then one every second.
        mTimer.schedule(mTimerTask, 100, 1000);
    }

    /**
     * On failure the button is re-enabled at once, with no countdown.
     */
    private void sendCodeFaild(){
        hindState();
        resetCheckView();
    }

    private TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence schar, int start, int before, int count) {

        }

        // Mirrors the hidden EditText into four boxes: the newest character goes into the box for
        // the current length and boxes to its right are cleared. Typing "12" fills box 2 and
        // blanks boxes 3 and 4; deleting "123" down to "12" clears box 3.
        @Override
        public void afterTextChanged(Editable schar) {
            String code = schar.toString();

            switch (code.length()){
                case 1:
                    if(code.length()<4){
                        mCheckCode4.setText("");
                    }
                    if(code.length()<3){
                        mCheckCode3.setText("");
                    }
                    if(code.length()<2){
                        mCheckCode2.setText("");
                    }
                    mCheckCode1.setText(code.substring(code.length()-1, code.length()));
                    break;
                case 2:
                    if(code.length()<4){
                        mCheckCode4.setText("");
                    }
                    if(code.length()<3){
                        mCheckCode3.setText("");
                    }
                    mCheckCode2.setText(code.substring(code.length()-1, code.length()));
                    break;
                case 3:
                    if(code.length()<4){
                        mCheckCode4.setText("");
                    }
                    mCheckCode3.setText(code.substring(code.length()-1, code.length()));
                    break;
                case 4:
                    // Submits as soon as the length reaches four, before the fourth box is filled
                    // on the next line.
                    if(action!=ACTION_MODIFY){
                        toLogin(code);
                    } else {
                        toModifyPhone(code);
                    }
                    mCheckCode4.setText(code.substring(code.length()-1, code.length()));
                    break;
                // Length 0 clears all four boxes; above four none of the checks match, so the
                // boxes keep their content.
                default:
                    if(code.length()<4){
                        mCheckCode4.setText("");
                    }
                    if(code.length()<3){
                        mCheckCode3.setText("");
                    }
                    if(code.length()<2){
                        mCheckCode2.setText("");
                    }
                    if(code.length()<1){
                        mCheckCode1.setText("");
                    }
                    break;
            }
        }
    };

    private void initListener(){
        mCheckCode.addTextChangedListener(tw);
    }

    private void toModifyPhone(String checkcode){
        showState("正在提交...");

        regEvenBus();

        UserInfoModel userInfoModel = new UserInfoModel();
        userInfoModel.setMobilePhone(mobilePhone);
        userInfoModel.setCheckCode(checkcode);

        AccountManager.getInstance().requestModifyUser(userInfoModel);
    }

    private void toLogin(String checkCode){
        showState("正在登录...");

        regEvenBus();

        // The recommendation entries are optional: the passenger one is sent only when non-empty,
        // the driver one only when positive, so the default 0 sends nothing.
        MapBuilder builder = new MapBuilder()
                .add("mobilePhone", mobilePhone)
                .addLatLng()
                .addOsVersion()
                .addTerminal();
        if(!StringUtils.isEmpty(recommendPassenger)) {
            builder.add("recommendPassenger", recommendPassenger);
        }
        if(recommendDriver>0){
            builder.add("recommendDriver", recommendDriver);
        }

        AccountManager.getInstance().login(builder, checkCode);
    }

    /**
     * Disables the button before the request so a second tap cannot start a parallel chain; every
     * failure path ends in sendCodeFaild, which enables it again.
     */
    private void readyCheckCode() {

        mDoCheck2.setEnabled(false);

        showState("发送验证码...");

        Request request = RequestFactory.MobileAppBase.readyCheckCode(mobilePhone);

        ParameterizedType type = Types.newParameterizedType(JsonHolder.class, String.class);
        JsonAdapter<JsonHolder<String>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(type);

        Callback callback = new Callback<JsonHolder<String>>(new JsonParser(adapter)) {
            @Override
            public void onFailure(IOException e) {
                LetToastUtil.showResultError(getContext(), -101);
                sendCodeFaild();
            }

            @Override
            public void onResponse(JsonHolder<String> holder) {

                if (holder == null) {
                    sendCodeFaild();
                    return;
                }

                if (holder.isSuccess()) {
                    readyCode = holder.getResult();
                    // Chains directly into the send step; with readyCode now set, sendCheckCode
                    // goes on to its own request.
                    sendCheckCode();
                } else {
                    sendCodeFaild();
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Called after readyCheckCode succeeds and by the resend button. With no readyCode it first
     * runs readyCheckCode, which calls back here on success.
     */
    private void sendCheckCode() {

        if(StringUtils.isEmpty(readyCode)){
            readyCheckCode();
            return;
        }

        mDoCheck2.setEnabled(false);

        showState("发送验证码...");

        Request request = RequestFactory.MobileAppBase.sendCheckCode(mobilePhone, readyCode);

        ParameterizedType type = Types.newParameterizedType(JsonHolder.class, String.class);
        JsonAdapter<JsonHolder<String>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(type);

        Callback callback = new Callback<JsonHolder<String>>(new JsonParser(adapter)) {
            @Override
            public void onFailure(IOException e) {
                LetToastUtil.showResultError(getContext(), -101);
                sendCodeFaild();
            }

            @Override
            public void onResponse(JsonHolder<String> holder) {

                // Cleared on any server reply, success or not, so each resend fetches a new value;
                // a network failure leaves it in place for the next attempt.
                readyCode = null;

                if (holder == null) {
                    sendCodeFaild();
                    return;
                }

                if (holder.isSuccess()) {
                    sendCodeSuccess();
                } else {
                    sendCodeFaild();
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Stops the countdown when the window is torn down without going through dismiss.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        destroyTimer();
    }

    private int recommendDriver;
    private String recommendPassenger;

    public void setRecommendDriver(int recommendDriver) {
        this.recommendDriver = recommendDriver;
    }

    public void setRecommendPassenger(String recommendPassenger) {
        this.recommendPassenger = recommendPassenger;
    }
}
