/*
 * Thin wrappers over android.util.Log under one fixed tag; String.valueOf turns a null message
 * into "null".
 */
package com.evdelix.plugin_core.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "EvdelixSdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
