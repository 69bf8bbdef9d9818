/*
 * Payment contract: buy takes a product and a count, charge a currency and a rate; both pass the
 * money as the int realPayMoney and answer through IDispatcherCb.
 */
package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道支付接口。
 */
public interface IChannelPayAPI {

    void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel, String serverId,
             String serverName, String productName, String productId, String payInfo, int productCount,
             int realPayMoney, String notifyUrl, String extraData, IDispatcherCb cb);

    void charge(Activity activity, String orderId, String roleId, String roleName, String serverId,
                String currencyName, String payInfo, int rate, int realPayMoney, boolean allowUserChange,
                String notifyUrl, IDispatcherCb cb);

    String getPayToken();

    /**
     * Forwarded activity results reach the implementation through here.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
