/*
 * Read-only payment request parameters from the server, each passed on as a string.
 */
package com.quavator.model.httpModel;

import com.squareup.moshi.Json;

/**
 * 微信支付下单参数, 交给微信 SDK 的 PayReq。JSON 键 "package" 是 Java 关键字, 映射到 packageX。
 */
public class ReadyPayWxResult {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Without this mapping Moshi would look for a packageX key and leave the field null.
     */
    @Json(name = "package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    /**
     * sign is computed over the other values, so none of them may be changed before they are
     * handed to the payment request.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
