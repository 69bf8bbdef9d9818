/*
 * Returns this package's channel, read from the DL_CHANNEL key through XmlUtils.
 */
package com.evdelix.plugin_core.utils;

import android.content.Context;

public class ChannelUtils {

    /** 本包的渠道（evdelix_config.xml 的 DL_CHANNEL） */
    public static String getChannal(Context context) {
        return XmlUtils.getXmlTagWithKey(context, "DL_CHANNEL");
    }
}
