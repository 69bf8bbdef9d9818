/*
 * Stand-in for the payment provider behind the Dlog SDK's SdkPayManager (a billing service that can't be had):
 * it answers unpaid, on the main thread as a pay screen would. Only tests replace `instance` to answer paid.
 */
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dravevik.loggsdk.logic.PayInfo;

public class PayProvider {

    public interface Result {
        /** Paid through the payment channel payType, under the provider's order number. */
        void onPaid(String payType, String orderNo);

        void onUnpaid(String message);
    }

    public static PayProvider instance = new PayProvider();

    public void pay(Context context, PayInfo payInfo, final Result result) {
        Log.d("PayProvider", "pay " + payInfo.product_id + " " + payInfo.total_charge);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.onUnpaid("支付未完成");
            }
        });
    }
}
