/*
 * Logs under one tag: d writes only after enableLog, which is off by default, while e always
 * writes; a null message prints as "null".
 */
package com.dravevik.loggsdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "DlogSdk";
    private static boolean sEnabled = false;

    public static void enableLog() {
        sEnabled = true;
    }

    public static void disableLog() {
        sEnabled = false;
    }

    public static void d(String msg) {
        if (sEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String label, String msg) {
        d(label + " " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
