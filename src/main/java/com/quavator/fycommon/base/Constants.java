/*
 * Shared constants: off and on as 0 and 1, a mobile-number pattern (a 1 followed by exactly ten
 * digits), a terminal code, environment names and user-facing error messages.
 */
package com.quavator.fycommon.base;

public class Constants {

    public static final int BOOL_CLOSE = 0;
    public static final int BOOL_OPEN = 1;

    //手机号码
    public static final String MOBILE = "^1\\d{10}$";
    public static final int TERMINAL = 21;

    /**
     * 配置环境 开发、测试、生产
     */
    public static final String ENV_PRO = "pro";//生产
    public static final String ENV_TEST = "test";//测试
    public static final String ENV_DEV = "dev";//开发

    /**
     * The three texts report a parse failure, any other failure, and an unstable network.
     */
    public static final class STRINGS{
        public final static String PARSE_ERR = "数据解析异常";
        public final static String OTHER_ERR = "访问异常";
        public final static String URL_ERR = "当前网络不稳定!";
    }
}
