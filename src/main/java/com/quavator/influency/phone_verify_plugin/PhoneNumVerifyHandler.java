/*
 * Connects a Flutter method channel to the phone-number auth SDK: Dart calls are dispatched in
 * onMethodCall, and SDK callbacks are turned into JSON objects sent back over the same channel.
 * initSdk must come first, because it creates the auth helper and the UI config builder that the
 * later branches use. After that, setPrivacy fills the builder, checkEnv preloads the login page,
 * and login builds the config and asks for a token. The builder, helper, listener and channel are
 * fields shared by channel calls and SDK callbacks. Every callback checks mChannel, so nothing
 * reaches Dart before startListening or after stopListening.
 */
package com.quavator.influency.phone_verify_plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterNativeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built either empty, with the context and activity set later, or with both up front; mActivity
 * may stay null, and the UI setup then falls back to resource names.
 */
public class PhoneNumVerifyHandler implements MethodChannel.MethodCallHandler, PluginRegistry.ViewDestroyListener {

    /**
     * Must equal the channel name used on the Dart side, or no calls arrive here.
     */
    public static final String CHANNEL = "gitee.com/influency/phone_verify_plugin";
    private static final String TAG = PhoneNumVerifyHandler.class.getSimpleName();
    private Context mApplicationContext;
    private Activity mActivity;
    private MethodChannel mChannel;

    public void setApplicationContext(Context context) {
        this.mApplicationContext = context;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    private String authKey;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenListener;
    private AuthUIConfig.Builder authUIConfigBuilder;

    private String phoneNum;

    public PhoneNumVerifyHandler() {
    }

    public PhoneNumVerifyHandler(Context context, Activity activity) {
        mApplicationContext = context;
        mActivity = activity;
    }

    public void startListening(BinaryMessenger messenger) {
        // Uses the JSON codec so outgoing JSONObject payloads can be encoded; the Dart channel has
        // to use the matching JSON codec.
        mChannel = new MethodChannel(messenger, CHANNEL, JSONMethodCodec.INSTANCE);
        mChannel.setMethodCallHandler(this);
    }

    public void stopListening() {
        if (mChannel != null) {
            // The handler is unregistered before the field is cleared, and that null field is what
            // every SDK callback checks before sending.
            mChannel.setMethodCallHandler(null);
            mChannel = null;
        }
    }

    @Override
    public boolean onViewDestroy(FlutterNativeView flutterNativeView) {
        // Returning false means the plugin does not take over the native view when it is
        // destroyed.
        return false;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            case ArgumentStaticMap.METHOD_INIT_SDK:
                handleInitSdk(call);
                // The reply is immediate; SDK outcomes arrive later as separate invokeMethod
                // events, not through this result.
                result.success(null);
                break;
            case ArgumentStaticMap.METHOD_SET_PRIVACY:
                handlePrivacyData(call);
                result.success(null);
                break;
            case ArgumentStaticMap.METHOD_CHECK_ENV:
                // Assumes initSdk has run, since the helper field is null until then. The login
                // page is preloaded with a 5000 ms timeout, and the carrier outcome is reported as
                // a serverProvider event.
                mPhoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
                accelerateLoginPage(5000);
                result.success(null);
                break;
            case ArgumentStaticMap.METHOD_LOGIN:
                // handleLogin does not use result; success is returned at once and the token comes
                // back later as a loginToken event.
                handleLogin(result);
                result.success(null);
                break;
            case "quitLogin":
                // Hides the loading view, closes the page, and detaches the token listener so late
                // results are not forwarded; handleLogin attaches it again.
                mPhoneNumberAuthHelper.hideLoginLoading();
                mPhoneNumberAuthHelper.quitLoginPage();
                mPhoneNumberAuthHelper.setAuthListener(null);
                result.success(null);
                break;
            default:
                // Any other method name is reported as not implemented to the Dart caller.
                result.notImplemented();
        }
    }

