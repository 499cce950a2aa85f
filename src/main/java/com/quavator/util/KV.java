package com.quavator.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persisted key/values in one SharedPreferences file, opened by init. The put and remove methods
 * return the pending editor, so callers chain further changes and end with commit().
 * Missing keys read as null, 0 or 0L.
 */
public class KV {

    private static SharedPreferences sPreferences;

    public static void init(Context context, String name) {
        sPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor putString(String key, String value) {
        return sPreferences.edit().putString(key, value);
    }

    public static SharedPreferences.Editor putInt(String key, int value) {
        return sPreferences.edit().putInt(key, value);
    }

    public static SharedPreferences.Editor putLong(String key, long value) {
        return sPreferences.edit().putLong(key, value);
    }

    public static SharedPreferences.Editor remove(String key) {
        return sPreferences.edit().remove(key);
    }

    public static String getString(String key) {
        return sPreferences.getString(key, null);
    }

    public static int getInt(String key) {
        return sPreferences.getInt(key, 0);
    }

    public static long getLong(String key) {
        return sPreferences.getLong(key, 0L);
    }
}
