/*
 * Singleton that asks for phone-state or storage permissions; mPending keeps the waiting callback
 * by request code between request and onRequestPermissionsResult, which the host activity has to
 * forward for any callback to run.
 */
package com.evdelix.union.dl_base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import com.evdelix.union.dl_common.utils.LogUtil;

/**
 * 运行时权限申请。已授权（或系统低于 6.0）时立即回调；否则发起申请，
 * 结果由 onRequestPermissionsResult 按请求码交给等待中的回调。
 */
public class PermissionTools {

    /**
     * Distinct codes tell the two results apart; they must not clash with other request codes the
     * activity uses.
     */
    private static final int REQUEST_READ_PHONE = 10101;
    private static final int REQUEST_STORAGE = 10102;

    private static final PermissionTools sInstance = new PermissionTools();

    private final SparseArray<IPermissionCallback> mPending = new SparseArray<>();

    public static PermissionTools getInstance() {
        return sInstance;
    }

    public void requestReadPhonePermission(Activity activity, IPermissionCallback callback) {
        request(activity, REQUEST_READ_PHONE, callback, Manifest.permission.READ_PHONE_STATE);
    }

    public void requestStoragePermission(Activity activity, IPermissionCallback callback) {
        request(activity, REQUEST_STORAGE, callback,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void request(Activity activity, int requestCode, IPermissionCallback callback, String... permissions) {
        // Below Android 6.0 permissions are granted at install, so success is immediate and
        // nothing is stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || granted(activity, permissions)) {
            callback.onPermissionSuccess();
            return;
        }
        LogUtil.d("PermissionTools request " + requestCode);
        // A second request with the same code before the answer replaces the earlier callback in
        // the map.
        mPending.put(requestCode, callback);
        activity.requestPermissions(permissions, requestCode);
    }

    private static boolean granted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not granted; for storage, both permissions must be
            // held.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IPermissionCallback callback = mPending.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before the callback runs, so the callback may request again under the same code.
        mPending.remove(requestCode);
        // A null or empty result, as when the request is cancelled, counts as failure; otherwise
        // every entry must be PERMISSION_GRANTED, so [0, -1] fails.
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (allGranted) {
            for (int result : grantResults) {
                allGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (allGranted) {
            callback.onPermissionSuccess();
        } else {
            callback.onPermissionFail();
        }
    }
}
