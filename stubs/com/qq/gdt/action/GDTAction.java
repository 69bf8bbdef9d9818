/* Stand-in for the GDT user-action SDK (com.qq.gdt.action): not served; it records what it is told. */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class GDTAction {

    private static final String TAG = "GDTAction";

    private GDTAction() {
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.d(TAG, "init " + userActionSetId);
    }

    public static void logAction(String actionType) {
        Log.d(TAG, "logAction " + actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        Log.d(TAG, "logAction " + actionType + " " + params);
    }
}
