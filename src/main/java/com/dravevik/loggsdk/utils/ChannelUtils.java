package com.dravevik.loggsdk.utils;

import android.content.Context;

public class ChannelUtils {

    /** The channel this package is published on (DL_CHANNEL in evdelix_config.xml). */
    public static String getChannal(Context context) {
        return XmlTools.getXmlTagWithKey(context, "DL_CHANNEL");
    }
}
