/*
 * Drives three Flutter plugin channels from a Robolectric test by playing both the host
 * application and the Dart side. It first initialises push and logging, then builds an activity
 * and an engine. The engine's Dart listener records the name of every method the plugins call back
 * into `heard` and answers each call with success(null). The plugins are attached to that engine
 * and also registered on a second engine through a hand-built v1 Registrar. Each channel's methods
 * are then sent in order through send, and every answer is printed. waitFor pauses where a later
 * call needs an earlier callback first, and `heard` is the only state shared between the listener
 * and waitFor.
 */
package com.quavator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.quavator.influency.phone_verify_plugin.PhoneNumVerifyHandler;
import com.quavator.tp.ali_log.AliLogConfig;
import com.quavator.tp.ali_log.AliLogManager;
import com.quavator.tp.ali_log.AliLogPlugin;
import com.quavator.tp.ali_plugin.AliPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * The Flutter plugin classes in their host: Flutter's part and no more. The host application initialises push and
 * the log (AliPlugin.init, AliLogManager.init, as its onCreate is meant to), a Flutter activity's engine attaches
 * the plugins (onAttachedToEngine / onAttachedToActivity, an old v1 host's registerWith, the phone-verify plugin's
 * startListening), and the Dart side sends each channel method with real arguments. Everything that comes back to
 * Dart (results and the plugins' invokeMethod calls) is printed.
 * Run: mvn -q test -Dtest=FlutterHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostExample {
    /**
     * Used both as the printed section header and as the channel name the v2 plugin answers on.
     */
    private static final String ALI = "john_tp.gitee.com/ali_plugin";
    private static final String LOG = "ali_log";
    /**
     * Taken from the handler's own constant, so the calls go to the name the handler listens on.
     */
    private static final String VERIFY = PhoneNumVerifyHandler.CHANNEL;
    /**
     * Synchronized because entries are added from the Dart listener while waitFor scans the list
     * with contains.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host application's onCreate
        AliPlugin.init(app, "333890001", "b6b7eafb77329f7c947aa6125547cad2");
        AliLogConfig log = new AliLogConfig();
        log.project = "quavator-app";
        log.endpoint = "cn-hangzhou.log.aliyuncs.com";
        log.logStore = "flutter";
        log.AK = "LTAI5tExampleKeyId";
        log.SK = "ExampleKeySecret";
        log.uuid = "8f3e2b1a-host";
        log.apiEnv = "test";
        log.terminal = "android";
        log.context = app;
        log.appName = "quavator";
        // The project and logStore set above reappear as the directory and file name read back
        // after flush.
        AliLogManager.init(log);

        // the Flutter activity and its engine; the Dart side answers every call the plugins make
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(activity);
        DartExecutor dart = engine.getDartExecutor();
        // Replying success(null) to every call gives plugins that wait on a Dart result an answer;
        // without it their callbacks would stay pending.
        dart.setDartMethodCallListener((channel, call, reply) -> {
            heard.add(call.method);
            System.out.println("  Dart <- " + channel + " " + call.method + "(" + call.arguments + ")");
            reply.success(null);
        });
        // One binding serves both plugins, so they share this engine's messenger.
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(app, engine);
        AliPlugin aliPlugin = new AliPlugin();
        aliPlugin.onAttachedToEngine(binding);
        aliPlugin.onAttachedToActivity(() -> activity);
        new AliLogPlugin().onAttachedToEngine(binding);
        PhoneNumVerifyHandler verify = new PhoneNumVerifyHandler(app, activity);
        // The verify handler listens directly on the same executor that send uses.
        verify.startListening(dart);
        // an old (v1) host registers the same plugins on its own engine
        DartExecutor oldDart = new FlutterEngine(activity).getDartExecutor();
        PluginRegistry.Registrar registrar = registrar(activity, oldDart);
        AliPlugin.registerWith(registrar);
        AliLogPlugin.registerWith(registrar);

        System.out.println("== " + ALI);
        send(dart, ALI, "getPlatformVersion", null);
        send(dart, ALI, "getDeviceId", null);
        send(dart, ALI, "bindAccount", "13800000001");
        // The second getDeviceId is only sent once the bind callback has reached Dart, so it
        // reflects the bound state.
        waitFor("onBindSuccess");
        send(dart, ALI, "getDeviceId", null);
        send(dart, ALI, "unBindAccount", null);
        waitFor("unBindSuccess");
        send(dart, ALI, "toAuth", "apiname=com.alipay.account.auth&app_id=2021000000000001&app_name=mc"
                + "&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get"
                + "&pid=2088000000000001&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2"
                + "&target_id=20240101120000001&sign=c2lnbmF0dXJl");
        waitFor("authCallBack");
        // the device has been up longer than the Alipay SDK's window between two calls
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        send(dart, ALI, "payOrder", "app_id=2021000000000001&biz_content=%7B%22out_trade_no%22%3A%22QV12A20240101120000"
                + "%22%2C%22total_amount%22%3A%2235.00%22%2C%22subject%22%3A%22%E5%87%BA%E7%A7%9F%E8%BD%A6%E8%AE%A2%E5%8D%95"
                + "12%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%7D&charset=utf-8&format=json"
                + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=2024-01-01+12%3A00%3A00&version=1.0&sign=c2lnbmF0dXJl");
        waitFor("payCallBack");
        send(dart, ALI, "shareToWeChat", null);
        // The v1 registration answers on "ali_plugin", not on ALI.
        send(oldDart, "ali_plugin", "getPlatformVersion", null);

        System.out.println("== " + LOG);
        send(dart, LOG, "getPlatformVersion", null);
        send(dart, LOG, "postDartError", map("error", "NoSuchMethodError: The getter 'id' was called on null.",
                "stack", "#0      OrderPage.build (package:quavator/order_page.dart:42:18)"));
        send(dart, LOG, "postHttpLog", map("url", "https://api.example.com/order/detail", "paramsJson", "{\"orderId\":12}",
                "responseJson", "{\"status\":500,\"message\":\"server error\"}"));
        send(dart, LOG, "flush", null);
        send(oldDart, LOG, "getPlatformVersion", null);
        // Read only after flush, so the lines just posted are expected to be on disk.
        File file = new File(app.getFilesDir(), "sls/quavator-app/flutter.log");
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            System.out.println("  log written: " + line);
        }

        System.out.println("== " + VERIFY);
        send(dart, VERIFY, "getPlatformVersion", null);
        send(dart, VERIFY, "initSdk", map("authKey", "Xk2HpTbQ0example+authKey/base64=="));
        send(dart, VERIFY, "setPrivacy", map("userIssueName", "《用户协议》", "userIssueUrl", "https://example.com/user.html",
                "privacyIssueName", "《隐私政策》", "privacyIssueUrl", "https://example.com/privacy.html"));
        send(dart, VERIFY, "checkEnv", null);
        // login is only sent after checkEnv's result has come back as the serverProvider call.
        waitFor("serverProvider");
        send(dart, VERIFY, "login", null);
        waitFor("loginToken");
        send(dart, VERIFY, "quitLogin", null);
        send(dart, VERIFY, "getPhoneNumber", null);
    }

    /** The Dart side calls a method on a channel; prints what the plugin answers. */
    private static void send(DartExecutor dart, String channel, String method, Object args) {
        // A one-element array lets the anonymous Result write the answer; it stays "(no answer)"
        // if nothing replies before the print below.
        String[] answer = {"(no answer)"};
        dart.sendMethodCall(channel, new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = "success(" + result + ")";
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error(" + code + ", " + message + ")";
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        // Prints whatever reply had arrived by this point; a reply that comes later still updates
        // answer[0] but is never printed.
        System.out.println("Dart -> " + channel + " " + method + "(" + args + "): " + answer[0]);
        // Runs work the call posted to the main thread, so its callbacks can progress before the
        // next send.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the plugins have called that method on the Dart side. */
    private void waitFor(String method) throws InterruptedException {
        // Fifteen seconds of wall-clock time, not looper time, because callbacks can come from
        // background threads that need real time to run.
        long end = System.currentTimeMillis() + 15000;
        while (!heard.contains(method) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The sleep gives those threads time to post work that the next idle then runs.
            Thread.sleep(20);
        }
        // A miss is only printed, not failed, so the rest of the script still runs.
        if (!heard.contains(method)) System.out.println("  (Dart never heard " + method + ")");
    }

    /**
     * Builds a map from alternating keys and values, e.g. map("a", 1, "b", 2) gives {a=1, b=2}. An
     * odd count throws at kv[i + 1], a non-String key throws ClassCastException, and a repeated
     * key keeps its last value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * A v1 Registrar over the given activity and messenger, used so registerWith can attach to the
     * old engine.
     */
    private static PluginRegistry.Registrar registrar(Activity activity, BinaryMessenger messenger) {
        return new PluginRegistry.Registrar() {
            @Override
            public Activity activity() {
                return activity;
            }

            @Override
            public Context context() {
                // Hands out the application context, not the activity itself.
                return activity.getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return messenger;
            }
        };
    }
}
