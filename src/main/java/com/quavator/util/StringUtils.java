/*
 * Static helpers for strings and JSON: version comparison, emptiness tests that treat blank or
 * "null" text as empty, phone masking, query strings, URL checks, and conversion of JSON and
 * Bundle data. The methods share no state. Several of them swallow parse errors and return an
 * empty or null result instead of throwing.
 */
package com.quavator.util;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
    /**
     * Compares at most the first three dot-separated numeric parts and stops at the shorter
     * version. For example, old "1.2.9" against new "1.3" compares 1=1, then 2<3, so it returns
     * true. "1.2" against "1.2.1" compares two equal parts and returns false. A non-numeric part
     * throws NumberFormatException.
     */
    public static boolean isNewVesion(String oldVesion, String newVersion) {
        if (isEmpty(newVersion)) {
            return false;
        }
        if (isEmpty(oldVesion))
            return true;
        String[] oldList = oldVesion.split("\\.", 10);
        String[] newList = newVersion.split("\\.", 10);

        int startIndex = 0,
                maxIndex = newList.length > oldList.length ? oldList.length : newList.length,
                netxMaxIndex = maxIndex > 3 ? 3 : maxIndex;
        for (int index = startIndex; index < netxMaxIndex; index++) {
            if (Integer.valueOf(oldList[index]) < Integer.valueOf(newList[index])) {
                return true;
            } else if (Integer.valueOf(oldList[index]) > Integer.valueOf(newList[index])) {
                return false;
            }
        }

        return false;
    }

    public static boolean isEmpty(Object[] obj) {
        if (obj == null) return true;
        if (obj.length < 1) return true;
        return false;
    }

    public static String getDateStr(String date) {
        return date.replace(" 00:00", "");
    }

    /**
     * An 11-character input keeps the first three and last four characters, so 12345678901 becomes
     * 123****8901. Any other input, including null, is returned unchanged.
     */
    public static String getSafePhone(@NonNull String phone) {
        if (phone != null && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    public static String getMoneyStr(double money) {
        return String.format("%.2f", money);
    }

    /**
     * Keys and values are appended with toString and are not URL-encoded. The map's iteration
     * order sets the query order. An empty map yields the url followed by "?".
     */
    public static String getGetUrl(String url, Map<String, Object> params) {
        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append("?");
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(params.get(key));
            if (it.hasNext()) {
                stringBuilder.append("&");
            }
        }

        return stringBuilder.toString();
    }

    public static String getEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Strings are empty when blank or equal to "null" in any case. Collections, maps and JSON
     * containers are empty when they hold nothing. Any other non-null object is never empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null)
            return true;

        if (obj instanceof String) {
            if ("".equals(obj.toString().trim()))
                return true;
            if ("null".equalsIgnoreCase(obj.toString().trim()))
                return true;
        } else if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        } else if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        } else if (obj instanceof JSONArray) {
            return ((JSONArray) obj).length() < 1;
        } else if (obj instanceof JSONObject) {
            return ((JSONObject) obj).length() < 1;
        }
        return false;
    }

    /**
     * Null or unparseable text gives an empty JSONObject, never null.
     */
    public static JSONObject toJSONObject(String value) {
        try {
            if (value == null)
                return new JSONObject();
            return new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Copies each Bundle entry into a new JSONObject. A null or empty Bundle, or a failing put,
     * returns null.
     */
    public static JSONObject toJSONObject(Bundle value) {
        if (value != null && value.isEmpty() == false) {
            try {
                JSONObject retValue = new JSONObject();
                Iterator<String> it = value.keySet().iterator();
                for (; it.hasNext(); ) {
                    String key = it.next();
                    retValue.put(key, value.get(key));
                }
                return retValue;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static List<Map<String, Object>> jaToLm(String jsonArray) {
        try {
            JSONArray ja = new JSONArray(jsonArray);
            return jaToLm(ja);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Each element must be a JSONObject, because optJSONObject returns null for other values and
     * jo.keys() then throws. The String overload catches this and returns an empty list.
     */
    public static List<Map<String, Object>> jaToLm(JSONArray jsonArray) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject jo = jsonArray.optJSONObject(i);
            Iterator<String> it = jo.keys();
            Map map = new HashMap<String, Object>();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, jo.opt(key));
            }
            list.add(map);
        }

        return list;
    }

    /**
     * 正则表达式校验
     */
    public static boolean regexCheck(String regex, String v) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(v);
        return matcher.matches();
    }

    /**
     * 判断两个字符串是否不同
     */
    public static boolean isChange(String beforeStr, String afterStr) {
        if (beforeStr == null && afterStr == null) return false;
        if (beforeStr != null && afterStr == null) return true;
        if (!afterStr.equals(beforeStr)) return true;
        return false;
    }

    /**
     * 判断是否为合法httpUrl
     */
    public static boolean isHttpUrl(String httpUrl) {
        // Both the pattern and the input are trimmed before a full match. httpUrl must not be
        // null.
        String regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))"
                + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)";
        Pattern patt = Pattern.compile(regex.trim());
        Matcher matcher = patt.matcher(httpUrl.trim());
        return matcher.matches();
    }

    /**
     * Only a string that passes isHttpUrl is checked for the fixed host substring.
     */
    public static boolean isSelfUrl(String httpUrl) {
        if (isHttpUrl(httpUrl))
            return httpUrl.contains("app-host.example");
        else
            return false;

    }

    /**
     * Text that parses as a positive long is formatted by DateUtil as a timestamp. Zero, negative
     * or unparseable text comes back unchanged.
     */
    public static String getTimeStr(String timeStr) {
        long time = 0;
        try {
            time = Long.valueOf(timeStr);
        } catch (NumberFormatException e) {
        }
        if (time > 0)
            return DateUtil.getDateString(Long.valueOf(time));
        else
            return timeStr;
    }
}
