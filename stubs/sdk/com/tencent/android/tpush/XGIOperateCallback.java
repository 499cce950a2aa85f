// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGIOperateCallback: the answer of
// XGPushManager.bindAccount / delAllAccount, delivered on the main looper.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    /** data is the device token; flag is 0. */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
