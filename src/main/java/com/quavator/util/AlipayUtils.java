package com.quavator.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.quavator.fycommon.base.SuperActivity;
import com.quavator.passenger.R;

import org.json.JSONObject;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AlipayUtils {

    /**
     * Shows the waiting dialog, pays orderInfo (the signed order string from the server) with the
     * Alipay SDK on a background thread, and hands the SDK's result map back on the main thread as
     * JSON (resultStatus, result, memo) under R.id.alipay_order_pay, which reaches the activity's
     * showData.
     */
    public static void payMoney(final Activity activity, final String orderInfo, final SuperActivity.MyCallback callback) {
        callback.onRequest();
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                GlobalThreadManager.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(R.id.alipay_order_pay, new JSONObject(result).toString());
                    }
                });
            }
        });
    }
}
