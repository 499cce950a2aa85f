// Stand-in for the Aliyun phone-number auth SDK's com.mobile.auth.gatewayauth.TokenResultListener:
// hears the environment check and login-token answers of PhoneNumberAuthHelper, each a JSON string
// {"code": ..., "msg": ..., "token": ...} that TokenRet.fromJson reads.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
