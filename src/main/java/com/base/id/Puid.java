package com.base.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.base.util.encrypt.MD5Util;

import java.util.UUID;

/**
 * Pseudo-unique device id: the MD5 of ANDROID_ID (of a random UUID when there is none), made once
 * and kept in the app's preferences so it stays the same for this install.
 */
public final class Puid {

    private static final String PREF = "base_puid";
    private static final String KEY = "puid";

    private Puid() {
    }

    public static String getPuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String puid = sp.getString(KEY, null);
        if (!TextUtils.isEmpty(puid)) {
            return puid;
        }
        String seed = null;
        try {
            seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(seed)) {
            seed = UUID.randomUUID().toString();
        }
        puid = MD5Util.getMD5String(seed);
        sp.edit().putString(KEY, puid).apply();
        return puid;
    }
}
