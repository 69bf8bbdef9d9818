/*
 * Stores one zeus_user_id per uid under the key "zeus_" + uid in its own preferences file, reached
 * through the Context held by UnionSDKManager.
 */
package com.evdelix.union.dl_base.channelapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdelix.union.dl_common.common.UnionSDKManager;

/**
 * 按 uid 缓存 zeus_user_id（SharedPreferences）。
 */
class CacheManager {

    private static final String PREFS = "evdelix_union_zeus";

    private static SharedPreferences prefs() {
        // UnionSDKManager.init must have run first, or getCommonContext is null and this call
        // throws.
        return UnionSDKManager.getInstance().getCommonContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void saveZeusCacheData(String uid, String zeusUserId) {
        prefs().edit().putString("zeus_" + uid, zeusUserId).apply();
    }

    static String getCacheZeusUserId(String uid) {
        return prefs().getString("zeus_" + uid, "");
    }
}
