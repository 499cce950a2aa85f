// Stand-in for the Alibaba cloud push SDK's com.alibaba.sdk.android.push.CloudPushService, the push
// channel of this device (PushServiceFactory.getCloudPushService() gives it). register succeeds with
// a device id that stays the same for the app install; bindAccount / unbindAccount keep the account
// of this device. Messages reach the app's MessageReceiver as broadcasts (see MessageReceiver).
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** Registers this device; the callback hears onSuccess(deviceId). */
    void register(Context context, CommonCallback callback);

    /** The device id of this install, or null before register. */
    String getDeviceId();

    /** Binds an account to this device (register first); the callback hears onSuccess(account). */
    void bindAccount(String account, CommonCallback callback);

    /** Drops the bound account; the callback hears onSuccess with the account that was bound. */
    void unbindAccount(CommonCallback callback);
}
