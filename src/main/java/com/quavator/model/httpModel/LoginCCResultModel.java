/*
 * registerUser holds the user profile returned alongside the token. Both fields are null when the
 * response omits them.
 */
package com.quavator.model.httpModel;

import com.quavator.model.UserInfoModel;

/**
 * 验证码登录结果: token 和登录的用户。
 */
public class LoginCCResultModel {
    private String token;
    private UserInfoModel registerUser;

    public String getToken() {
        return token;
    }

    public UserInfoModel getRegisterUser() {
        return registerUser;
    }
}
