// Stand-in for the Aliyun phone-number auth SDK's com.mobile.auth.gatewayauth.AuthUIControlClickListener:
// hears clicks on the controls of the login page (code names the control, jsonObj carries its state).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
