package com.evdelix.plugin_core.utils;

import android.content.Context;

import com.dravevik.loggsdk.utils.XmlTools;

/**
 * assets/evdelix_config.xml 与 manifest meta-data：与 Dlog SDK 的 XmlTools 读同一份配置
 */
public class XmlUtils {

    /** 键的值，没有时为 null */
    public static String getXmlTagWithKey(Context context, String key) {
        return XmlTools.getXmlTagWithKey(context, key);
    }

    /** manifest 中的 boolean meta-data，没有时为 false */
    public static boolean getBooleanMetaData(Context context, String key) {
        return XmlTools.getBooleanMetaData(context, key);
    }
}
