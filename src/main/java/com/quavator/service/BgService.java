/*
 * Holds a push account name and tag list received through start intents, and keeps a repeating
 * five-minute alarm that restarts this service while an account is held. Each onStartCommand
 * copies account and tags from a CMDS intent, reschedules a one-second main-thread callback, and
 * switches the alarm on or off to match whether the account is empty. initAccountService binds the
 * account and tags with the XG push library, or removes all bound accounts and then stops the
 * service. On destruction with an account held, account and tags are broadcast inside this app's
 * package under the CMDR action.
 */
package com.quavator.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.quavator.util.Dlog;
import com.quavator.util.GlobalThreadManager;
import com.quavator.util.StringUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.concurrent.TimeUnit;

public class BgService extends IntentService {
	public static final String TAG = BgService.class.getSimpleName();
	/**
	 * Action of the alarm's start intent; onStartCommand leaves account and tags unchanged for it
	 * and only re-evaluates the alarm.
	 */
	public static final String ACTION_CHECK_LIFE = "com.quavator.passenger.CHECK";
	public static final String ACTION_UPDATE_ACCOUNT = "com.quavator.passenger.CMDS";
	public static final int CHECK_ACCOUNT = 101;
	/**
	 * Alarm period: 5 minutes, i.e. 300000 ms.
	 */
	private static final long POLL_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);

	private Intent intents = null;
	String[] tags;
	/**
	 * Kept across start commands of one service instance; only a CMDS intent replaces them, and
	 * one without these extras sets them to null, which turns the alarm off.
	 */
	String account;

	public BgService() {
		super(TAG);
	}

	/**
	 * setServiceAlarm and isServiceAlarmOn both build their PendingIntent from this intent with
	 * request code 10001, so they refer to the same alarm.
	 */
	public static Intent newIntent(Context context) {
		Intent i = new Intent(context, BgService.class);
		i.setAction(ACTION_CHECK_LIFE);
		return i;
	}

	/**
	 * ELAPSED_REALTIME alarms do not wake the device, and the first run is due immediately.
	 * Turning off cancels both the alarm and the PendingIntent, so isServiceAlarmOn reports false
	 * afterwards.
	 */
	public static void setServiceAlarm(Context context, boolean isOn) {
		Intent i = newIntent(context);
		PendingIntent pi = PendingIntent.getService(context, 10001, i, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		if (isOn) {
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime(), POLL_INTERVAL_MS, pi);
		} else {
			alarmManager.cancel(pi);
			pi.cancel();
		}
	}

	public static boolean isServiceAlarmOn(Context context) {
		Intent i = newIntent(context);
		// FLAG_NO_CREATE returns null instead of creating one, so a non-null result means a
		// matching PendingIntent still exists.
		PendingIntent pi = PendingIntent.getService(context, 10001, i,
				PendingIntent.FLAG_NO_CREATE);
		return pi != null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Dlog.e(TAG, "---onCreate");
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whoever posts them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable updateAccount = new Runnable() {
		@Override
		public void run() {
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Dlog.e(TAG, "---onStartCommand--flags:" + flags + ", startId:"
				+ startId);
		// A sticky restart after the process is killed delivers a null intent to a fresh instance,
		// so account stays null and the alarm is turned off.
		if (intent != null && ACTION_UPDATE_ACCOUNT.equals(intent.getAction())) {
			account = intent.getStringExtra("account");
			tags = intent.getStringArrayExtra("tags");
		}
		// Removing before posting collapses several starts within one second into a single run one
		// second after the last one.
		mHandler.removeCallbacks(updateAccount);
		mHandler.postDelayed(updateAccount, 1000);

		if (!StringUtils.isEmpty(account)) {
			setServiceAlarm(BgService.this, true);
		} else {
			setServiceAlarm(BgService.this, false);
		}

		return START_STICKY;
	}

	/**
	 * Runs on the shared thread pool and reads account and tags as they are when it runs, not when
	 * it was scheduled.
	 */
	private void initAccountService() {
		GlobalThreadManager.runInThreadPool(new Runnable() {
			@Override
			public void run() {
				if (!StringUtils.isEmpty(account)) {
					// 开启推送
					initXinGe(account, tags);
				} else {
					// 注销推送
					XGPushManager.delAllAccount(BgService.this,
							new XGIOperateCallback() {

								@Override
								public void onSuccess(Object o, int i) {
									Dlog.e(TAG, "---信鸽退出成功--data:" + o);
									// The service stops only after a successful unbind; on failure
									// it keeps running.
									stopSelf();
								}

								@Override
								public void onFail(Object o, int i, String s) {
									Dlog.e(TAG, "---信鸽退出成功--error:" + i
											+ ", msg:" + s);
								}
							});
				}
			}
		});
	}

	/* 开启信鸽推送 */
	private void initXinGe(final String account, final String... tags) {
		// Access id, key and debug flag are set before bindAccount so the bind uses this
		// configuration; tags are applied only after the bind succeeds.
		Dlog.e(TAG, "account:" + account);
		// placeholder push credentials
		XGPushConfig.setAccessId(BgService.this, 0L);
		XGPushConfig.setAccessKey(BgService.this, "YOUR_XG_ACCESS_KEY");
		XGPushConfig.enableDebug(getApplicationContext(), false);

		XGPushManager.bindAccount(getApplicationContext(), account,
				new XGIOperateCallback() {

					@Override
					public void onSuccess(Object data, int flag) {
						Dlog.e(TAG, "---信鸽注册成功--token:" + data);
						// The tags varargs array is null when the CMDS intent carried no tags
						// array.
						if (tags != null && tags.length > 0) {
							for (String tag : tags) {
								XGPushManager.setTag(BgService.this, tag);
								Dlog.e(TAG, "tag:" + tag);
							}
						}
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Dlog.e(TAG, "---信鸽注册失败--msg:" + msg + ":" + errCode);
					}
				});
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
	}

	@Override
	public void onDestroy() {
		if (!StringUtils.isEmpty(account)) {
			intents = new Intent("com.quavator.passenger.CMDR");
			// setPackage limits delivery to receivers in this app.
			intents.setPackage(getPackageName());
			intents.putExtra("account", account);
			intents.putExtra("tags", tags);
			sendBroadcast(intents);
		}
		super.onDestroy();
	}
}
