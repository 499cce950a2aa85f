/*
 * Bridges a Flutter method channel to the Alibaba cloud push SDK and to the Alipay auth and pay
 * SDKs. The static init stores the app keys once and initializes the push service. The first
 * bindAccount registers the device, and that registration callback sends the device id to Dart and
 * then binds the pending account. Push and registration state is static and shared, while the
 * engine-attached instance, reached through _instance, owns the channel used for every callback.
 * Auth and payment calls run on a thread pool and send their result maps back to Dart as channel
 * method calls on the UI thread.
 */
package com.quavator.tp.ali_plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.quavator.tp.ali_plugin.log.Dlog;
import com.quavator.tp.ali_plugin.utils.GlobalThreadManager;
import com.quavator.tp.ali_plugin.utils.NotificationUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/** AliPlugin */
public class AliPlugin implements ActivityAware, FlutterPlugin, MethodChannel.MethodCallHandler {
  public static final String TAG = "AliPlugin";
  private MethodChannel channel;
  /**
   * Set only by onAttachedToEngine; static callbacks and onAliOnMessage reach Dart through it and
   * do nothing while it is null.
   */
  private static AliPlugin _instance;

  static String appKey;
  static String secretKey;
  /**
   * Becomes true only in the register success callback; while it is false, bindAccount starts
   * registration instead of binding.
   */
  private static boolean registed;
  static CloudPushService pushService;
  /**
   * Account confirmed by the last successful bind, used to skip a repeated bind of the same
   * account.
   */
  private String bindedAccount;
  /**
   * Most recently requested account, kept so the registration callback can bind it once the device
   * is registered; unBindAccount clears it.
   */
  private String userAccount;
  static Application application;
  static String deviceId;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // Recorded so static push callbacks can find the channel of the engine-attached plugin.
    _instance = this;
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "john_tp.gitee.com/ali_plugin");
    channel.setMethodCallHandler(this);
  }

  // Registration for pre-Flutter-1.12 Android projects.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    MethodChannel channel = new MethodChannel(registrar.messenger(), "ali_plugin");
    AliPlugin plugin = new AliPlugin();
    plugin.channel = channel;
    channel.setMethodCallHandler(plugin);
  }

  private static void init(Application applicationContext) {
    init(applicationContext, appKey, secretKey);
  }

  /**
   * Only the first call, made while appKey is still null, sets up the thread manager, the
   * notification channels and the stored keys; later calls keep the first keys but still re-run
   * initPush. A null context stops before push initialization.
   */
  public static void init(final Application applicationContext, final String appKey, final String appSecret) {
    application = applicationContext;
    if (AliPlugin.appKey == null) {
      GlobalThreadManager.init(application);
      GlobalThreadManager.runInThreadPool(new Runnable() {
        @Override
        public void run() {
          NotificationUtil.init(applicationContext);
        }
      });

      AliPlugin.appKey = appKey;
      AliPlugin.secretKey = appSecret;
    }

    if (applicationContext == null) {
      Dlog.e(TAG, "---initCloudChannel.error: applicationContext is null");
      return;
    }
    initPush();
  }

  private static void initPush() {
    Dlog.e(TAG, "---initCloudChannel-initPush");
    // Builds the SDK configuration from the static application and keys, so init must have set
    // them first.
    PushServiceFactory.init(new PushInitConfig.Builder()
        .application(application)
        .appKey(appKey)
        .appSecret(secretKey)
        .build());
    pushService = PushServiceFactory.getCloudPushService();
  }

  /**
   * Needs pushService from initPush. On success it stores the device id, sends it to Dart as
   * setDeviceId and binds any account that was requested before registration finished.
   */
  private static void registerService() {
    Dlog.e(TAG, "---initCloudChannel-registerService");
    pushService.register(application, new CommonCallback() {
      @Override
      public void onSuccess(String response) {
        registed = true;
        deviceId = pushService.getDeviceId();
        Dlog.d(TAG, "init cloudchannel success, deviceId:" + deviceId);
        if (_instance != null) {
          _instance.channel.invokeMethod("setDeviceId", deviceId);
          if (_instance.userAccount != null) {
            _instance.bindAccount(_instance.userAccount);
          }
        }
      }

      @Override
      public void onFailed(String errorCode, String errorMessage) {
        Dlog.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
      }
    });
  }

  private static void initCloudChannel(Application applicationContext) {
    init(applicationContext);
  }

  private void bindAccount(final String account) {
    Dlog.d(TAG, "bindAccount: " + account + ", registed: " + registed);
    userAccount = account;
    // Skips the SDK call when the same account is already bound: bindAccount("a") after a
    // successful bind of "a" returns here, while "b" goes on to the SDK.
    if (registed && (bindedAccount != null) && bindedAccount.equals(account)) {
      return;
    }
    if (registed) {
      pushService.bindAccount(account, new CommonCallback() {
        @Override
        public void onSuccess(String s) {
          Dlog.d(TAG, "cloudchannel---bindSuccess:" + s);
          bindedAccount = account;
          channel.invokeMethod("onBindSuccess", account);
        }

        @Override
        public void onFailed(String s, String s1) {
          Dlog.d(TAG, "cloudchannel---bindFailed:" + s + ", s1:" + s1);
          channel.invokeMethod("onBindFailed", s1);
        }
      });
    } else {
      // Not registered yet: the account waits in userAccount and the registration callback binds
      // it, so Dart gets onBindSuccess only after both steps.
      registerService();
    }
  }

  private void unBindAccount() {
    Dlog.d(TAG, "unBindAccount");
    userAccount = null;
    if (registed) {
      pushService.unbindAccount(new CommonCallback() {
        @Override
        public void onSuccess(String s) {
          Dlog.d(TAG, "cloudchannel---unBindSuccess:" + s);
          bindedAccount = null;
          channel.invokeMethod("unBindSuccess", null);
        }

        @Override
        public void onFailed(String s, String s1) {
          Dlog.d(TAG, "cloudchannel---unBindFailed:" + s + ", s1:" + s1);
          channel.invokeMethod("unBindFailed", s1);
        }
      });
    } else {
      // Without registration no unbind call is made; this only re-runs init with the stored keys.
      initCloudChannel(application);
    }
  }

  /**
   * Entry point for push messages from outside the plugin. The event is always posted on the
   * default EventBus, and it is also forwarded to Dart under the given method name when an
   * attached instance exists.
   */
  public static void onAliOnMessage(String method, String args) {
    EventBus.getDefault().post(new AliMessageEvent(method, args));
    if (_instance != null) {
      _instance._onAliOnMessage(method, args);
    }
  }

  private void _onAliOnMessage(String method, Object args) {
    Dlog.d(TAG, "AliPlugin._onAliOnMessage-channel:" + channel);
    if (channel != null) {
      channel.invokeMethod(method, args);
    }
  }

  private Activity activity;
  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // Bind, unbind, auth and pay report their outcome through later channel method calls rather
    // than through result.
    switch (call.method) {
      case "getPlatformVersion":
        result.success("Android " + android.os.Build.VERSION.RELEASE);
        break;
      case "bindAccount":
        // Only a String argument starts a bind; any other argument is dropped.
        if (call.arguments instanceof String) {
          this.bindAccount((String)call.arguments);
        }
        break;
      case "unBindAccount":
        this.unBindAccount();
        break;
      case "toAuth":
        this.toAuth((String) call.arguments, result);
        break;
      case "payOrder":
        this.payOrder((String) call.arguments, result);
        break;
      case "getDeviceId":
        // Null until registerService has succeeded once.
        result.success(deviceId);
        break;
      default:
        result.notImplemented();
    }
  }

  private void toAuth(String arguments, MethodChannel.Result result) {
    // Built on the current activity, so onAttachedToActivity must have run first.
    AuthTask authTask = new AuthTask(activity);
    GlobalThreadManager.runInThreadPool(
        new Runnable() {
          @Override
          public void run() {
            // authV2 blocks until the flow ends, which is why it runs on the pool; the map is then
            // sent from the UI thread, where Flutter channel calls must be made.
            final Map<String, String> map = authTask.authV2(arguments, true);
            GlobalThreadManager.runInUiThread(new Runnable() {
              @Override
              public void run() {
                channel.invokeMethod("authCallBack", map);
              }
            });
          }
        }
    );
  }

  private void payOrder(final String orderInfo, MethodChannel.Result result) {
    PayTask alipay = new PayTask(activity);
    GlobalThreadManager.runInThreadPool(
        new Runnable() {
          @Override
          public void run() {
            // payV2 blocks in the same way as authV2; its result map goes to Dart as payCallBack
            // from the UI thread.
            final Map<String, String> map = alipay.payV2(orderInfo, true);
            GlobalThreadManager.runInUiThread(new Runnable() {
              @Override
              public void run() {
                channel.invokeMethod("payCallBack", map);
              }
            });
          }
        }
    );
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // Keeps the activity for AuthTask and PayTask and refreshes the shared application reference.
    activity = binding.getActivity();
    if (activity != null) {
      application = activity.getApplication();
      GlobalThreadManager.init(application);
    }
  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    activity = binding.getActivity();
    if (activity != null) {
      application = activity.getApplication();
    }
  }

  /**
   * The activity is left in place here, and onReattachedToActivityForConfigChanges replaces it.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }
}
