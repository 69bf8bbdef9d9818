/* Stand-in for the Toutiao AppLog SDK (com.bytedance.applog), not served: the game events; records what it is told. */
package com.bytedance.applog;

import android.util.Log;

public final class GameReportHelper {

    private GameReportHelper() {
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        Log.d(AppLog.TAG, "onEventLogin " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.d(AppLog.TAG, "onEventPurchase " + contentType + " " + contentName + " " + contentId + " " + contentNum + " "
                + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
    }
}
