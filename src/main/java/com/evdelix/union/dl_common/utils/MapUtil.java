/*
 * Copies into a TreeMap, so keys sort in String order, "B" before "a"; a null key throws.
 */
package com.evdelix.union.dl_common.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {
    /**
     * 按键的字典序排好的新 Map。
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        return new TreeMap<>(map);
    }
}
