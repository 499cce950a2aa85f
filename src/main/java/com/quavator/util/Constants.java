/*
 * Groups app-wide constants into nested holder classes: the server base address, user-facing
 * Chinese messages, JSON and parameter key names, a mobile number pattern and the first page
 * index.
 */
package com.quavator.util;

public class Constants {

    public static final class URLS {
        public static final String BASE_URL = "https://api.example";

    }

    public static final class STRINGS {
        public static final String TIME_NOW = "立即出发";
        /**
         * Starts with "s", so it reads as a suffix after a count of seconds in a resend countdown
         * label.
         */
        public static final String CHECK_TEXT = "s后重发";
        public static final String ORDER_SUCCESS = "叫车成功";
        public static final String MOBILE_ERR = "请输入正确的手机号码!";
    }

    public static final class KEYS {
        public static final String DATA = "data";
        public static final String RESULT = "result";
        public static final String STATUS = "status";
        public static final String TOKEN = "token";
        public static final String MOBILE = "mobilePhone";
        public static final String ABOUT_BEAN = "about";
        public static final String PRICE_BEAN = "price";
        public static final String PRICE_DETAIL_BEAN = "price_detail";
        public static final String AGREEMENT_BEAN = "passenger_agreement";
        public static final String TOURISM_BEAN = "passenger_tourism";
        public static final String SHARE_PASSENGER_BEAN = "share_passenger_rule";
        public static final String SHARE_DRIVER_BEAN = "share_driver_rule";
        public static final String DOWNLOAD_BEAN = "passenger_android";

        /**
         * Keys for the start and end latitude and longitude values.
         */
        public static final String SLAT = "startLat";
        public static final String SLNG = "startLng";
        public static final String ELAT = "endLat";
        public static final String ELNG = "endLng";
    }

    public static final class REGEXS {
        /**
         * Anchored at both ends and matches exactly 11 digits starting with 1, e.g. "13800138000"
         * passes while "+8613800138000" or a 10-digit number fails.
         */
        public static final String MOBILE = "^1\\d{10}$";
    }

    /**
     * Paging counts from zero, so this is the index of the first page.
     */
    public static final int PAGE_FIRST = 0;

}
