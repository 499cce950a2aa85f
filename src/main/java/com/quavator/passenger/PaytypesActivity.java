/*
 * Shows the amount due for an order and lets the user pay it through one of three radio choices.
 * The amount and order id arrive together in a double array extra; the submit click reads the
 * checked radio id and asks the server to prepare an Alipay or WeChat payment. The Alipay path
 * confirms the server's amount in a dialog and hands its query string to AlipayUtils, with the
 * outcome checked in showData, while the WeChat path builds a PayReq and sends it, and success
 * then arrives as a broadcast registered in onCreate. Either success sets RESULT_OK and finishes;
 * back sets RESULT_CANCELED, and onDestroy unregisters the receiver.
 */
package com.quavator.passenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.fycommon.base.SuperActivity;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.ReadyPayAliResult;
import com.quavator.model.httpModel.ReadyPayWxResult;
import com.quavator.passenger.wxapi.WXPayEntryActivity;
import com.quavator.util.AlipayUtils;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONObject;

public class PaytypesActivity extends SuperActivity {
    @BindView(R.id.sum_tv)
    TextView mSumTv;
    @BindView(R.id.alipay_rb)
    RadioButton mAlipayRb;
    @BindView(R.id.weixin_rb)
    RadioButton mWeixinRb;
    @BindView(R.id.union_rb)
    RadioButton mUnionRb;
    @BindView(R.id.pay_type_rg)
    RadioGroup mPayTypeRg;
    @BindView(R.id.submit_btn)
    Button mSubmitBtn;

