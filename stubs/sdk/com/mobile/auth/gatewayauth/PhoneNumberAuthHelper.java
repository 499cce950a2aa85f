// Stand-in for the Aliyun phone-number auth SDK's com.mobile.auth.gatewayauth.PhoneNumberAuthHelper:
// one-tap sign-in with the number of the SIM, which needs the carrier's gateway over the cellular
// network. There is none here, so every request fails, as the SDK answers on a device without it:
// the reason is "no SIM" (code 600007) when the device reports no ready SIM, else "cellular network
// unavailable" (code 600008). checkEnvAvailable answers onTokenFailed of the auth listener with that;
// accelerateLoginPage / accelerateVerify answer onTokenFailed(vendor, json) of their listener;
// getLoginToken answers the auth listener's onTokenFailed with code 600011 ("获取token失败") and the
// reason. Answers are JSON {"code": ..., "msg": ...} (TokenRet.fromJson reads them), delivered on the
// main looper to the auth listener set at that time (none after setAuthListener(null)). No login page
// is ever shown, so hideLoginLoading / quitLoginPage have nothing to close and the UI config and click
// listener are only kept.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    static final String CODE_NO_SIM = "600007";
    static final String CODE_NO_CELLULAR = "600008";
    static final String CODE_GET_TOKEN_FAILED = "600011";

    private static PhoneNumberAuthHelper instance;

    private Context context;
    private TokenResultListener authListener;
    private String authSDKInfo;
    private AuthUIConfig authUIConfig;
    private AuthUIControlClickListener uiClickListener;

    private PhoneNumberAuthHelper() {
    }

    /** One helper per process; each call sets its context and auth listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.context = context.getApplicationContext();
        instance.authListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void checkEnvAvailable(int serviceType) {
        String[] reason = carrierFailure();
        final String ret = failure(reason[0], reason[1]);
        post(new Runnable() {
            @Override
            public void run() {
                if (authListener != null) {
                    authListener.onTokenFailed(ret);
                }
            }
        });
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        preLogin(listener);
    }

    public void accelerateVerify(int timeout, PreLoginResultListener listener) {
        preLogin(listener);
    }

    public void getLoginToken(Context context, int timeout) {
        final String ret = failure(CODE_GET_TOKEN_FAILED, "获取token失败：" + carrierFailure()[1]);
        post(new Runnable() {
            @Override
            public void run() {
                if (authListener != null) {
                    authListener.onTokenFailed(ret);
                }
            }
        });
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    private void preLogin(final PreLoginResultListener listener) {
        final String vendor = vendor();
        String[] reason = carrierFailure();
        final String ret = failure(reason[0], reason[1]);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(vendor, ret);
            }
        });
    }

    /** Code and message of why the carrier cannot be reached: no ready SIM, or no cellular network. */
    private String[] carrierFailure() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return new String[]{CODE_NO_SIM, "未检测到sim卡"};
        }
        return new String[]{CODE_NO_CELLULAR, "蜂窝网络不可用"};
    }

    /** The SIM's operator name, empty without a SIM. */
    private String vendor() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony == null ? null : telephony.getSimOperatorName();
        return name == null ? "" : name;
    }

    private static String failure(String code, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
