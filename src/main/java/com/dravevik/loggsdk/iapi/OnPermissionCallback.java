/*
 * Receives a permission request's result, with grantResults matched to permissions by index.
 */
package com.dravevik.loggsdk.iapi;

public interface OnPermissionCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
