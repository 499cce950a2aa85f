/*
 * Logging entry points with empty bodies, so d and e produce no output.
 */
package com.quavator.util;

/**
 * 日志入口，当前不输出任何日志
 */
public class Dlog {

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

}
