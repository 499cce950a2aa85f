/*
 * Read-only parameters of a server-signed upload policy, plus the host to upload to and the
 * callback settings that go with it.
 */
package com.quavator.model.httpModel;

/**
 * 阿里云 OSS 表单上传参数 (服务器签名的 policy), host 为上传地址。
 */
public class OssUploadParamsModel {
    /**
     * accessid, policy and signature belong together, because the signature covers this policy
     * only. Do not mix values from different responses.
     */
    private String accessid;
    private String policy;
    private String signature;
    private String host;
    private String callback;
    private String callbackvar;

    public String getAccessid() {
        return accessid;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getHost() {
        return host;
    }

    public String getCallback() {
        return callback;
    }

    public String getCallbackvar() {
        return callbackvar;
    }
}
