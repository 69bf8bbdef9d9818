package com.dravevik.loggsdk.logic.profit.chj;

import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.network.HttpCallback;
import com.dravevik.loggsdk.network.LogHttpUtil;
import com.dravevik.loggsdk.utils.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reports an ad event (ad type, event type, ad id) of the signed-in user.
 */
public class ChjPointManager {
    /**
     * Endpoint that receives ad event reports.
     */
    public static final String AD_POINT_URL = "https://authorize.analytics.example/v1/other/adPoint";

    /**
     * Posts an ad event together with the current user id and access token; the reply and network
     * failures are only logged, with no retry.
     */
    public static void reportAdPointHttp(String adType, String adEventType, String adId) {
        // A TreeMap keeps the parameters in key order: access_token, ad_event_type, ad_id,
        // ad_type, user_id.
        Map<String, Object> map = new TreeMap<>();
        map.put("ad_type", adType);
        map.put("ad_event_type", adEventType);
        map.put("ad_id", adId);
        // User id and token are read when the report is made, so a later sign-in is not reflected
        // in an earlier report.
        map.put("user_id", DlogSdk.getInstance().mUserId);
        map.put("access_token", DlogSdk.getInstance().mAccessToken);
        LogHttpUtil.getInstance().post(AD_POINT_URL, map, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                LogUtil.d("广告点位上报返回 = " + body);
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.d("广告点位上报 网络异常");
            }
        });
    }
}
