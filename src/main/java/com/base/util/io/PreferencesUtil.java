/*
 * Thin typed get and put wrappers over private SharedPreferences files, plus a record of which app
 * stores have received feedback.
 */
package com.base.util.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers; the first String argument names the preferences file.
 */
public final class PreferencesUtil {

    /** Stores which app stores the app was rated through (MarketUtil). */
    private static final String PREF_MARKET_FEEDBACK = "market_feedback";

    private PreferencesUtil() {
    }

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String file, String key, int value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // following get already sees the value.
        sp(context, file).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return sp(context, file).getInt(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        sp(context, file).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return sp(context, file).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return sp(context, file).getBoolean(key, defValue);
    }

    /**
     * The market package name is the key in the market_feedback file; a package never recorded
     * gives false.
     */
    public static boolean isFeedbackedMarket(Context context, String marketPkg) {
        return getBoolean(context, PREF_MARKET_FEEDBACK, marketPkg, false);
    }

    /**
     * Only true is ever written here, so once set the flag stays set.
     */
    public static void setFeedbackMarket(Context context, String marketPkg) {
        putBoolean(context, PREF_MARKET_FEEDBACK, marketPkg, true);
    }
}
