/*
 * Builds the app's server addresses as public static strings, each the normalized base joined to
 * the nested Paths entry of the same name, so callers read ready URLs such as LOGIN directly.
 * base() picks and cleans the base, refresh() writes every field from it in one synchronized pass,
 * and the static initializer runs that pass once when the class loads. refresh is synchronized
 * only against other refresh calls, while plain field reads take no lock. A later refresh
 * overwrites every field, including any value assigned from outside.
 */
package com.quavator.http;

import com.quavator.util.Constants;

/**
 * 服务器接口地址
 * <p>
 * Every URL is the server base plus a path from {@link Paths}. The base is the Java system
 * property {@code quavator.server} (e.g. {@code http://127.0.0.1:8080}), or
 * {@link Constants.URLS#BASE_URL} when it is unset. The fields are filled when the class loads
 * and again by {@link #refresh()}: whoever changes the property after this class has loaded
 * (a test that starts the server replacement, which does it in its start method) calls
 * {@link #refresh()}. The fields are not final because the app assigns {@link #DOWNLOAD}.
 * The server replacement reads the same {@link Paths} to route its requests.
 */
public class Api {

    /**
     * Key read by base(); setting the property alone changes nothing until refresh runs or the
     * class first loads.
     */
    public static final String SERVER_PROPERTY = "quavator.server";

