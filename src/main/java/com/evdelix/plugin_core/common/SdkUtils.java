/*
 * Reads APP_ID and APP_KEY from the JSON that ConfigUtils.getConfigJson returns, fetched again on
 * every call; null when there is no JSON or the key is absent, else the value as a string.
 */
package com.evdelix.plugin_core.common;

import android.content.Context;

import com.evdelix.plugin_core.utils.ConfigUtils;

import org.json.JSONObject;

/**
 * 游戏的 APP_ID / APP_KEY（channel_config.json）
 */
public class SdkUtils {

    public static String getAppId(Context context) {
        return value(context, "APP_ID");
    }

    public static String getAppKey(Context context) {
        return value(context, "APP_KEY");
    }

    private static String value(Context context, String key) {
        JSONObject json = ConfigUtils.getConfigJson(context);
        return json == null || !json.has(key) ? null : json.optString(key);
    }
}
