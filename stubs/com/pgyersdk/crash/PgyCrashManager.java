/* Stand-in for the Pgyer crash SDK (com.pgyersdk.crash.PgyCrashManager): not served; it records what it is told. */
package com.pgyersdk.crash;

import android.util.Log;

public final class PgyCrashManager {

    private PgyCrashManager() {
    }

    public static void register() {
        Log.d("PgyCrashManager", "register");
    }
}