    /**
     * Only fills authUIConfigBuilder, which initSdk must have created; nothing reaches the SDK
     * until handleLogin or a pre-login success calls create().
     */
    private void handlePrivacyData(MethodCall call) {
        String userIssueName = call.argument(ArgumentStaticMap.PARAM_USER_ISSUE_NAME);
        String userIssueUrl = call.argument(ArgumentStaticMap.PARAM_USER_ISSUE_URL);
        String privacyIssueName = call.argument(ArgumentStaticMap.PARAM_PRIVACY_ISSUE_NAME);
        String privacyIssueUrl = call.argument(ArgumentStaticMap.PARAM_PRIVACY_ISSUE_URL);

        // authKey is only logged here; it was already handed to the SDK in initSdk.
        if(!TextUtils.isEmpty(authKey)) {
            LogUtil.logW(TAG, "authKey found success");
        } else {
            LogUtil.logW(TAG, "authKey null");
        }

        // A pair is applied only when both name and URL are present, so a name sent without its
        // URL adds no agreement link.
        if(userIssueName != null && userIssueUrl != null) {
            authUIConfigBuilder.setAppPrivacyOne(userIssueName, userIssueUrl);
        }

        if(privacyIssueName != null && privacyIssueUrl != null) {
            authUIConfigBuilder.setAppPrivacyTwo(privacyIssueName, privacyIssueUrl);
        }
        authUIConfigBuilder.setVendorPrivacyPrefix("《");
        authUIConfigBuilder.setVendorPrivacySuffix("》");
        authUIConfigBuilder.setPrivacyState(false);

        authUIConfigBuilder.setNavColor(Color.WHITE);
        authUIConfigBuilder.setNavText("示例应用");
        // Opaque dark gray, red, green and blue each 0x33.
        authUIConfigBuilder.setNavTextColor(Color.argb(0xFF, 0x33, 0x33, 0x33));
        authUIConfigBuilder.setNavTextSizeDp(22);//导航栏title的文字大小
        //返回按钮
        if (mActivity != null) {
            authUIConfigBuilder.setNavReturnImgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_arrow_back));
        } else {
            authUIConfigBuilder.setNavReturnImgPath("ic_arrow_back");
        }
        //设置导航栏返回按钮不隐藏
        authUIConfigBuilder.setNavReturnHidden(false);

        authUIConfigBuilder.setStatusBarColor(Color.WHITE);
        authUIConfigBuilder.setLightColor(true); // 启动状态栏深色字体

        authUIConfigBuilder.setWebViewStatusBarColor(Color.WHITE);
        authUIConfigBuilder.setWebNavColor(Color.WHITE);
        authUIConfigBuilder.setWebNavTextColor(Color.argb(0xFF, 0x33, 0x33, 0x33));
        authUIConfigBuilder.setLogBtnTextSizeDp(20);
        if (mActivity != null) {
            authUIConfigBuilder.setLogBtnBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.drawable_btn_login));
        } else {
            authUIConfigBuilder.setLogBtnBackgroundPath("drawable_btn_login");
        }

        if (mActivity != null) {
            authUIConfigBuilder.setLogoImgDrawable(mActivity.getResources().getDrawable(R.mipmap.logo));
        } else {
            authUIConfigBuilder.setLogoImgPath("logo");
        }
        if (mActivity != null) {
            authUIConfigBuilder.setPageBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.drawable_bg));
        } else {
            authUIConfigBuilder.setPageBackgroundPath("drawable_bg");
        }
        // The logo box is 100 by 100, whichever source the image came from.
        authUIConfigBuilder.setLogoWidth(100);
        authUIConfigBuilder.setLogoHeight(100);
    }

    private void handleLogin(MethodChannel.Result result) {
        // create() builds the config from the builder as it stands now, so privacy data and any
        // slogan must be set before this call to appear on the page.
        mPhoneNumberAuthHelper.setAuthUIConfig(authUIConfigBuilder.create());
        // Attached again because quitLogin and a 600011 failure both clear the listener.
        mPhoneNumberAuthHelper.setAuthListener(mTokenListener);
        // The token request times out after 5000 ms, and its result goes to mTokenListener.
        mPhoneNumberAuthHelper.getLoginToken(mApplicationContext, 5000);
    }

    private void handleInitSdk(MethodCall call) {
        // May be null when Dart leaves out the key; the value is passed straight to
        // setAuthSDKInfo.
        authKey = call.argument(ArgumentStaticMap.PARAM_AUTH_KEY);
        // A fresh builder on each init discards earlier privacy, style and slogan settings.
        authUIConfigBuilder = new AuthUIConfig.Builder();
        initVerifyPhoneHelper();
        // Forwards each SDK UI click to Dart as an onClick event carrying the code and the raw
        // JSON string.
        mPhoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                LogUtil.logE(TAG, "code = " + code);
                LogUtil.logE(TAG, "json = " + jsonObj);

                // The channel is gone after stopListening, so the click is only logged.
                if (mChannel == null) {
                    return;
                }

                JSONObject object = new JSONObject();
                try {
                    object.put("code", code);
                    object.put("json", jsonObj);
                } catch (JSONException e) {
                    // The exception is only logged, and the partly filled object is still sent.
                    e.printStackTrace();
                }
                mChannel.invokeMethod(ArgumentStaticMap.INVOKE_METHOD_ON_CLICK, object);
            }
        });
    }

    /**
     * 初始化TokenListener并创建认证实例
     */
    private void initVerifyPhoneHelper() {
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                LogUtil.logD(TAG, "onTokenSuccess");
                TokenRet tokenRet;
                try {
                    tokenRet = TokenRet.fromJson(s);
                    // Only code 600000 is forwarded; any other code arriving here is logged and
                    // dropped.
                    if ("600000".equals(tokenRet.getCode())) {
                        String token = tokenRet.getToken();
                        LogUtil.logD(TAG, "获取token成功");
                        if (mChannel != null) {
                            JSONObject object = new JSONObject();
                            object.put("code", tokenRet.getCode());
                            object.put("token", token);
                            object.put("message", "获取token成功");
                            mChannel.invokeMethod(ArgumentStaticMap.INVOKE_METHOD_LOGIN_TOKEN, object);
                        }
                    }
                } catch (Exception e) {
                    // Also catches a parse failure or a null TokenRet, so a bad payload only
                    // produces a log entry.
                    e.printStackTrace();
                }

            }

            @Override
            public void onTokenFailed(String errMsg) {
                LogUtil.logE(TAG, "获取token失败：" + errMsg);
                TokenRet tokenRet = TokenRet.fromJson(errMsg);
                // Only code 600011 is forwarded and also detaches the listener; other failure
                // codes are logged only, and the listener stays attached.
                if (tokenRet != null && "600011".equals(tokenRet.getCode())) {
                    try {
                        if (mChannel != null) {
                            JSONObject object = new JSONObject();
                            object.put("code", tokenRet.getCode());
                            object.put("message", "获取token失败");
                            mChannel.invokeMethod(ArgumentStaticMap.INVOKE_METHOD_LOGIN_TOKEN, object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared so that no further results reach this listener until handleLogin
                    // attaches it again.
                    mPhoneNumberAuthHelper.setAuthListener(null);
                }
            }
        };

        //创建认证实例并传入回调
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(mApplicationContext, mTokenListener);
        mPhoneNumberAuthHelper.setAuthSDKInfo(authKey);     //设置SDK秘钥信息
    }

    /**
     * 加速认证
     *
     * @param timeOut 超时时间
     */
    public void accelerateVerify(int timeOut) {
        // Reports the carrier the same way as accelerateLoginPage, but through the SDK's
        // accelerateVerify pre-login.
        mPhoneNumberAuthHelper.accelerateVerify(timeOut, new PreLoginResultListener() {

            @Override
            public void onTokenSuccess(final String vendor) {
                // Without an activity the success is dropped, with no event and no slogan;
                // otherwise the work runs on the UI thread, where Flutter channel calls are
                // expected.
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.logE(TAG, "accelerateVerify：" + vendor);
                            try {
                                if (mChannel != null) {
                                    JSONObject object = new JSONObject();
                                    // Plugin-defined status codes: 500000 means the carrier was
                                    // found and 500001 means it was not.
                                    object.put("code", "500000");
                                    object.put("ISP", vendor);
                                    object.put("message", "获取运营商成功");
                                    mChannel.invokeMethod(ArgumentStaticMap.INVOKE_METHOD_ISP, object);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String isp;
                            // Maps the carrier code to a display name for the slogan, for example
                            // CMCC gives "认证服务由中国移动提供"; unknown codes use the generic 网络供应商.
                            switch (vendor) {
                                case "CMCC":
                                    isp = "中国移动";
                                    break;

                                case "CUCC":
                                    isp = "中国联通";
                                    break;
                                case "CTCC":
                                    isp = "中国电信";
                                    break;
                                default:
                                    isp = "网络供应商";
                                    break;
                            }
                            authUIConfigBuilder.setSloganText("认证服务由" + isp + "提供");
                            // Pushes the updated slogan to the SDK right away, so it shows even
                            // before handleLogin rebuilds the config.
                            mPhoneNumberAuthHelper.setAuthUIConfig(authUIConfigBuilder.create());
                        }
                    });
                }
            }

            @Override
            public void onTokenFailed(final String vendor, final String errorMsg) {
                // Unlike the success path, the failure is handled on the callback's own thread and
                // does not need an activity.
                LogUtil.logE(TAG, "accelerateVerify：" + vendor + "， " + errorMsg);
                if (mChannel != null) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", "500001");
                        // The vendor argument is not used here; Dart always receives "unknown".
                        object.put("ISP", "unknown");
                        object.put("message", "获取运营商失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mChannel.invokeMethod(ArgumentStaticMap.INVOKE_METHOD_ISP, object);
                }
            }
        });
    }


    public void accelerateLoginPage(final int timeOut) {
        // Called by checkEnv; it preloads the login page and reports the carrier to Dart through
        // serverProvider events.
        mPhoneNumberAuthHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {

            @Override
            public void onTokenSuccess(final String vendor) {
                // As in accelerateVerify, a null activity means no event is sent and the slogan is
                // left unchanged.
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.logE(TAG, "accelerateLoginPage：" + vendor);
                            try {
                                if (mChannel != null) {
                                    JSONObject object = new JSONObject();
                                    object.put("code", "500000");
                                    object.put("ISP", vendor);
                                    object.put("message", "获取运营商成功");
                                    mChannel.invokeMethod(ArgumentStaticMap.INVOKE_METHOD_ISP, object);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String isp;
                            // Same carrier mapping as above; for example CTCC becomes 中国电信.
                            switch (vendor) {
                                case "CMCC":
                                    isp = "中国移动";
                                    break;

                                case "CUCC":
                                    isp = "中国联通";
                                    break;
                                case "CTCC":
                                    isp = "中国电信";
                                    break;
                                default:
                                    isp = "网络供应商";
                                    break;
                            }
                            authUIConfigBuilder.setSloganText("认证服务由" + isp + "提供");
                            // Rebuilding from the shared builder also keeps any privacy settings
                            // already applied.
                            mPhoneNumberAuthHelper.setAuthUIConfig(authUIConfigBuilder.create());
                        }
                    });
                }
            }

            @Override
            public void onTokenFailed(final String vendor, final String errorMsg) {
                // On failure, Dart gets code 500001 and ISP "unknown"; the slogan is not updated.
                LogUtil.logE(TAG, "accelerateLoginPage：" + vendor + "， " + errorMsg);
                if (mChannel != null) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", "500001");
                        object.put("ISP", "unknown");
                        object.put("message", "获取运营商失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mChannel.invokeMethod(ArgumentStaticMap.INVOKE_METHOD_ISP, object);
                }
            }
        });
    }
}
