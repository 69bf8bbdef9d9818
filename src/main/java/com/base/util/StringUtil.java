package com.base.util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
