package com.quavator.passenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavator.base.BaseActivity;
import com.quavator.fycommon.enums.PayTypeEnum;
import com.quavator.fycommon.model.WebActionModel;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.manager.MobileInfoManager;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.ReadyPayAliResult;
import com.quavator.model.httpModel.ReadyPayWxResult;
import com.quavator.passenger.wxapi.WXPayEntryActivity;
import com.quavator.util.AlipayUtils;
import com.quavator.util.Dlog;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONObject;

public class TravelActivity extends BaseActivity {

    /**
     * Receiver for the WeChat payment result; toPayByWx replaces it on each call, and it
     * unregisters itself after the first broadcast it gets.
     */
    private BroadcastReceiver payBr;
    public static final String WEB_URL = "webUrl";
    public static final String WEB_TITLE = "webTitle";
    public static final String WEB_BEAN = "webBean";

    private String mUrl;
    private String mTitle;
    private WebActionModel mWebActionModel;

    @BindView(R.id.actionCenter)
    TextView actionCenterTv;
    @BindView(R.id.action_right)
    ImageView mActionRight;

    @BindView(R.id.browser)
    WebView mWebView;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private final int payType = 2;

    /**
     * Prefixes the page navigates to in order to request a payment; for getPayId to find an id,
     * the rest of the URL must be "payId=<number>".
     */
    private final String payAliUrl = "callapp://alipay?";
    private final String payWxinUrl = "callapp://wxpay?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is checked before setContentView, so when no URL is given the activity
        // finishes without inflating or binding any views.
        if (!filterIntentData()) return;
        setContentView(R.layout.activity_travel_v);
        // Binding must come before initWebSetting and initListener, because those use the view
        // fields that the binding sets.
        ButterKnife.bind(this);
        initWebSetting();
        initListener();
        initData();
    }

    /**
     * 初始化
     */
    private void initWebSetting() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript is needed because payResponse reports payment results by loading a
        // javascript: URL.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
    }


    private boolean filterIntentData() {
        // A WebActionModel extra takes priority: its url and note are used, and the plain string
        // extras are ignored.
        mWebActionModel = (WebActionModel) getIntent().getSerializableExtra(WEB_BEAN);
        if (mWebActionModel != null) {
            mUrl = mWebActionModel.getUrl();
            mTitle = mWebActionModel.getNote();
        } else {
            mUrl = getIntent().getStringExtra(WEB_URL);
            mTitle = getIntent().getStringExtra(WEB_TITLE);
        }

        if (StringUtils.isEmpty(mUrl)) {
            finish();
            return false;
        }
        return true;
    }

    private void initData() {
        mWebView.loadUrl(mUrl);
    }

    private void initListener() {
        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true consumes the URL so the WebView does not navigate; falling through to
            // super leaves the load to the WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Dlog.e(TAG, "---shouldOverrideUrlLoading---url:" + url);
                // 如果是拨号
                if (url.startsWith("tel:")) {
                    // For "tel:12345" this takes everything after the first colon, "12345", which
                    // must be digits only to open the dialer.
                    String mobile = url.substring(url.indexOf(":") + 1, url.length());
                    boolean match = StringUtils.regexCheck("^\\d+$", mobile);
                    if (match) {
                        Intent intent = new Intent(
                                "android.intent.action.DIAL", Uri
                                .parse(url));
                        startActivity(intent);
                        return true;
                    }
                } else if (url.startsWith(payAliUrl)) {
                    int payId = getPayId(url, payAliUrl);
                    if (payId != 0) {
                        toPayByAli(payId);
                    }
                    return true;
                } else if (url.startsWith(payWxinUrl)) {
                    int payId = getPayId(url, payWxinUrl);
                    if (payId != 0) {
                        toPayByWx(payId);
                    }
                    return true;
                } else {
                    // Ordinary navigation shows the progress bar, and changeProgress hides it
                    // again.
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                // Also reached by "tel:" links that fail the digit check, such as "tel:+12345";
                // these do not show the progress bar.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeProgress(newProgress);
                    }
                });
            }
        });

        // The right-hand icon closes the activity at once, unlike the back button in pubClick,
        // which first steps back through the WebView history.
        mActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private int getPayId(String url, String startStr) {
        String replace = url.replace(startStr, "");
        if (replace.startsWith("payId=")) {
            replace = replace.replace("payId=", "");
            int id = 0;
            try {
                id = Integer.valueOf(replace);
            } catch (NumberFormatException e) {
                Dlog.e(TAG, "--msg:" + e.getMessage());
            }
            return id;
        } else {
            return 0;
        }
    }


    /**
     * The bar is hidden once the value equals getMax(); with the default maximum of 100, that is
     * the WebView's value for a fully loaded page.
     */
    private void changeProgress(int newProgress) {
        mProgressBar.setProgress(newProgress);
        if (newProgress == mProgressBar.getMax()) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void setTitle(String title) {
        actionCenterTv.setText(title);
    }

    /**
     * 调用支付宝支付
     */
    public void toPayByAli(int payId) {
        // The request is enqueued, so the server's prepared order arrives later in the callback,
        // and the payment result itself comes back through showData.
        Request request = RequestFactory.Platform.replayPayAli(payId, payType);
        JsonAdapter<JsonHolder<ReadyPayAliResult>> ads = OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonHolder.class, ReadyPayAliResult.class));

        Callback<JsonHolder<ReadyPayAliResult>> callback = new Callback<JsonHolder<ReadyPayAliResult>>(
                new JsonParser<JsonHolder<ReadyPayAliResult>>(ads)) {
            @Override
            public void onResponse(JsonHolder<ReadyPayAliResult> holder) {
                if (holder == null) {
                    return;
                }

                // On success, the server's query string goes to AlipayUtils.payMoney with the
                // inherited cback; otherwise the server's message is shown as a toast and the page
                // gets no appCall.
                if (holder.isSuccess()) {
                    ReadyPayAliResult result = holder.getResult();
                    // 调用支付宝支付
                    AlipayUtils.payMoney(TravelActivity.this, result.getQueryString(), cback);
                } else {
                    LetToastUtil.showLongToast(TravelActivity.this, holder.getMessage());
                }

            }

            @Override
            public void onFailure(IOException e) {
            }
        };

        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }


    /**
     * 微信支付
     */
    public void toPayByWx(int payId) {
        // A new IWXAPI is created and registered on each call; it is final so that the response
        // callback can send the PayReq through it.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(getString(R.string.wx_app_id));
        // Without WeChat installed the method stops here, before registering a receiver or sending
        // a request.
        if (!MobileInfoManager.getInstance().isWXAppInstalled(this, msgApi)) {
            return;
        }

        // The receiver is registered before the server request, so it is in place before the
        // payment can start.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavator.passenger.WEIXIN_PAY_RESPONSE");
        payBr = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // A missing errCode defaults to -2 and is passed through as the page's error
                // number; ERR_OK is sent as 0.
                int errCode = intent.getIntExtra("errCode", -2);
                String errStr = intent.getStringExtra("errStr");
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    errCode = 0;
                }
                unregisterReceiver(TravelActivity.this.payBr);
                payResponse(PayTypeEnum.PAY_WX, errCode, errStr, "");
            }
        };
        WXPayEntryActivity.registerPayReceiver(this, payBr, filter);


        Request request = RequestFactory.Platform.replayPayWeixin(payId, payType);

        JsonAdapter<JsonHolder<ReadyPayWxResult>> ads = OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonHolder.class, ReadyPayWxResult.class));
        Callback<JsonHolder<ReadyPayWxResult>> callback = new Callback<JsonHolder<ReadyPayWxResult>>(
                new JsonParser<JsonHolder<ReadyPayWxResult>>(ads)) {
            @Override
            public void onResponse(JsonHolder<ReadyPayWxResult> holder) {
                if (holder == null) {
                    return;
                }

                if (holder.isSuccess()) {
                    ReadyPayWxResult result = holder.getResult();
                    //调起微信支付的方法
                    PayReq request = new PayReq();
                    request.appId = result.getAppid();
                    request.partnerId = result.getPartnerid();
                    request.prepayId = result.getPrepayid();
                    request.packageValue = result.getPackageX();
                    request.nonceStr = result.getNoncestr();
                    request.timeStamp = result.getTimestamp();
                    request.sign = result.getSign();

                    msgApi.sendReq(request);
                } else {
                    LetToastUtil.showLongToast(TravelActivity.this, holder.getMessage());
                }

            }

            @Override
            public void onFailure(IOException e) {
            }
        };

        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }


    /**
     * Runs appCall(payTypeName, errno, msg, s) in the page, where errno 0 means success and s
     * holds the raw Alipay result or an empty string for WeChat.
     */
    private void payResponse(PayTypeEnum payWay, int errno, String msg, String s) {
        mWebView.loadUrl("javascript:appCall(" + jsString(payWay.getName()) + "," + errno + ","
                + jsString(msg) + "," + jsString(s) + ")");
    }

    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * 接收支付宝返回值
     */
    @Override
    public boolean showData(int id, String... data) {
        // BaseActivity gets the first chance at the id; only the ids it leaves unhandled are
        // checked here.
        if (super.showData(id, data)) {
            return true;
        }
        int errno=0;
        JSONObject js = StringUtils.toJSONObject(data[0]);

        if (id == R.id.alipay_order_pay) {
            String status = js.optString("resultStatus");
            String aliData = js.optString("result");
            String msg = js.optString("memo");
            // Only resultStatus "9000" counts as success: it shows a toast and errno stays 0. Any
            // other status is parsed as the error number, so "6001" becomes 6001.
            if ("9000".equals(status)) {
                LetToastUtil.showLongToast(this, "支付成功");
            } else {
                errno = Integer.valueOf(status);
            }
            // The page is told of every Alipay outcome, with the memo text and the raw result
            // string.
            payResponse(PayTypeEnum.PAY_ALI, errno, msg, aliData);
            return true;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void pubClick(View view) {
        // The back button first steps back in the WebView history and closes the activity only
        // when there is no earlier page.
        if (view.getId() == R.id.back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }


    }
}