    /**
     * 接口路径, shared by the app and the server replacement
     */
    public static final class Paths {
        //应用基础
        public static final String GET_START_INFO = "/app/startInfo";
        /**
         * Every path begins with "/", and base() strips trailing slashes, so each join has exactly
         * one slash between base and path.
         */
        public static final String CHECK_VERSION = "/app/checkVersion";
        public static final String GET_WEBS = "/app/webs";
        public static final String CITY_CONFIG_BY_CITY = "/app/cityConfigByName";
        public static final String CITY_CONFIG_BY_POINT = "/app/cityConfigByPoint";
        public static final String GET_ALL_CITIES = "/app/cities";
        public static final String GET_PROVINCES = "/app/provinces";
        /**
         * GET_CITIES maps to /app/provinceCities, not /app/cities, which belongs to
         * GET_ALL_CITIES.
         */
        public static final String GET_CITIES = "/app/provinceCities";
        public static final String GET_DICT_LIST = "/app/dict";
        public static final String GET_PIC = "/app/pic";
        public static final String GET_ALI_PIC = "/oss/picUrl";
        public static final String GET_ALIOSS_POLICY = "/oss/policy";
        public static final String READY_CODE = "/sms/readyCode";
        /**
         * CHECK_CODE points at /sms/send; the constant's name and its path differ, so match
         * requests by path.
         */
        public static final String CHECK_CODE = "/sms/send";
        //用户
        public static final String LOGIN = "/user/login";
        public static final String USER_UPDATE = "/user/update";
        public static final String MY_EQ_CODE = "/user/qrCode";
        public static final String GET_USER_INFO = "/user/info";
        public static final String EXIT = "/user/logout";
        public static final String USUAL_ADDRESS = "/user/addresses";
        public static final String SAVE_USUAL_ADDRESS = "/user/address/save";
        public static final String DELETE_USUAL_ADDRESS = "/user/address/delete";
        public static final String MY_COUPON = "/user/coupons";
        public static final String MY_ORDERS = "/user/orders";
        public static final String MY_REPLACE_HIS = "/user/contactHistory";
        /**
         * GET_EXCHANGE and MY_LINE_COUPON sit under /coupon rather than /user, although they are
         * listed with the user paths.
         */
        public static final String GET_EXCHANGE = "/coupon/exchange";
        public static final String MY_LINE_COUPON = "/coupon/lineCoupons";
        //分享
        public static final String GET_SHARE_PASSENGER = "/share/passenger";
        public static final String GET_SHARE_DRIVER = "/share/driver";
        //线路与价格
        public static final String OUT_CITY_INFO = "/line/outCityInfo";
        public static final String IN_CITY_INFO = "/line/inCityInfo";
        public static final String IN_CITY_PRICE = "/line/inCityPrice";
        public static final String IN_CITY_CURRENT_PRICE = "/line/inCityCurrentPrice";
        public static final String TAXI_INFO = "/line/taxiInfo";
        public static final String BUSINESS_LINE_INFO = "/line/businessInfo";
        public static final String DRIVER_LINE_LIST = "/line/driverLines";
        /**
         * The tourism paths sit outside /line although they are grouped with the line and price
         * entries.
         */
        public static final String TOURISM_CITIES = "/tourism/cities";
        public static final String TOURISM_SCENICS = "/tourism/scenics";
        public static final String TOURISM_INFO = "/tourism/info";
        //订单
        public static final String ORDER_ADD_CJ = "/order/cj/add";
        /**
         * Order paths follow /order/{kind}/{action} for the kinds cj, cn, business, taxi and
         * tourism.
         */
        public static final String ORDER_ADD_CN = "/order/cn/add";
        public static final String ORDER_ADD_TAXI = "/order/taxi/add";
        public static final String ORDER_ADD_BUSINESS = "/order/business/add";
        public static final String ORDER_ADD_TOURISM = "/order/tourism/add";
        /**
         * The D and S variants differ only in the last segment: detail versus simple.
         */
        public static final String ORDER_DETAIL_D_CN = "/order/cn/detail";
        public static final String ORDER_DETAIL_D_CJ = "/order/cj/detail";
        public static final String ORDER_DETAIL_D_BUSINESS = "/order/business/detail";
        public static final String ORDER_DETAIL_D_TAXI = "/order/taxi/detail";
        public static final String ORDER_DETAIL_D_TOURISM = "/order/tourism/detail";
        public static final String ORDER_DETAIL_S_CN = "/order/cn/simple";
        public static final String ORDER_DETAIL_S_CJ = "/order/cj/simple";
        public static final String ORDER_DETAIL_S_BUSINESS = "/order/business/simple";
        public static final String ORDER_DETAIL_S_TAXI = "/order/taxi/simple";
        public static final String ORDER_DETAIL_S_TOURISM = "/order/tourism/simple";
        public static final String ORDER_CANCEL_CJ = "/order/cj/cancel";
        public static final String ORDER_CANCEL_CN = "/order/cn/cancel";
        public static final String ORDER_CANCEL_BUSINESS = "/order/business/cancel";
        public static final String ORDER_CANCEL_TAXI = "/order/taxi/cancel";
        public static final String ORDER_CANCEL_TOURISM = "/order/tourism/cancel";
        /**
         * ORDER_CANCEL_NUM and ORDER_CANCEL_FORCE_CN break the pattern with no kind segment, while
         * their taxi counterparts include /taxi/.
         */
        public static final String ORDER_CANCEL_NUM = "/order/cancelNum";
        public static final String ORDER_CANCEL_NUM_TAXI = "/order/taxi/cancelNum";
        public static final String ORDER_CANCEL_FORCE_CN = "/order/cancelForce";
        public static final String ORDER_CANCEL_FORCE_TAXI = "/order/taxi/cancelForce";
        public static final String ORDER_RATE_CJ = "/order/cj/rate";
        public static final String ORDER_RATE_CN = "/order/cn/rate";
        public static final String ORDER_RATE_BUSINESS = "/order/business/rate";
        public static final String ORDER_RATE_TAXI = "/order/taxi/rate";
        public static final String ORDER_RATE_TOURISM = "/order/tourism/rate";
        //支付
        public static final String ORDER_SIGN_ALIPAY = "/pay/alipay/sign";
        public static final String ORDER_ALIPAY_RESULT = "/pay/alipay/result";
        public static final String ORDER_SIGN_WXPAY = "/pay/wxpay/sign";
        /**
         * ORDER_WXPAY_PAY maps to /pay/wxpay/result, the wxpay counterpart of ORDER_ALIPAY_RESULT.
         */
        public static final String ORDER_WXPAY_PAY = "/pay/wxpay/result";
        //页面与文件
        public static final String AGREEMENT_URL = "/web/passenger_agreement";
        public static final String DOWNLOAD = "/download/passenger.apk";
        //以"/"结尾,后面直接拼接图片路径
        public static final String IMG_URL_PATH = "/img/";
        /**
         * Same path as IMG_URL_PATH, so both built URLs come out identical.
         */
        public static final String IMG_UPLOAD_URL = "/img/";
    }

