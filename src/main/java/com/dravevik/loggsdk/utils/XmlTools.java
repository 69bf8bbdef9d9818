/*
 * Parses the assets config file once, under a lock so only one thread parses, into a map held in a
 * static field that later lookups share; each direct child of the root gives its tag name and
 * trimmed text, and a repeated tag keeps its last value. Meta-data is read from PackageManager
 * afresh on each call, and an unknown package gives false.
 */
package com.dravevik.loggsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings of assets/evdelix_config.xml (a root element with one child element per key), read once; and the
 * application's manifest meta-data.
 */
public class XmlTools {
    private static final String CONFIG_FILE = "evdelix_config.xml";
    private static Map<String, String> sConfig;

    /** The value configured under key, or null when absent. */
    public static String getXmlTagWithKey(Context context, String key) {
        return config(context).get(key);
    }

    private static synchronized Map<String, String> config(Context context) {
        if (sConfig != null) {
            return sConfig;
        }
        Map<String, String> values = new HashMap<>();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Depth 2 is a direct child of the root: for <root><A> x </A></root> this puts
                // A=x.
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    values.put(parser.getName(), parser.nextText().trim());
                }
            }
            // Cached only after a complete parse; on any failure sConfig stays null, this call
            // returns the keys read so far, and the next call parses again.
            sConfig = values;
        } catch (Exception e) {
            LogUtil.e("read " + CONFIG_FILE + " failed: " + e);
        }
        return values;
    }

    /** The application's boolean meta-data under key; false when absent. */
    public static boolean getBooleanMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && metaData.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
