/* Stand-in for the Superera analysis SDK (com.superera.SupereraAnalysisSDK): not served; it records what it is told. */
package com.superera;

import android.app.Application;
import android.util.Log;

public final class SupereraAnalysisSDK {

    private static final String TAG = "SupereraAnalysisSDK";

    private SupereraAnalysisSDK() {
    }

    public static void initSDK(Application application, String appId, String channel, String source, String appName) {
        Log.d(TAG, "initSDK channel=" + channel + " source=" + source + " appName=" + appName);
    }

    public static void setImeiData(String imei) {
        Log.d(TAG, "setImeiData " + imei);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void logStartPlayAd(String adSource, String adType, String codeId, String extra, String channel, double value) {
        Log.d(TAG, "logStartPlayAd " + adSource + " " + adType + " " + codeId + " " + channel);
    }
}
