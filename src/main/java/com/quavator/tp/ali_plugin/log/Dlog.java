/*
 * Logging entry points whose bodies are empty, so calls produce no output.
 */
package com.quavator.tp.ali_plugin.log;

public class Dlog {
    public static void e(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }
}
