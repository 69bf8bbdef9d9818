/*
 * Returns a new SwitchXiyou when ConfigUtils.isSdkSwitchXiyou is true, else a new SwitchEvdelix,
 * on every call.
 */
package com.evdelix.plugin_core.configs;

import android.content.Context;

import com.evdelix.plugin_core.utils.ConfigUtils;

public class HostSdkSwitchManager {

    public static IHostSdkSwitch getSdkSwitchInstance(Context context) {
        if (ConfigUtils.isSdkSwitchXiyou(context)) {
            return new SwitchXiyou();
        }
        return new SwitchEvdelix();
    }
}
