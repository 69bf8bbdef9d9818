/*
 * Reads and writes strings and booleans in one private SharedPreferences file; a null Context
 * makes writes do nothing and reads return null or false.
 */
package com.dravevik.loggsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static final String FILE = "dlog_sdk_preferences";

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after sees the new value.
            prefs.edit().putString(key, value).apply();
        }
    }

    public static String getString(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        return prefs == null ? null : prefs.getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        return prefs != null && prefs.getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
