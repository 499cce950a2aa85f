/*
 * Integer result codes: 0 is success and negative codes mark URL, parse and other failures. The
 * positive codes carry specific states: save and query failures, no data found, JSON errors, an
 * expired token, a token in use on another device, and whether review is needed.
 */
package com.quavator.fycommon.http;

public class HttpStatus {

    public static final int STATE_SUCCESS = 0;
    /**
     * These three sit below zero, apart from success and from the positive state codes.
     */
    public static final int STATE_URL_ERROR = -101;
    public static final int STATE_PARSE_ERROR = -102;
    public static final int STATE_OTHER_ERROR = -103;

    /** 保存信息异常 */
    public static final int STATE_S_SAVE_FAIL = 10;
    /** 查询信息异常 */
    public static final int STATE_S_QUERY_FAIL = 11;
    /** 查询不到信息 */
    public static final int STATE_S_QUERY_NO = 12;
    /** JSON信息异常 */
    public static final int STATE_S_JSON_EXCEPTION = 13;

    /** Token过期 */
    public static final int STATE_S_TOKEN_EXPIRED = 14;
    /** Token在别的设备 */
    public static final int STATE_S_TOKEN_REPEAT = 99;

    /** 需要审核 */
    public static final int STATE_S_REVIEW = 2201;
    /** 不需要审核 */
    public static final int STATE_S_NULL = 2202;
}
