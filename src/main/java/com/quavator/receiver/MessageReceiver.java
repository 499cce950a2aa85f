/*
 * Receives push-service callbacks and turns them into app actions or console lines. When a
 * notification is shown, it sends a broadcast with a fixed action. When a notification is opened,
 * it clears all notifications and starts MainActivity. The registration, unregistration and tag
 * callbacks print a success or failure line built from their error code. Text messages and clicked
 * notifications also try to parse their custom content as JSON and print the stack trace if
 * parsing fails.
 */
package com.quavator.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quavator.passenger.MainActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * A single Intent is reused for every shown notification and carries only the action with no
	 * extras, so listeners learn only that a notification appeared.
	 */
	private Intent intent = new Intent("com.quavator.passenger.GET_MESSAGE");

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		// If either argument is null, no broadcast is sent.
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		context.sendBroadcast(intent);
	}

	// 反注册的回调
	// context上下文
	// errorCode错误码。0表示注销成功，其它表示注销失败
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Error code 0 means success; any other value is appended to the failure text so it shows
		// in the output.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		System.out.println(text);
	}

	// 设置tag的回调
	// context上下文
	// errorCode错误码。0表示某个tag设置成功，其它表示设置失败
	// tagName对应的tag
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		System.out.println(text);
	}

	// 删除tag的回调
	// context上下文
	// errorCode错误码。0表示某个tag删除成功，其它表示删除失败
	// tagName对应的tag
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		System.out.println(text);
	}

	// 通知被打开触发的回调
	// context上下文
	// message为推送的信息，包含自定义内容
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		NotificationManager mnotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);// 清除通知消息
		// cancelAll removes every notification this app has posted, not only the one that was
		// clicked.
		mnotificationManager.cancelAll();
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Type 0 marks a status-bar click and type 2 a cleared notification. For any other type,
		// text stays empty, yet an empty line is still printed and the activity is still started.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击启动应用事件
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除事件
			text = "通知被清除 :" + message;
		}
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		System.out.println(text);

		Intent i = new Intent(context,MainActivity.class);
		// This flag is needed because the activity is started from a receiver's context rather
		// than from an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功,token=" + message.getToken();
		} else {
			text = message + "注册失败错误码：" + errorCode;
		}
		System.out.println(text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// The whole message's toString is printed, not only its custom content.
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		System.out.println(text);
	}
}
