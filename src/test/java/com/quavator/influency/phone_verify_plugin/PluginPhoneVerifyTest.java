/*
 * Drives the phone-verification handler's channel the way the app side would, on a device whose
 * carrier gateway cannot be reached. After setup calls, the environment check and login each
 * return null on the channel, and the test then reads the result the handler pushed back under an
 * event key. The check expects fixed failure codes with no usable operator, and the login expects
 * a token failure. A method the handler does not support answers with NOT_IMPLEMENTED.
 */
package com.quavator.influency.phone_verify_plugin;

import android.os.Build;

import com.quavator.PluginTestBase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** PhoneNumVerifyHandler on its channel: one-tap login on a device whose carrier gateway cannot be reached. */
public class PluginPhoneVerifyTest extends PluginTestBase {
    private static final String CHANNEL = PhoneNumVerifyHandler.CHANNEL;

    @Test
    public void loginWithoutTheCarrierGatewayTellsDartItFailed() {
        // The handler is built and attached to the test's channel by hand, as its plugin class
        // would do.
        PhoneNumVerifyHandler handler = new PhoneNumVerifyHandler(app, activity);  // what its plugin class does
        handler.startListening(dart);

        assertEquals("Android " + Build.VERSION.RELEASE, send(CHANNEL, "getPlatformVersion", null));
        Map<String, Object> key = new HashMap<>();
        key.put("authKey", "Xk2HpTbQ0example+authKey/base64==");
        assertNull(send(CHANNEL, "initSdk", key));
        Map<String, Object> privacy = new HashMap<>();
        privacy.put("userIssueName", "《用户协议》");
        privacy.put("userIssueUrl", "https://example.com/user.html");
        privacy.put("privacyIssueName", "《隐私政策》");
        privacy.put("privacyIssueUrl", "https://example.com/privacy.html");
        assertNull(send(CHANNEL, "setPrivacy", privacy));

        assertNull(send(CHANNEL, "checkEnv", null));
        // The environment result comes back as a separate push under "serverProvider", not as the
        // call's reply.
        Map<?, ?> isp = (Map<?, ?>) heard("serverProvider");
        assertEquals("500001", isp.get("code"));
        assertEquals("unknown", isp.get("ISP"));
        assertNull(send(CHANNEL, "login", null));
        // Login likewise reports through a "loginToken" push; the expected code and message are
        // the failure path.
        Map<?, ?> token = (Map<?, ?>) heard("loginToken");
        assertEquals("600011", token.get("code"));
        assertEquals("获取token失败", token.get("message"));
        assertNull(send(CHANNEL, "quitLogin", null));

        assertEquals(NOT_IMPLEMENTED, send(CHANNEL, "getPhoneNumber", null));
    }
}
