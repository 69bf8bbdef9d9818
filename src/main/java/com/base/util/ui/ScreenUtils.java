/*
 * Reads the display density factor from the context's resources.
 */
package com.base.util.ui;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * DisplayMetrics.density, e.g. 3.0 on an xxhdpi screen.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
