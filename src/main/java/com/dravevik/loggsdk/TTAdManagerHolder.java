/*
 * Starts the ad SDK at most once per process, and gives out its manager.
 */
package com.dravevik.loggsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dravevik.loggsdk.utils.DeviceInfo;
import com.dravevik.loggsdk.utils.LogUtil;
import com.dravevik.loggsdk.utils.XmlTools;

/**
 * Starts the ad SDK once, with TT_APP_ID of evdelix_config.xml.
 */
public class TTAdManagerHolder {
    /**
     * Read and written only inside the synchronized init, so two threads cannot both start the
     * SDK.
     */
    private static boolean sInit;

    public static synchronized void init(Context context) {
        if (sInit) {
            return;
        }
        // The application context is preferred so the SDK does not keep an activity alive.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        TTAdSdk.init(app, new TTAdConfig.Builder()
                .appId(XmlTools.getXmlTagWithKey(app, "TT_APP_ID"))
                .appName(DeviceInfo.getInstance().getAppName(app))
                .build());
        // Set only after TTAdSdk.init returns, so an init that throws is tried again on the next
        // call.
        sInit = true;
        LogUtil.d("TTAdSdk init");
    }

    /** The ad SDK, started now if the application has not started it. */
    public static TTAdManager get(Context context) {
        // Callers need not start the SDK first; the first get does it.
        init(context);
        return TTAdSdk.getAdManager();
    }
}
