package com.dravevik.loggsdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.dravevik.loggsdk.iapi.OnPermissionCallback;

import java.util.Arrays;

/**
 * Asks for permissions with request code 262626; the host Activity hands the answer to
 * DlogSdk.onRequestPermissionsResult, which passes it to mPermissionCallback.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE = 262626;
    public static OnPermissionCallback mPermissionCallback;

    public static void requestPermissions(Activity activity, String[] permissions, OnPermissionCallback callback) {
        mPermissionCallback = callback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // granted at install: no dialog and no answer will come
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            callback.onRequestPermissionsResult(REQUEST_CODE, permissions, grantResults);
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}