    /**
     * Each field holds base plus the Paths entry of the same name, as last computed by refresh;
     * they are plain public statics, so any assignment made elsewhere lasts only until the next
     * refresh.
     */
    public static String GET_START_INFO;
    public static String CHECK_VERSION;
    public static String GET_WEBS;
    public static String CITY_CONFIG_BY_CITY;
    public static String CITY_CONFIG_BY_POINT;
    public static String GET_ALL_CITIES;
    public static String GET_PROVINCES;
    public static String GET_CITIES;
    public static String GET_DICT_LIST;
    public static String GET_PIC;
    public static String GET_ALI_PIC;
    public static String GET_ALIOSS_POLICY;
    public static String READY_CODE;
    public static String CHECK_CODE;

    public static String LOGIN;
    public static String USER_UPDATE;
    public static String MY_EQ_CODE;
    public static String GET_USER_INFO;
    public static String EXIT;
    public static String USUAL_ADDRESS;
    public static String SAVE_USUAL_ADDRESS;
    public static String DELETE_USUAL_ADDRESS;
    public static String MY_COUPON;
    public static String MY_ORDERS;
    public static String MY_REPLACE_HIS;
    public static String GET_EXCHANGE;
    public static String MY_LINE_COUPON;

    public static String GET_SHARE_PASSENGER;
    public static String GET_SHARE_DRIVER;

    public static String OUT_CITY_INFO;
    public static String IN_CITY_INFO;
    /**
     * IN_CITY_PRICE and IN_CITY_CURRENT_PRICE are separate endpoints with distinct paths.
     */
    public static String IN_CITY_PRICE;
    public static String IN_CITY_CURRENT_PRICE;
    public static String TAXI_INFO;
    public static String BUSINESS_LINE_INFO;
    public static String DRIVER_LINE_LIST;
    public static String TOURISM_CITIES;
    public static String TOURISM_SCENICS;
    public static String TOURISM_INFO;

    /**
     * Order URLs keep the per-kind layout of their paths, so a taxi order's cancel URL is
     * ORDER_CANCEL_TAXI.
     */
    public static String ORDER_ADD_CJ;
    public static String ORDER_ADD_CN;
    public static String ORDER_ADD_TAXI;
    public static String ORDER_ADD_BUSINESS;
    public static String ORDER_ADD_TOURISM;
    public static String ORDER_DETAIL_D_CN;
    public static String ORDER_DETAIL_D_CJ;
    public static String ORDER_DETAIL_D_BUSINESS;
    public static String ORDER_DETAIL_D_TAXI;
    public static String ORDER_DETAIL_D_TOURISM;
    public static String ORDER_DETAIL_S_CN;
    public static String ORDER_DETAIL_S_CJ;
    public static String ORDER_DETAIL_S_BUSINESS;
    public static String ORDER_DETAIL_S_TAXI;
    public static String ORDER_DETAIL_S_TOURISM;
    public static String ORDER_CANCEL_CJ;
    public static String ORDER_CANCEL_CN;
    public static String ORDER_CANCEL_BUSINESS;
    public static String ORDER_CANCEL_TAXI;
    public static String ORDER_CANCEL_TOURISM;
    public static String ORDER_CANCEL_NUM;
    public static String ORDER_CANCEL_NUM_TAXI;
    public static String ORDER_CANCEL_FORCE_CN;
    public static String ORDER_CANCEL_FORCE_TAXI;
    public static String ORDER_RATE_CJ;
    public static String ORDER_RATE_CN;
    public static String ORDER_RATE_BUSINESS;
    public static String ORDER_RATE_TAXI;
    public static String ORDER_RATE_TOURISM;

    public static String ORDER_SIGN_ALIPAY;
    public static String ORDER_ALIPAY_RESULT;
    public static String ORDER_SIGN_WXPAY;
    public static String ORDER_WXPAY_PAY;

