package com.evdelix.plugin_core.test;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.utils.ConfigUtils;

import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 设备与应用信息
 */
public class DeviceInfo {
    private static DeviceInfo mInstance;
    private static Context sContext;

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceInfo();
        }
        return mInstance;
    }

    /** 时区，如 GMT+08:00 */
    public static String getCurrentTimeZone() {
        int minutes = TimeZone.getDefault().getRawOffset() / 60000;
        return String.format(java.util.Locale.US, "GMT%c%02d:%02d", minutes < 0 ? '-' : '+', Math.abs(minutes) / 60,
                Math.abs(minutes) % 60);
    }

    /** 当前 SDK（插件）版本：channel_config.json 的 SDK_VERSION */
    public String getSdkVer() {
        JSONObject json = sContext == null ? null : ConfigUtils.getConfigJson(sContext);
        return json == null ? "" : json.optString("SDK_VERSION");
    }

    public String getAppName() {
        try {
            return sContext.getPackageManager().getApplicationLabel(sContext.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getVersionName() {
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public HashMap<String, Object> getExtraData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        data.put("os_ver", Build.VERSION.RELEASE);
        data.put("sdk_int", Build.VERSION.SDK_INT);
        data.put("oaid", EvdelixSdkApi.oaid);
        if (sContext != null) {
            data.put("android_id", Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            data.put("net_type", NetworkUtils.getCurrentNetworkType(sContext));
            DisplayMetrics metrics = sContext.getResources().getDisplayMetrics();
            data.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        }
        return data;
    }
}
