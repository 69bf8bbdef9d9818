/*
 * Wrappers over android.util.Log at four levels under one tag, separate from the plugin LogUtil's
 * tag; a null message prints as "null".
 */
package com.evdelix.union.dl_common.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "EvdelixUnion";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
