/*
 * Redeems a coupon exchange code typed by the user or passed in the "data" extra. Any code given
 * in the extra is redeemed as soon as the screen opens. The field, the keyboard's done action and
 * the submit button all lead to toExchange. toExchange validates the code, sends the request and
 * reports the result, with a choice to open CouponsActivity after a successful redemption.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.base.BaseActivity;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

public class ExchangeCodeActivity extends BaseActivity{
    @BindView(R.id.checkCode)
    EditText mCheckCode;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;

    /**
     * Set by filterData and read by toExchange when it builds the request.
     */
    private String code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_code_v);
        ButterKnife.bind(this);
        initListener();
        initData();
    }

    private void initData() {
        String stringExtra = getIntent().getStringExtra("data");
        if(!StringUtils.isEmpty(stringExtra)){
            mCheckCode.setText(stringExtra);
            // 直接兑换
            toExchange();
        }
    }

    private void initListener() {
        mCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while the field holds text.
                if(StringUtils.isEmpty(s.toString())){
                    mSubmitBtn.setEnabled(false);
                }else{
                    mSubmitBtn.setEnabled(true);
                }
            }
        });

        mCheckCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 兑换
                    toExchange();
                }
                // Returning false lets the editor's default handling of the action still run.
                return false;
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 兑换
                toExchange();
            }
        });
    }


    private boolean filterData(){
        code = mCheckCode.getText().toString();
        if(StringUtils.isEmpty(code)){
            LetToastUtil.showLongToast(this, "兑换码不能为空");
            return false;
        }
        return true;
    }

    private void toExchange(){
        // The button is disabled before validation so repeated taps cannot send the code twice
        // while a request is running; each path that ends the attempt enables it again.
        mSubmitBtn.setEnabled(false);
        if(!filterData()){
            mSubmitBtn.setEnabled(true);
            return;
        }
        showWaiting();
        Request request=RequestFactory.Platform.getExchange(code);
        Callback<JsonHolder<String>> call=new Callback<JsonHolder<String>>(new JsonParser(OKHttpClientHelper.getInstance().getMyStringAdapter())) {
            @Override
            public void onResponse(JsonHolder<String> response) {
                // A success opens a confirm dialog whose first action opens the coupon list and
                // whose second does nothing.
                if(response!=null && response.isSuccess()){
                    LetToastUtil.showAlert(ExchangeCodeActivity.this, "兑换优惠券成功，是否查看优惠券?", new Runnable() {
                        @Override
                        public void run() {
                            toMyCouponsActivity();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }else if(response!=null && !StringUtils.isEmpty(response.getMessage())){
                    LetToastUtil.showAlert(ExchangeCodeActivity.this,response.getMessage());
                }
            }

            @Override
            public void onFinally() {
                // The waiting dialog and the button are restored here instead of in each branch,
                // so onFailure only reports the error.
                super.onFinally();
                hideWaiting();
                mSubmitBtn.setEnabled(true);
            }

            @Override
            public void onFailure(IOException e) {
                LetToastUtil.showLongToast(ExchangeCodeActivity.this, "兑换失败，请检查网络后重试");
            }
        };
        // The call is sent asynchronously, and the callbacks above report the outcome.
        Call invite = OKHttpClientHelper.getOkHttpClient().newCall(request);
        invite.enqueue(call);
    }

    private void toMyCouponsActivity(){
        startActivity(new Intent(this,CouponsActivity.class));
    }
}
