/*
 * Runs HTTP GET and POST requests on a new background thread each and delivers the result through
 * the static handler. When no network connection is reported, the callback is invoked at once on
 * the caller's thread with the network id and "ko", and no thread starts. A null response from
 * NetUtils goes to the one-argument onResponse, so callers can tell a failure apart from a body.
 */
package com.quavator.util;

import android.os.Handler;

import com.quavator.fycommon.R;
import com.quavator.fycommon.base.SuperActivity;
import com.quavator.fycommon.receiver.NetstateReceiver;

public class AsynNetUtils {
	/**
	 * Bound at class load to the Looper of the loading thread, so the class must first be touched
	 * on the main thread for callbacks to reach the UI.
	 */
	private static final Handler handler = new Handler();

	public static void get(final int what, final String url,
			final SuperActivity.MyCallback callback) {

		if (!NetstateReceiver.isConnect()) { // 如果没有网络

			callback.onResponse(R.id.network, "ko"); // 执行网络异常的操作

		} else {

			new Thread(new Runnable() {
				@Override
				public void run() {

					final String response = NetUtils.get(url);

					handler.post(new Runnable() {
						@Override
						public void run() {
							if (response != null) {

								callback.onResponse(what, response);

							} else {
								callback.onResponse(what);
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 *
	 * @param what
	 *            区别是哪个请求结果
	 * @param content
	 *            请求参数，都是json类型
	 * @param callback
	 *            请求结果处理
	 */
	public static void post(final int what, final String url,
			final String content, final SuperActivity.MyCallback callback) {

		if (!NetstateReceiver.isConnect()) { // 如果没有网络

			callback.onResponse(R.id.network, "ko"); // 执行网络异常的操作

		} else {
			// Only post calls onRequest, on the caller's thread and before the worker starts, so
			// the request-start hook always runs before onResponse.
			callback.onRequest();
			new Thread(new Runnable() {
				@Override
				public void run() {

					final String response = NetUtils.post(url, content);

					handler.post(new Runnable() {
						@Override
						public void run() {
							if (response != null) {

								callback.onResponse(what, response);

							} else {
								callback.onResponse(what);
							}
						}
					});
				}
			}).start();
		}
	}
}
