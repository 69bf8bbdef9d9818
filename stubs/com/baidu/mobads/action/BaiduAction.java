/* Stand-in for the Baidu user-action SDK (com.baidu.mobads.action.BaiduAction): not served; it records what it is
 * told. */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Each method only writes a debug log line; unlike the SDK, nothing is initialised or reported.
 */
public final class BaiduAction {
    private static final String TAG = "BaiduAction";

    private BaiduAction() {
    }

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        Log.d(TAG, "init " + userActionSetId);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.d(TAG, "setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        Log.d(TAG, "setPrivacyStatus " + status);
    }

    public static void setPrintLog(boolean print) {
        Log.d(TAG, "setPrintLog " + print);
    }

    public static void logAction(String type) {
        Log.d(TAG, "logAction " + type);
    }

    public static void logAction(String type, JSONObject params) {
        Log.d(TAG, "logAction " + type + " " + params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
    }
}
