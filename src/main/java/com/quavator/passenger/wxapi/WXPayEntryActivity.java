/*
 * Receives the result of a WeChat payment and passes it on as an in-app broadcast. onCreate and
 * onNewIntent hand each incoming intent to the SDK, which calls onReq or onResp. Every path ends
 * in finish, so the activity never stays on screen. registerPayReceiver is the matching way for
 * waiting pages to listen for ACTION_PAY_RESPONSE.
 */
package com.quavator.passenger.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.quavator.passenger.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付完成后回到这里。支付结果以广播 WEIXIN_PAY_RESPONSE 发给正在等待的
 * 页面（OrderDetailsActivity、TravelActivity 注册的接收器），extra "errCode"（0 成功，-2 取消，
 * 其他为失败码）和 "errStr"，然后关闭本页。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Waiting pages must filter on this exact action string to receive the result.
     */
    public static final String ACTION_PAY_RESPONSE = "com.quavator.passenger.WEIXIN_PAY_RESPONSE";

    private IWXAPI api;

    /**
     * Registers a page's receiver for the pay result, which only this app sends: not exported (before
     * Android 13, a sender must hold the app's own signature permission).
     */
    public static void registerPayReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, "com.quavator.passenger.permission.PAY_RESPONSE", null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created once per activity instance and reused by onNewIntent.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        // Not a WeChat callback intent: nothing to report.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when the running instance is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat are not handled here; the page only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are broadcast; other response types just close the page.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(ACTION_PAY_RESPONSE);
            intent.putExtra("errCode", resp.errCode);
            intent.putExtra("errStr", resp.errStr);
            sendBroadcast(intent);
        }
        finish();
    }
}
