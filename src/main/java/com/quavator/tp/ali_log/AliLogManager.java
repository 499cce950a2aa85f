/*
 * Sends app logs to Aliyun Log Service through one shared manager instance. The static calls
 * (init, the setters, postDartError, postHttpLog) all act on the static configData and the single
 * instance; init must run first, or posts are silently dropped and the setters do nothing. Each
 * put method builds its own LogProducerClient the first time it is used, with its own topic and
 * source, from getDefaultConfig. It then fills a Log with device and app fields from putPhoneInfo,
 * adds the payload, and queues it. If config or client creation fails, that log is dropped, and
 * the next call tries to build the client again.
 */
package com.quavator.tp.ali_log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.quavator.tp.ali_log.utils.DartError;
import com.quavator.tp.ali_log.utils.Dlog;

public class AliLogManager {
	private static final String TAG = "AliLogManager";
	private Context mContext;

	private static AliLogConfig configData;

	/**
	 * Switch read by the Dlog helpers; it stays false unless setLogOpen is called.
	 */
	private static boolean logOpen = false;

	public static boolean isLogOpen() {
		return logOpen;
	}

	public static void setLogOpen(boolean logOpen) {
		AliLogManager.logOpen = logOpen;
	}


	/**
	 * Every call replaces configData, so later logs use the newest endpoint, keys and fields. The
	 * instance, and so mContext, is still built only from the first call's config. The
	 * check-lock-check on the volatile sSliLogManager creates it at most once.
	 */
	public static AliLogManager init(AliLogConfig configData){
		AliLogManager.configData =configData;

		if (sAliLogManager == null) {
			synchronized(AliLogManager.class) {
				if (sAliLogManager == null) {
					sAliLogManager = new AliLogManager(configData);
				}
			}
		}
		return sAliLogManager;
	}

	/**
	 * putPhoneInfo reads configData each time a log is built, so the new value shows up on logs
	 * built afterwards; before init the value is discarded.
	 */
	public static void setUUid(String uuid){
		if(configData != null)
			configData.uuid = uuid;
	}

	public static void setUserId(String userId){
		if(configData != null)
			configData.userId = userId;
	}

	/**
	 * The error and stack are wrapped in a DartError so getErrorLog can treat them like any
	 * Throwable; nothing happens before init.
	 */
	public static void postDartError(String error, String stack){
		if(sAliLogManager != null) {
			DartError dartError = new DartError(error, stack);
			sAliLogManager.putDartErrorLog(dartError);
		}
	}

	public static void postHttpLog(String url,String params, String response){
		Dlog.e(TAG,"postHttpLog - sAliLogManager:"+sAliLogManager);
		if(sAliLogManager != null){
			sAliLogManager.putHttpLog(url,params, response);
		}
	}

	private static volatile AliLogManager sAliLogManager = null;
	/**
	 * Each client stays null until its put method first builds it; the three clients share no
	 * state except configData.
	 */
	LogProducerClient logClientCrash, logClientRequestFailed, logClientDartError;

	private AliLogManager(AliLogConfig configData){
		mContext = configData.context;
	}

	/**
	 * Returns a fresh config for each client, or null if the library throws; callers then skip
	 * creating that client. Sizes work out to 1024*1024 = 1,048,576 bytes per packet and
	 * 64*1024*1024 = 67,108,864 bytes of send buffer.
	 */
	private LogProducerConfig getDefaultConfig() {
		try {
			LogProducerConfig config = new LogProducerConfig(mContext, configData.endpoint, configData.project, configData.logStore);
			config.setAccessKeyId(configData.AK);
			config.setAccessKeySecret(configData.SK);
			/* config for send thread */
			config.setConnectTimeoutSec(15000);/* set connect timeout */
			/* config for send thread */
			config.setPacketLogBytes(1024* 1024);
			config.setPacketLogCount(1024);
			config.setPacketTimeout(3000);/* set timeout */
			/* config for send buffer */
			config.setMaxBufferLimit(64 * 1024 *1024);
			/* config for send thread */
			config.setSendThreadCount(1);
			/* config for size-based file rotation */
			config.setPersistentMaxFileSize(1024 * 1024 /* bytes */);
			/* config for max file count*/
			config.setPersistentMaxFileCount(10 /* count */);
			/* config for local storage */
			config.setPersistentMaxLogCount(64 * 1024 /* count */);
			config.setPersistent(0);
			/* provide file path to enable local cache */
			config.setPersistentFilePath(mContext.getFilesDir() + "/log.dat");
			/* if force flush in real time */
			config.setPersistentForceFlush(1);
			return config;
		} catch (LogProducerException e) {
			Dlog.e(TAG,e.getMessage());
			return null;
		}
	}

