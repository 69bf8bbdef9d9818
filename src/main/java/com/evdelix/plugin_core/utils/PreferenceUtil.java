/*
 * Typed put and get calls on one private SharedPreferences file named FILE_NAME, opened afresh
 * from the given Context on each call.
 */
package com.evdelix.plugin_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 宿主与插件共用的一个 SharedPreferences 文件
 */
public class PreferenceUtil {
    public static final String FILE_NAME = "evdelix_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply commits to memory at once and to disk in the background, so a get right after
        // already sees the value.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // An absent key reads as an empty string here and as 0 in getInt; only getBoolean lets the
        // caller choose the default.
        return sp(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
