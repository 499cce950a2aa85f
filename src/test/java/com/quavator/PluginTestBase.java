package com.quavator;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Shared part of the Flutter plugin tests: a Flutter activity's engine, and its Dart side as the host plays it
 * (sends method calls, keeps the answers and the calls that the plugins make to Dart).
 */
public abstract class PluginTestBase extends AppTestBase {
    protected static final Object NOT_IMPLEMENTED = "notImplemented";
    protected static final Object NO_ANSWER = "no answer";

    protected Application app;
    protected Activity activity;
    protected FlutterEngine engine;
    protected DartExecutor dart;
    protected FlutterPlugin.FlutterPluginBinding binding;
    /** The calls the plugins made to the Dart side, in order. */
    protected final List<MethodCall> heard = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void flutterActivity() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new FlutterEngine(activity);
        dart = engine.getDartExecutor();
        dart.setDartMethodCallListener((channel, call, reply) -> {
            heard.add(call);
            reply.success(null);
        });
        binding = new FlutterPlugin.FlutterPluginBinding(app, engine);
    }

    /** The Dart side calls a method: the plugin's answer (a success value, NOT_IMPLEMENTED, or NO_ANSWER). */
    protected Object send(String channel, String method, Object args) {
        Object[] answer = {NO_ANSWER};
        dart.sendMethodCall(channel, new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = new AssertionError("error " + code + ": " + message);
            }

            @Override
            public void notImplemented() {
                answer[0] = NOT_IMPLEMENTED;
            }
        });
        if (answer[0] instanceof AssertionError) throw (AssertionError) answer[0];
        return answer[0];
    }

    /** Runs the main looper until the plugin has called that method on the Dart side; its arguments. */
    protected Object heard(String method) {
        MethodCall[] found = new MethodCall[1];
        idleUntil(() -> {
            synchronized (heard) {
                for (MethodCall c : heard) {
                    if (c.method.equals(method)) found[0] = c;
                }
            }
            return found[0] != null;
        });
        return found[0].arguments;
    }
}
