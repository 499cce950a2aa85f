/*
 * Drives the push and pay plugin over its method channel and checks both what Dart hears back and
 * the account the push stub keeps. Init has to come before attaching to the engine and the
 * activity. Bind, unbind, pay and auth then run in that order, each answer reaching Dart as a call
 * back on the channel.
 */
package com.quavator.tp.ali_plugin;

import android.os.Build;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.quavator.PluginTestBase;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** AliPlugin in a Flutter engine, through its channel: push account binding, Alipay pay and auth. */
public class PluginAliTest extends PluginTestBase {
    private static final String CHANNEL = "john_tp.gitee.com/ali_plugin";

    @Test
    public void bindsThePushAccountAndHandsAlipayAnswersToDart() {
        AliPlugin.init(app, "333890001", "b6b7eafb77329f7c947aa6125547cad2");     // the host application's onCreate
        AliPlugin plugin = new AliPlugin();
        plugin.onAttachedToEngine(binding);
        plugin.onAttachedToActivity(() -> activity);

        assertEquals("Android " + Build.VERSION.RELEASE, send(CHANNEL, "getPlatformVersion", null));
        // not registered yet: the plugin registers the device first, tells Dart its id, then binds
        send(CHANNEL, "bindAccount", "13800000001");
        assertEquals("13800000001", heard("onBindSuccess"));
        // The stub's register makes a device id once and keeps it in shared preferences, so
        // getDeviceId has to return the same id Dart was told.
        String deviceId = (String) heard("setDeviceId");
        assertNotNull(deviceId);
        assertEquals(deviceId, send(CHANNEL, "getDeviceId", null));
        // boundAccount reads the stub's own field, so this shows the bind reached the push service
        // and not only Dart.
        assertEquals("13800000001", PushServiceFactory.boundAccount());
        heard.clear();
        send(CHANNEL, "bindAccount", "13800000001");                            // already bound: nothing to do
        // Running the main looper lets any posted push callback fire, and nothing being heard
        // shows the second bind sent no answer to Dart.
        idle();
        assertEquals(0, heard.size());

        send(CHANNEL, "unBindAccount", null);
        heard("unBindSuccess");
        // The stub's unbind clears the account before answering, so none is bound afterwards.
        assertNull(PushServiceFactory.boundAccount());

        send(CHANNEL, "payOrder", "app_id=2021000000000001&biz_content=%7B%22out_trade_no%22%3A%22QV12A20240101120000%22"
                + "%2C%22total_amount%22%3A%2235.00%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%7D&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0&sign=c2lnbmF0dXJl");
        Map<?, ?> pay = (Map<?, ?>) heard("payCallBack");
        assertNotEquals("no payment completes here", "9000", pay.get("resultStatus"));
        // Even an unsuccessful payment answer carries a non-empty memo.
        assertFalse(((String) pay.get("memo")).isEmpty());
        send(CHANNEL, "toAuth", "apiname=com.alipay.account.auth&app_id=2021000000000001&method=alipay.open.auth.sdk.code.get"
                + "&pid=2088000000000001&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&sign=c2lnbmF0dXJl");
        assertNotNull(((Map<?, ?>) heard("authCallBack")).get("resultStatus"));

        // An unknown method answers not-implemented.
        assertEquals(NOT_IMPLEMENTED, send(CHANNEL, "shareToWeChat", null));
    }
}
