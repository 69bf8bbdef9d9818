/* Stand-in for the UC Gism attribution SDK (com.gism.sdk): not served; it records what it is told. */
package com.gism.sdk;

import android.util.Log;

public final class GismSDK {
    private static final String TAG = "GismSDK";

    private GismSDK() {
    }

    public static void init(GismConfig config) {
        Log.d(TAG, "init " + config);
    }

    public static void onLaunchApp() {
        Log.d(TAG, "onLaunchApp");
    }

    public static void onEvent(GismEventBuilder event) {
        Log.d(TAG, "onEvent " + event);
    }

    public static void onExitApp() {
        Log.d(TAG, "onExitApp");
    }
}
