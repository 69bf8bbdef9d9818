/*
 * Reports total and free bytes of the internal data partition and of primary external storage,
 * using StatFs on each path.
 */
package com.base.util.app;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Storage sizes in bytes; 0 for external storage that is not mounted.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    public static long getInnerSDcardTotalSize(Context context) {
        // Reads the data partition, the storage that holds app data.
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getInnerSDcardAvailableSize(Context context) {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getExtSDcardTotalSize(Context context) {
        File dir = externalDir();
        return dir == null ? 0 : new StatFs(dir.getPath()).getTotalBytes();
    }

    public static long getExtSDcardAvailableSize(Context context) {
        File dir = externalDir();
        return dir == null ? 0 : new StatFs(dir.getPath()).getAvailableBytes();
    }

    private static File externalDir() {
        // Any state other than fully mounted, including read-only, yields null, so the external
        // size methods return 0.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }
}