	private void putHttpLog(String url,String params, String response) {
		Dlog.e(TAG,"putHttpLog -url:"+url);
		Log log = new Log();
		try {
			// If the package lookup throws, the config fields added before it stay in the log, but
			// app_version, os_version, vendor, model and cpu_abi are missing.
			putPhoneInfo(log);
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		log.putContent("url",url);
		log.putContent("params",params);
		log.putContent("response",response);
		// Topic Request_Failed with source android; if construction throws, the field stays null
		// and this log is not queued.
		if (logClientRequestFailed == null) {
			LogProducerConfig config =getDefaultConfig();
			if (config != null) {
				config.setTopic("Request_Failed");
				config.setSource("android");
				try {
					logClientRequestFailed = new LogProducerClient(config, new LogProducerCallback() {
						public void onCall(int respCode, String errorMsg, String logByteSize, int compressedBytes, int logCount) {
							android.util.Log.d("LogProducerCallback", String.format("%s %s %s %s %s", LogProducerResult.fromInt(respCode), errorMsg, logByteSize,compressedBytes, logCount));
						}
					});
				} catch (LogProducerException e) {
					e.printStackTrace();
				}
			}
		}
		if (logClientRequestFailed != null) {
			logClientRequestFailed.addLog(log);
		}
	}

	/**
	 * Builds the dartError client before building the log, so a failed client still costs the log
	 * construction but queues nothing.
	 */
	public void putDartErrorLog(Throwable e) {
		if (logClientDartError == null) {
			LogProducerConfig config =getDefaultConfig();
			if (config != null) {
				config.setTopic("dartError");
				config.setSource("dart");
				try {
					logClientDartError = new LogProducerClient(config, new LogProducerCallback() {
						public void onCall(int respCode, String errorMsg, String logByteSize, int compressedBytes, int logCount) {
							android.util.Log.d("LogProducerCallback", String.format("%s %s %s %s %s", LogProducerResult.fromInt(respCode), errorMsg, logByteSize,compressedBytes, logCount));
						}
					});
				} catch (LogProducerException exception) {
					exception.printStackTrace();
				}
			}
		}
		Log errorLog =getErrorLog(e);
		if (logClientDartError != null) {
			logClientDartError.addLog(errorLog);
		}
	}

	/**
	 * Same flow as putDartErrorLog, but it uses a separate client with topic crash_log and source
	 * android.
	 */
	public void putErrorLog(Throwable e) {
		if (logClientCrash == null) {
			LogProducerConfig config =getDefaultConfig();
			if (config != null) {
				config.setTopic("crash_log");
				config.setSource("android");
				try {
					logClientCrash = new LogProducerClient(config, new LogProducerCallback() {
						public void onCall(int respCode, String errorMsg, String logByteSize, int compressedBytes, int logCount){
							android.util.Log.d("LogProducerCallback", String.format("%s %s %s %s %s",LogProducerResult.fromInt(respCode), errorMsg,logByteSize, compressedBytes, logCount));
						}
					});
				} catch (LogProducerException exception) {
					exception.printStackTrace();
				}
			}
		}
		Log errorLog =getErrorLog(e);
		if (logClientCrash != null) {
			logClientCrash.addLog(errorLog);
		}
	}

	/**
	 * For a DartError, the Dart stack is only in the message; getStackTrace holds the Java frames
	 * where the DartError was constructed.
	 */
	private Log getErrorLog(Throwable e){
		Dlog.d(TAG,"putErrorLog");
		Log log = new Log();
		try {
			putPhoneInfo(log);
		}catch (PackageManager.NameNotFoundException exception){
			exception.printStackTrace();
		}
		// String concatenation turns a null message into "null", e.g.
		// "java.lang.IllegalStateException:null".
		log.putContent("error",e.getClass().getName() + ":" + e.getMessage());
		e.printStackTrace();
		StackTraceElement[] stackTrace = e.getStackTrace();
		if(stackTrace !=null && stackTrace.length > 0){
			StringBuilder builder = new StringBuilder();
			for(int i = 0; i < stackTrace.length; i++){
				if(i != 0){
					builder.append("\n");
				}
				// Frames are numbered and joined by newlines, e.g.
				// "#0\tA.b(A.java:10)\n#1\tC.d(C.java:5)".
				builder.append("#")
						.append(i)
						.append("\t")
						.append(stackTrace[i].toString());
			}
			log.putContent("stack_trace", builder.toString());
		}
		return log;
	}

	/**
	 * Relies on configData being set, which holds whenever an instance exists, because only init
	 * creates one. Empty or null config strings are left out of the log.
	 */
	private void putPhoneInfo(Log log)throws PackageManager.NameNotFoundException
	{

		if (configData.uuid != null && !configData.uuid.isEmpty()){
			log.putContent("deviceId", configData.uuid);
		}

		if (configData.apiEnv != null && !configData.apiEnv.isEmpty()){
			log.putContent("api_env", configData.apiEnv);
		}

		if (configData.terminal != null && !configData.terminal.isEmpty()){
			log.putContent("terminal", configData.terminal);
		}

		if (configData.userId != null && !configData.userId.isEmpty()){
			log.putContent("userId", configData.userId);
		}

		PackageInfo packageInfo= mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),PackageManager.GET_ACTIVITIES);
		// Version name and code joined with an underscore, e.g. "1.2.0_12"; os_version follows the
		// same pattern, e.g. "13_33".
		log.putContent("app_version", packageInfo.versionName + "_" + packageInfo.versionCode);
		log.putContent("os_version", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
		log.putContent("vendor", Build.MANUFACTURER);
		log.putContent("model", Build.MODEL);
		// On API 21 and above, non-empty SUPPORTED_ABIS entries are joined with commas, e.g.
		// "arm64-v8a,armeabi-v7a"; older devices report the single CPU_ABI.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
				if(!TextUtils.isEmpty(Build.SUPPORTED_ABIS[i])) {
					if (i != 0) {
						builder.append(",");
					}
					builder.append(Build.SUPPORTED_ABIS[i]);
				}
			}
			log.putContent("cpu_abi", builder.toString());
		}else {
			log.putContent("cpu_abi", Build.CPU_ABI);
		}
	}

	private void init()throws LogProducerException
	{
	}
}
