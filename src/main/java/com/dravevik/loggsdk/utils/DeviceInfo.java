/*
 * Holds a device id and package name in one shared instance: init reads the ANDROID_ID setting and
 * the package name from a Context, and addTo writes them, with the build model and OS release,
 * into a request map.
 */
package com.dravevik.loggsdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Map;

/**
 * Device fields cached by init and sent with every request of LogHttpUtil.
 */
public class DeviceInfo {
    private static final DeviceInfo sInstance = new DeviceInfo();
    private String deviceId = "";
    private String packageName = "";

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "", so addTo never puts a null there.
        deviceId = androidId == null ? "" : androidId;
        packageName = context.getPackageName();
    }

    public String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public void addTo(Map<String, Object> params) {
        params.put("device_id", deviceId);
        params.put("model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("package_name", packageName);
    }
}
