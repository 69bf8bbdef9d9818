/* Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), not served: loads always succeed, ad views are plain placeholder views. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public final class TTAdSdk {

    private static TTAdManager sManager;

    private TTAdSdk() {
    }

    public static synchronized TTAdManager init(Context context, TTAdConfig config) {
        if (sManager == null) {
            Log.d("TTAdSdk", "init appId=" + config.getAppId() + " appName=" + config.getAppName());
            sManager = new TTAdManager(config);
        }
        return sManager;
    }

    public static synchronized TTAdManager getAdManager() {
        return sManager;
    }
}
