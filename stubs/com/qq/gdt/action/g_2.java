/* Stand-in for the GDT user-action SDK's internal activity tracker (com.qq.gdt.action.g_2): not served; it records
 * what it is told. The real SDK sets mInstance when it starts; nothing does here, so callers skip it while null. */
package com.qq.gdt.action;

import android.app.Activity;
import android.util.Log;

public class g_2 {
    private static final String TAG = "GDTAction.g_2";

    public static g_2 mInstance;

    public void setA(int a) {
        Log.d(TAG, "setA " + a);
    }

    public void setB(int b) {
        Log.d(TAG, "setB " + b);
    }

    public void onResumeAndPause(Activity activity, String state) {
        Log.d(TAG, "onResumeAndPause " + activity.getClass().getSimpleName() + " " + state);
    }

    public void foreground() {
        Log.d(TAG, "foreground");
    }

    public void background() {
        Log.d(TAG, "background");
    }
}
