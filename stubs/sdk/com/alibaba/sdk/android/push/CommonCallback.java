// Stand-in for the Alibaba cloud push SDK's com.alibaba.sdk.android.push.CommonCallback: the answer
// of register / bindAccount / unbindAccount, delivered on the main looper.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
