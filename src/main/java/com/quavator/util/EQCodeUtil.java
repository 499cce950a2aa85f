/*
 * Pulls query parameters out of URLs, including the address carried in a WeChat authorization
 * link's redirect_uri. That value is URL-decoded, split at '?', and its query part is parsed into
 * a key-value map by splitting on '&' and then '='.
 */
package com.quavator.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码扫描工具类
 */
public class EQCodeUtil {

    public static String UTF8EncodeUrl(String s) {
        try {
            // Performs URL decoding of percent escapes and '+'; if decoding fails the input comes
            // back unchanged.
            s = URLDecoder.decode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Dlog.e("url转utf8失败:" + s, e.getMessage());
        }
        return s;
    }

    /**
     * 解析微信url
     * @param param
     */
    public static Map getParamForWeixinUrl(String param) {
        // Takes the text between "redirect_uri=" and "&response_type"; the link must contain both,
        // with redirect_uri first, or substring throws.
        param = UTF8EncodeUrl(param.substring(param.indexOf("redirect_uri=") + ("redirect_uri=").length(),param.indexOf("&response_type")));
        return getParam(param);
    }

    /**
     * 解析微信url
     * @param param
     */
    public static String analyzeForWeixinUrl(String param) {
        param = UTF8EncodeUrl(param.substring(param.indexOf("redirect_uri=") + ("redirect_uri=").length(),param.indexOf("&response_type")));
        return param;
    }

    /**
     * 获取url参数
     * @param param
     */
    public static Map getParam(String param) {
        int index = param.indexOf("?");
        // Only a leading '?' returns null; with no '?' at all index is -1, so substring starts at
        // 0 and the whole string is parsed as parameters.
        if (index == 0) {
            return null;
        }
        String substring = param.substring(index+1, param.length());
        return getUrlParams(substring);
    }

    /**
     * 获取url中?之前的部分
     * @param param
     */
    public static String getUrl(String param) {
        int index = param.indexOf("?");
        // With no '?' or a leading one the input is returned as is.
        if (index <= 0) {
            return param;
        }
        String substring = param.substring(0, index);
        return substring;
    }

    public static Map<String, Object> getUrlParams(String rawUrl){
        final String PARAM_SPLIT = "&";
        final String KV_SPLIT = "=";
        Map<String,Object> params = new HashMap<>(0);
        if(StringUtils.isEmpty(rawUrl)){
            return params;
        }
        String keyValues[] = rawUrl.split(PARAM_SPLIT);
        for(int i=0;i< keyValues.length;i++){
            String keyValue[] = keyValues[i].split(KV_SPLIT);
            // Pieces that don't split into exactly two parts are dropped, e.g. "a=1&b&c=2=3" keeps
            // only a; a repeated key overwrites the earlier value.
            if(keyValue.length==2){
                params.put(keyValue[0],keyValue[1]);
            }
        }
        return params;
    }
}
