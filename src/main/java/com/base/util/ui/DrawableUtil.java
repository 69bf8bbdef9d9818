/*
 * Scales a bitmap to an exact width and height with filtering, ignoring aspect ratio.
 */
package com.base.util.ui;

import android.graphics.Bitmap;

public final class DrawableUtil {

    private DrawableUtil() {
    }

    public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
