/*
 * Converts between date strings, Date, Calendar and epoch milliseconds through one shared
 * SimpleDateFormat. Each method that formats or parses first calls applyPattern with the pattern
 * it needs rather than relying on whatever the last call set. Parse failures come back as null,
 * getCalendar tries a second pattern before giving up, and getTimeMillis turns a final failure
 * into 0.
 */
package com.quavator.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期操作类，包括字符串转日期，日历，毫秒数等相关转换
 */
public class DateUtil {
    /**
     * Not final, so assigning a new value changes the default used by getDateString(),
     * getDateString(Long) and getCalendar(String).
     */
    public static String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static String DATETIME_PATTERN_MM = "yyyy-MM-dd HH:mm";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * 月-日 时：分
     */
    public static final String goDate = "MM月dd日 HH:mm";

    /**
     * Created with no pattern of its own; every use must be preceded by applyPattern.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat();

    public static String formatDate(Date bean, String format) {
        // A null date yields an empty string rather than an exception.
        if (bean == null) {
            return "";
        }
        sdf.applyPattern(format);
        return sdf.format(bean);
    }

    public static String filterMMss(String hh_mm) {
        // Removes every "00:00" substring, e.g. "明天 00:00" becomes "明天 " with the trailing space
        // kept.
        return hh_mm.replace("00:00", "");
    }

    /**
     * 获取当前系统日期时间字符串
     */
    public static String getDateString() {
        return getDateString(DATETIME_PATTERN);
    }

    /**
     * 获取当前系统日期时间字符串
     */
    public static String getDateString(String pattern) {
        return getDateString(System.currentTimeMillis(), pattern);
    }

    /**
     * 毫秒值转日期时间字符串
     *
     * @param millis
     */
    public static String getDateString(Long millis) {
        return getDateString(millis, DATETIME_PATTERN);
    }

    /**
     * 毫秒值转日期时间字符串
     *
     * @param millis
     * @param pattern
     */
    public static String getDateString(Long millis, String pattern) {
        sdf.applyPattern(pattern);
        // The Long is unboxed here, so millis must not be null.
        Date date = new Date(millis);
        return sdf.format(date);
    }

    /**
     * 转处理日期对象
     *
     * @param dateStr
     * @param pattern
     */
    public static Date getDate(String dateStr, String pattern) {
        sdf.applyPattern(pattern);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            // Parse errors are logged through Dlog and reported as null, which lets getCalendar
            // fall back to another pattern.
            Dlog.e("ParseException", "---msg:" + e.getMessage());
            return null;
        }
        return date;
    }

    /**
     * 转为日历
     *
     * @param date
     */
    public static Calendar getCalendar(String date) {
        // The pattern with seconds is tried first, so a value with seconds keeps them; the
        // minutes-only pattern runs only when this one fails.
        Date dateDate = getDate(date, DATETIME_PATTERN);
        if (dateDate == null) {
            dateDate = getDate(date, DATETIME_PATTERN_MM);
        }

        // Text that matches neither pattern returns null instead of a Calendar.
        if (dateDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateDate);
            return cal;
        }
        return null;
    }

    /**
     * String转毫秒值
     *
     * @param date
     */
    public static long getTimeMillis(String date) {
        Calendar calendar = getCalendar(date);
        if (calendar != null) {
            return calendar.getTimeInMillis();
        }
        // Unparseable text maps to 0, which callers cannot tell apart from the epoch itself.
        return 0L;
    }

    /**
     * 毫秒值转日历
     *
     * @param timeMillis
     */
    public static Calendar getCalendar(Long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }

    /**
     * 通过分钟获取HH:mm
     * @param minute
     */
    public static String getHMByMinu(int minute){
        // Integer division gives whole hours and the remainder stays as minutes, e.g. 135 gives
        // "2小时15分钟"; under 60, e.g. 45, the hour part is skipped and "45分钟" is returned.
        int h=minute/60;
        StringBuilder sb = new StringBuilder();
        if(h>0){
            sb.append(h).append("小时");
        }
        return sb.append(minute%60).append("分钟").toString();
    }

}
