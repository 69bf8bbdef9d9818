/*
 * Singleton holding the app label read in init; getAppName is null until init runs, and onDestroy
 * does nothing.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 设备与应用信息：init 时取应用名。
 */
public class DeviceInfo {

    private static final DeviceInfo sInstance = new DeviceInfo();

    private String mAppName;

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the CharSequence label into a String.
        mAppName = String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public void onDestroy(Context context) {
    }

    public String getAppName() {
        return mAppName;
    }
}
