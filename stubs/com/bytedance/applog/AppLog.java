/* Stand-in for the Toutiao AppLog SDK (com.bytedance.applog), not served: records what it is told. */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public final class AppLog {

    static final String TAG = "AppLog";

    private AppLog() {
    }

    public static void setEnableLog(boolean enable) {
        Log.d(TAG, "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init " + config);
    }
}
