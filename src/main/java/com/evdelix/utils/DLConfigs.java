/*
 * Stores per-library last-modified times in the dynamic_load_configs preferences and holds the
 * class loader used for plugins.
 */
package com.evdelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DLConfigs {
    public static final boolean LOG = true;

    /**
     * Set when the class loads, from the loader that loaded DLConstants.
     */
    public static ClassLoader sPluginClassloader = DLConstants.class.getClassLoader();

    public static void setSoLastModifiedTime(Context cxt, String soName, long time) {
        SharedPreferences share = cxt.getSharedPreferences("dynamic_load_configs",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        share.edit().putLong(soName, time).apply();
    }

    public static long getSoLastModifiedTime(Context cxt, String soName) {
        SharedPreferences share = cxt.getSharedPreferences("dynamic_load_configs",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // A library with no stored time reads as 0.
        return share.getLong(soName, 0);
    }
}
