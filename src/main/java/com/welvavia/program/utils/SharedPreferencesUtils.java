/*
 * Reads and writes single keys in one private preferences file named FILE_NAME, opened through the
 * given context on every call. Writes use apply, so they reach disk asynchronously but are visible
 * to later reads in this process at once.
 */
package com.welvavia.program.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地偏好设置的读写，字符串默认""，布尔值默认false
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "welvavia";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes only the given key; afterwards getString returns "" and getBoolean returns false.
     */
    public static void clear(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
