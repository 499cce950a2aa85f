/*
 * Connects the Flutter channel "ali_log" to AliLogManager for both plugin embeddings.
 * postDartError and postHttpLog forward map arguments to the manager's static posts and always
 * reply with success(null). Nothing here calls AliLogManager.init, so posts are dropped until init
 * has run.
 */
package com.quavator.tp.ali_log;

import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class AliLogPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "ali_log");
    channel.setMethodCallHandler(this);
  }

  // Plugin registration for the legacy embedding.
  public static void registerWith(PluginRegistry.Registrar registrar) {

    // The legacy path uses a new plugin instance and keeps the channel only in this local
    // variable.
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "ali_log");
    channel.setMethodCallHandler(new AliLogPlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    }else if(call.method.equals("postDartError")){
      if(call.arguments != null && call.arguments instanceof Map){
        Map data = (Map)call.arguments;
        // Both keys must be present; the values are cast to String, so a non-string value throws
        // ClassCastException.
        if(data.containsKey("error") && data.containsKey("stack")){
          postDartError((String) data.get("error"),(String) data.get("stack"));
        }
      }
      // Success is reported even when the arguments were not a map or nothing was logged.
      result.success(null);
    }else if(call.method.equals("postHttpLog")){
      if(call.arguments != null && call.arguments instanceof Map) {
        Map data = (Map) call.arguments;
        // The Dart keys paramsJson and responseJson become the params and response fields; a
        // missing key passes null.
        AliLogManager.postHttpLog((String)data.get("url"), (String)data.get("paramsJson"), (String)data.get("responseJson"));
      }
      result.success(null);
    }
    else {
      result.notImplemented();
    }
  }

  private void postDartError(String error,String stack){
    AliLogManager.postDartError(error,stack);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Clearing the handler stops further calls from reaching this instance after detach.
    channel.setMethodCallHandler(null);
  }

}