    public static String AGREEMENT_URL;
    /**
     * Replaced by the url of the web bean passenger_android once the web urls arrive.
     */
    public static String DOWNLOAD;
    /**
     * Ends with "/" because its path does, so a picture path is appended without a separator.
     */
    public static String IMG_URL_PATH;
    public static String IMG_UPLOAD_URL;

    static {
        // Running refresh in the static initializer fills the URLs as part of loading the class,
        // before ordinary reads of these fields.
        refresh();
    }

    /**
     * The base from the property quavator.server, without a trailing "/", or BASE_URL when unset.
     */
    private static String base() {
        // System.getProperty reads the JVM-wide property table, so every thread and class sees the
        // same override.
        String base = System.getProperty(SERVER_PROPERTY);
        // Blank or whitespace-only values count as unset; for example "  " falls back to BASE_URL.
        if (base == null || base.trim().isEmpty()) {
            base = Constants.URLS.BASE_URL;
        }
        // Trimming after the fallback also strips spaces around BASE_URL, so both sources are
        // normalized the same way.
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // The result has no surrounding whitespace and never ends with "/".
        return base;
    }

    /**
     * Builds every URL again from {@link #base()}; DOWNLOAD goes back to its default too.
     */
    public static synchronized void refresh() {
        // Reading the base once keeps every field on the same base even if the property changes
        // during the pass; synchronized keeps two refreshes from interleaving their writes.
        String b = base();

        GET_START_INFO = b + Paths.GET_START_INFO;
        CHECK_VERSION = b + Paths.CHECK_VERSION;
        GET_WEBS = b + Paths.GET_WEBS;
        CITY_CONFIG_BY_CITY = b + Paths.CITY_CONFIG_BY_CITY;
        CITY_CONFIG_BY_POINT = b + Paths.CITY_CONFIG_BY_POINT;
        GET_ALL_CITIES = b + Paths.GET_ALL_CITIES;
        GET_PROVINCES = b + Paths.GET_PROVINCES;
        GET_CITIES = b + Paths.GET_CITIES;
        GET_DICT_LIST = b + Paths.GET_DICT_LIST;
        GET_PIC = b + Paths.GET_PIC;
        GET_ALI_PIC = b + Paths.GET_ALI_PIC;
        GET_ALIOSS_POLICY = b + Paths.GET_ALIOSS_POLICY;
        READY_CODE = b + Paths.READY_CODE;
        CHECK_CODE = b + Paths.CHECK_CODE;

        LOGIN = b + Paths.LOGIN;
        USER_UPDATE = b + Paths.USER_UPDATE;
        MY_EQ_CODE = b + Paths.MY_EQ_CODE;
        GET_USER_INFO = b + Paths.GET_USER_INFO;
        EXIT = b + Paths.EXIT;
        USUAL_ADDRESS = b + Paths.USUAL_ADDRESS;
        SAVE_USUAL_ADDRESS = b + Paths.SAVE_USUAL_ADDRESS;
        DELETE_USUAL_ADDRESS = b + Paths.DELETE_USUAL_ADDRESS;
        MY_COUPON = b + Paths.MY_COUPON;
        MY_ORDERS = b + Paths.MY_ORDERS;
        MY_REPLACE_HIS = b + Paths.MY_REPLACE_HIS;
        GET_EXCHANGE = b + Paths.GET_EXCHANGE;
        MY_LINE_COUPON = b + Paths.MY_LINE_COUPON;

        GET_SHARE_PASSENGER = b + Paths.GET_SHARE_PASSENGER;
        GET_SHARE_DRIVER = b + Paths.GET_SHARE_DRIVER;

        OUT_CITY_INFO = b + Paths.OUT_CITY_INFO;
        IN_CITY_INFO = b + Paths.IN_CITY_INFO;
        IN_CITY_PRICE = b + Paths.IN_CITY_PRICE;
        IN_CITY_CURRENT_PRICE = b + Paths.IN_CITY_CURRENT_PRICE;
        TAXI_INFO = b + Paths.TAXI_INFO;
        BUSINESS_LINE_INFO = b + Paths.BUSINESS_LINE_INFO;
        DRIVER_LINE_LIST = b + Paths.DRIVER_LINE_LIST;
        TOURISM_CITIES = b + Paths.TOURISM_CITIES;
        TOURISM_SCENICS = b + Paths.TOURISM_SCENICS;
        TOURISM_INFO = b + Paths.TOURISM_INFO;

        ORDER_ADD_CJ = b + Paths.ORDER_ADD_CJ;
        ORDER_ADD_CN = b + Paths.ORDER_ADD_CN;
        ORDER_ADD_TAXI = b + Paths.ORDER_ADD_TAXI;
        ORDER_ADD_BUSINESS = b + Paths.ORDER_ADD_BUSINESS;
        ORDER_ADD_TOURISM = b + Paths.ORDER_ADD_TOURISM;
        ORDER_DETAIL_D_CN = b + Paths.ORDER_DETAIL_D_CN;
        ORDER_DETAIL_D_CJ = b + Paths.ORDER_DETAIL_D_CJ;
        ORDER_DETAIL_D_BUSINESS = b + Paths.ORDER_DETAIL_D_BUSINESS;
        ORDER_DETAIL_D_TAXI = b + Paths.ORDER_DETAIL_D_TAXI;
        ORDER_DETAIL_D_TOURISM = b + Paths.ORDER_DETAIL_D_TOURISM;
        ORDER_DETAIL_S_CN = b + Paths.ORDER_DETAIL_S_CN;
        ORDER_DETAIL_S_CJ = b + Paths.ORDER_DETAIL_S_CJ;
        ORDER_DETAIL_S_BUSINESS = b + Paths.ORDER_DETAIL_S_BUSINESS;
        ORDER_DETAIL_S_TAXI = b + Paths.ORDER_DETAIL_S_TAXI;
        ORDER_DETAIL_S_TOURISM = b + Paths.ORDER_DETAIL_S_TOURISM;
        ORDER_CANCEL_CJ = b + Paths.ORDER_CANCEL_CJ;
        ORDER_CANCEL_CN = b + Paths.ORDER_CANCEL_CN;
        ORDER_CANCEL_BUSINESS = b + Paths.ORDER_CANCEL_BUSINESS;
        ORDER_CANCEL_TAXI = b + Paths.ORDER_CANCEL_TAXI;
        ORDER_CANCEL_TOURISM = b + Paths.ORDER_CANCEL_TOURISM;
        ORDER_CANCEL_NUM = b + Paths.ORDER_CANCEL_NUM;
        ORDER_CANCEL_NUM_TAXI = b + Paths.ORDER_CANCEL_NUM_TAXI;
        ORDER_CANCEL_FORCE_CN = b + Paths.ORDER_CANCEL_FORCE_CN;
        ORDER_CANCEL_FORCE_TAXI = b + Paths.ORDER_CANCEL_FORCE_TAXI;
        ORDER_RATE_CJ = b + Paths.ORDER_RATE_CJ;
        ORDER_RATE_CN = b + Paths.ORDER_RATE_CN;
        ORDER_RATE_BUSINESS = b + Paths.ORDER_RATE_BUSINESS;
        ORDER_RATE_TAXI = b + Paths.ORDER_RATE_TAXI;
        ORDER_RATE_TOURISM = b + Paths.ORDER_RATE_TOURISM;

        ORDER_SIGN_ALIPAY = b + Paths.ORDER_SIGN_ALIPAY;
        ORDER_ALIPAY_RESULT = b + Paths.ORDER_ALIPAY_RESULT;
        ORDER_SIGN_WXPAY = b + Paths.ORDER_SIGN_WXPAY;
        ORDER_WXPAY_PAY = b + Paths.ORDER_WXPAY_PAY;

        AGREEMENT_URL = b + Paths.AGREEMENT_URL;
        // This line overwrites any url the app put into DOWNLOAD, so after a refresh the app has
        // to set DOWNLOAD again.
        DOWNLOAD = b + Paths.DOWNLOAD;
        IMG_URL_PATH = b + Paths.IMG_URL_PATH;
        // A new URL needs a Paths constant, a field and an assignment in this method; a field left
        // out here stays null.
        IMG_UPLOAD_URL = b + Paths.IMG_UPLOAD_URL;
    }
}
