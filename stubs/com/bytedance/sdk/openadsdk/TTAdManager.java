/* Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): the initialised SDK, which makes ad loaders. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    private final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context, config.getAppId());
    }
}
