/* Stand-in for the Umeng common SDK's device info (com.umeng.commonsdk.statistics.common.DeviceConfig): not served;
 * it answers from the device (ANDROID_ID; no MAC is readable on current Android). */
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public final class DeviceConfig {

    private DeviceConfig() {
    }

    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        return "02:00:00:00:00:00";
    }
}
