// Stand-in for the Aliyun phone-number auth SDK's com.mobile.auth.gatewayauth.PreLoginResultListener:
// hears the answer of PhoneNumberAuthHelper.accelerateLoginPage / accelerateVerify with the carrier
// ("vendor") of the SIM.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    /** ret is the failure JSON {"code": ..., "msg": ...}. */
    void onTokenFailed(String vendor, String ret);
}
