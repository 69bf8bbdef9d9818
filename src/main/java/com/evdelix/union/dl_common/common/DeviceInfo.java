package com.evdelix.union.dl_common.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 设备与应用信息：init 时取应用名，onDestroy 释放所持的 Context。
 */
public class DeviceInfo {

    private static final DeviceInfo sInstance = new DeviceInfo();

    private Context mContext;
    private String mAppName;

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        ApplicationInfo info = mContext.getApplicationInfo();
        mAppName = String.valueOf(mContext.getPackageManager().getApplicationLabel(info));
    }

    public void onDestroy(Context context) {
        mContext = null;
    }

    public String getAppName() {
        return mAppName;
    }
}
