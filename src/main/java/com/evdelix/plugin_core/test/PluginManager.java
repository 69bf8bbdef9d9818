package com.evdelix.plugin_core.test;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.user_center.UserCenterCallback;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import dalvik.system.DexClassLoader;

import org.json.JSONObject;

/**
 * 加载插件：缓存目录中的更新插件（md5 与保存的更新配置一致时），否则 assets 中自带的插件。
 */
public class PluginManager {
    /** assets 中自带的插件 */
    public static final String ASSET_PLUGIN_NAME = "evdelix_plugin.apk";
    private static final String UPDATE_PLUGIN_PATH = "evdelix" + File.separator + "evdelix_update_plugin.apk";

    public static boolean loadPluginApk(Context context) {
        try {
            File plugin = pickPlugin(context);
            LogUtil.d("load plugin " + plugin.getAbsolutePath());
            // Android 14 起只加载只读的 dex 文件
            plugin.setReadOnly();
            File optimized = context.getDir("evdelix_plugin_odex", Context.MODE_PRIVATE);
            DexClassLoader loader = new DexClassLoader(plugin.getAbsolutePath(), optimized.getAbsolutePath(), null,
                    EvdelixSdkApi.class.getClassLoader());
            EvdelixSdkApi.setDexClassLoader(loader);
            UserCenterCallback.setDexClassLoader(loader);
            HostAnalysisManager.onEvent(context, "dl_sdk_load_plugin_success");
            EvdelixSdkApi.pluginInitCallback.onSuccess(null);
            return true;
        } catch (Exception e) {
            LogUtil.e("load plugin failed: " + e);
            HostAnalysisManager.onEvent(context, "dl_sdk_load_plugin_fail");
            EvdelixSdkApi.pluginInitCallback.onFailure(String.valueOf(e));
            return false;
        }
    }

    private static File pickPlugin(Context context) throws Exception {
        File update = new File(context.getCacheDir(), UPDATE_PLUGIN_PATH);
        if (update.exists()) {
            String config = PreferenceUtil.getString(context, PluginUpdateManager.EVDELIX_SDK_PLUGIN_UPDATE_CONFIG);
            String md5 = TextUtils.isEmpty(config) ? "" : new JSONObject(config).optString("fileMd5");
            if (!TextUtils.isEmpty(md5) && md5.equals(FileUtils.getMd5ByFile(update))) {
                return update;
            }
            LogUtil.d("update plugin md5 mismatch, use the bundled one");
        }
        File bundled = new File(context.getDir("evdelix_plugin", Context.MODE_PRIVATE), ASSET_PLUGIN_NAME);
        if (bundled.exists()) {
            bundled.delete();
        }
        try (InputStream in = context.getAssets().open(ASSET_PLUGIN_NAME); OutputStream out = new FileOutputStream(bundled)) {
            FileUtils.copy(in, out);
        }
        return bundled;
    }
}
