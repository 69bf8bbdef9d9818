/*
 * Loads a JSON config from assets once per process, caches the raw text, and parses a new
 * JSONObject on every call. Callers therefore each get their own copy. isSdkSwitchXiyou reads
 * SDK_TYPE from that config.
 */
package com.evdelix.plugin_core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * assets/evdelix_chameleon/channel_config.json
 */
public class ConfigUtils {
    private static final String CONFIG_FILE = "evdelix_chameleon/channel_config.json";
    /** SDK_TYPE 为 2 时是 xiyou 版本 */
    private static final String SDK_TYPE = "SDK_TYPE";

    private static String sConfigText;

    /** 配置 JSON（文件只读一次），读取失败时为 null */
    public static JSONObject getConfigJson(Context context) {
        try {
            // The lock covers the check and the read, so concurrent first calls open the file
            // once; parsing happens outside it.
            synchronized (ConfigUtils.class) {
                if (sConfigText == null) {
                    try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        FileUtils.copy(in, out);
                        // A failed read leaves sConfigText null, so the next call tries again.
                        sConfigText = out.toString("UTF-8");
                    }
                }
            }
            // If the cached text is not valid JSON, every call fails here and returns null without
            // reading the file again.
            return new JSONObject(sConfigText);
        } catch (Exception e) {
            LogUtil.e("read " + CONFIG_FILE + " failed: " + e);
            return null;
        }
    }

    public static boolean isSdkSwitchXiyou(Context context) {
        JSONObject json = getConfigJson(context);
        // A missing config or key gives false: {"SDK_TYPE":2} gives true, while {} falls back to 1
        // and gives false.
        return json != null && json.optInt(SDK_TYPE, 1) == 2;
    }
}
