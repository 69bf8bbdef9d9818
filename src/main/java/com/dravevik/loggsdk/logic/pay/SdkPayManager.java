/*
 * Sends a purchase to PayProvider and routes its outcome: success gives the order number to
 * DlogSdk's pay callback, then reports the purchase to analytics; failure gives the message to the
 * same callback.
 */
package com.dravevik.loggsdk.logic.pay;

import android.content.Context;

import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.analysis.AnalysisManager;
import com.dravevik.loggsdk.logic.PayInfo;
import com.dravevik.loggsdk.utils.LogUtil;

import billing.PayProvider;

/**
 * Hands a purchase to the payment provider and reports its answer to DlogSdk's pay callback; a paid purchase is
 * also reported to the analysis partner.
 */
public class SdkPayManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SdkPayManager sInstance = new SdkPayManager();

    public static SdkPayManager getInstance() {
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public void enterPayActivity(Context context, final PayInfo payInfo) {
        LogUtil.d("enterPayActivity " + payInfo.product_id);
        PayProvider.instance.pay(context, payInfo, new PayProvider.Result() {
            @Override
            public void onPaid(String payType, String orderNo) {
                LogUtil.d("pay success " + orderNo);
                // Set before the analytics report so the partner sees which channel paid.
                payInfo.pay_type = payType;
                // DlogSdk's mPayCallback must be set before paying; it is called without a null
                // check.
                DlogSdk.getInstance().mPayCallback.onSuccess(orderNo);
                AnalysisManager.newInstance().payComplete(payInfo);
            }

            @Override
            public void onUnpaid(String message) {
                LogUtil.d("pay fail " + message);
                DlogSdk.getInstance().mPayCallback.onFail(message);
            }
        });
    }
}
