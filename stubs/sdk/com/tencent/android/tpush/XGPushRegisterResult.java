// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushRegisterResult: the result
// of a registration (bindAccount) as XGPushBaseReceiver.onRegisterResult gets it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;
    private final String account;

    public XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }

    /** The device token. */
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
    }
}