    @BindView(R.id.body_v)
    LinearLayout mBodyV;
    /**
     * Second element of the data extra, truncated to int, and sent with both prepay requests.
     */
    private int orderId;
    /**
     * First element of the data extra, used only for the amount shown on screen.
     */
    private double money;
    /**
     * Kept as a field so onDestroy can unregister the same instance.
     */
    BroadcastReceiver br;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytypes);
        ButterKnife.bind(this);
        // Only this action reaches the receiver below.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavator.passenger.WEIXIN_OK");
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any matching broadcast counts as a paid result: the intent's extras are not read
                // before reporting OK and closing.
                PaytypesActivity.this.setResult(RESULT_OK);
                PaytypesActivity.this.finish();
            }
        };
        // Registered before initData, so the receiver is in place before any payment can be
        // started.
        WXPayEntryActivity.registerPayReceiver(this, br, intentFilter);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Expects at least two elements, money then order id; for example {25.5, 1034.0} shows
        // "25.5元" and sets orderId to 1034. A missing extra or a shorter array throws here.
        double[] data = intent.getDoubleArrayExtra("data");
        money = data[0];
        orderId = (int) data[1];
        // Concatenation uses Double.toString, so 25 arrives and is shown as "25.0元".
        mSumTv.setText(money+"元");
        mBodyV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Tells the caller the payment was abandoned before the default back handling closes the
        // screen.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void actionClick(View v) {
        super.actionClick(v);
        // Only the submit button is handled here; other clicks get just the superclass behaviour.
        if (v.getId()==R.id.submit_btn){
            int type = mPayTypeRg.getCheckedRadioButtonId();
            // getCheckedRadioButtonId returns -1 when nothing is checked, so any value below 1 is
            // treated as no selection.
            if (type < 1) {
                LetToastUtil.showToast(this, "请选择支付方式");
            } else {
                toPayByType(type);
            }
        }
    }

    private void toPayByType(int type) {
        // The checked id is matched against each button's id; an id matching none of them falls
        // through with no action.
        if (type == R.id.alipay_rb) {
            // The second argument is the same fixed value in both prepay requests.
            Request request = RequestFactory.Platform.replayPayAli(orderId, 1);
            // The Moshi adapter is built for JsonHolder parameterized by the result class, so
            // getResult returns a typed ReadyPayAliResult.
            JsonAdapter<JsonHolder<ReadyPayAliResult>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, ReadyPayAliResult.class));
            Callback<JsonHolder< ReadyPayAliResult >> callback = new Callback<JsonHolder<ReadyPayAliResult>>(new JsonParser<JsonHolder<ReadyPayAliResult>>(jsonAdapter)) {
                @Override
                public void onFailure(IOException e) {
                    // A network failure only hides the waiting indicator; no message is shown and
                    // the user can submit again.
                    hideWaiting();
                }
                @Override
                public void onResponse(JsonHolder<ReadyPayAliResult> jsonHolder) {
                    hideWaiting();
                    // A null holder is ignored without any message.
                    if (jsonHolder != null) {
                        if (jsonHolder.isSuccess()) {
                            ReadyPayAliResult result = jsonHolder.getResult();
                            // The dialog shows the server's payMoney, not the money field;
                            // confirming starts Alipay with the server's query string and cback as
                            // the callback.
                            LetToastUtil.showAlert(PaytypesActivity.this, "当前需支付金额:" + result.getPayMoney() + "元",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AlipayUtils.payMoney(PaytypesActivity.this, result.getQueryString(), cback);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancelling only closes the dialog; no payment is
                                            // started.
                                            dialog.dismiss();
                                        }
                                    }, "温馨提示");
                        } else {
                            // A response not marked success shows the server's message and leaves
                            // the screen open.
                            LetToastUtil.showLongToast(PaytypesActivity.this, jsonHolder.getMessage());
                        }
                    }
                }
            };
            OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
        } else if (type == R.id.weixin_rb) {
            Request request = RequestFactory.Platform.replayPayWeixin(orderId, 1);
            JsonAdapter<JsonHolder<ReadyPayWxResult>> jsonAdapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, ReadyPayWxResult.class));
            Callback<JsonHolder< ReadyPayWxResult >> callback = new Callback<JsonHolder<ReadyPayWxResult>>(new JsonParser<JsonHolder<ReadyPayWxResult>>(jsonAdapter)) {
                @Override
                public void onFailure(IOException e) {
                    hideWaiting();
                }
                @Override
                public void onResponse(JsonHolder<ReadyPayWxResult> jsonHolder) {
                    hideWaiting();
                    if (jsonHolder != null) {
                        if (jsonHolder.isSuccess()) {
                            // A new API object is created and registered with the app id from
                            // resources on every successful response, before the request is sent.
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(PaytypesActivity.this, null);
                            msgApi.registerApp(getString(R.string.wx_app_id));
                            ReadyPayWxResult payRtnBean = jsonHolder.getResult();
                            // Each PayReq field is copied as returned by the server, with no local
                            // changes.
                            PayReq request = new PayReq();
                            request.appId = payRtnBean.getAppid();
                            request.partnerId = payRtnBean.getPartnerid();
                            request.prepayId = payRtnBean.getPrepayid();
                            request.packageValue = payRtnBean.getPackageX();
                            request.nonceStr = payRtnBean.getNoncestr();
                            request.timeStamp = payRtnBean.getTimestamp();
                            request.sign = payRtnBean.getSign();
                            // This call does not wait for the outcome; the screen closes only when
                            // the receiver set up in onCreate fires.
                            msgApi.sendReq(request);
                        } else {
                            LetToastUtil.showLongToast(PaytypesActivity.this, jsonHolder.getMessage());
                        }
                    }
                }
            };
            OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
        } else if (type == R.id.union_rb) {
            // No request is sent for this choice; a toast says the option is not yet available.
            hideWaiting();
            LetToastUtil.showToast(this, "银联支付暂未开通");
        }
    }

    /*处理支付宝支付结果*/
    @Override
    public boolean showData(int what, String... data) {
        // The superclass gets the first chance; if it consumes the message, this returns true
        // without parsing data.
        if (!super.showData(what, data)) {
            // Assumes data[0] holds the payment result as JSON text.
            JSONObject json = StringUtils.toJSONObject(data[0]);
            if (what == R.id.alipay_order_pay) {
                // Only resultStatus "9000" closes the screen with OK; any other status leaves it
                // open without a message, though the message is still reported as handled.
                if ("9000".equals(json.optString("resultStatus"))) {
                    LetToastUtil.showLongToast(PaytypesActivity.this, "支付成功");
                    setResult(RESULT_OK);
                    finish();
                }
                return true;
            }
            // Other message ids are reported as not handled.
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the receiver from calling setResult and finish on this instance
        // after it is destroyed.
        if (br != null) {
            unregisterReceiver(br);
        }
        super.onDestroy();
    }
}
