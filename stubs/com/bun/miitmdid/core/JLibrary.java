/*
 * Stand-in for the MSA device-identifier SDK (com.bun.miitmdid): the real one loads a native library here.
 * This one only records the call.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public final class JLibrary {

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        Log.d("MSA", "InitEntry " + context.getPackageName());
    }
}
