/*
 * Constant strings shared by the channel handler: the METHOD_ names are dispatched in
 * onMethodCall, and the PARAM_ names are keys read from call arguments.
 */
package com.quavator.influency.phone_verify_plugin;

public interface ArgumentStaticMap {

    String METHOD_INIT_SDK = "initSdk";
    String METHOD_SET_PRIVACY = "setPrivacy";
    String METHOD_LOGIN = "login";
    String METHOD_CHECK_ENV = "checkEnv";

    /**
     * Names used when pushing events from Android to Dart through invokeMethod.
     */
    String INVOKE_METHOD_LOGIN_TOKEN = "loginToken";
    String INVOKE_METHOD_ON_CLICK = "onClick";
    String INVOKE_METHOD_QUIT_LOGIN = "quitLogin";
    String INVOKE_METHOD_ISP = "serverProvider";

    /**
     * Keys read from the Dart call's argument map.
     */
    String PARAM_AUTH_KEY = "authKey";
    String PARAM_USER_ISSUE_NAME = "userIssueName";
    String PARAM_USER_ISSUE_URL = "userIssueUrl";
    String PARAM_PRIVACY_ISSUE_NAME = "privacyIssueName";
    String PARAM_PRIVACY_ISSUE_URL = "privacyIssueUrl";
}
