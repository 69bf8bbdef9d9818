/*
 * Stand-in for the MSA device-identifier SDK (com.bun.miitmdid): it reports the identifier as supported and hands
 * out an OAID computed from the device's ANDROID_ID (the MD5 of it, in the 8-4-4-4-12 form of an OAID).
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.base.util.encrypt.MD5Util;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public final class MdidSdkHelper {

    private MdidSdkHelper() {
    }

    /** Returns 0 (the SDK's "ok") after calling the listener with the supplier. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = toOaid(androidId == null ? context.getPackageName() : androidId);
        Log.d("MSA", "InitSdk oaid=" + oaid);
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }

    private static String toOaid(String seed) {
        String hex = MD5Util.getMD5String(seed);
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20, 32);
    }
}
