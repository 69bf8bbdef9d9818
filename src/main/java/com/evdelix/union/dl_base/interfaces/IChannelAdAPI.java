/*
 * Contract for five ad calls that share one parameter shape, plus one reporting call.
 */
package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;

import com.evdelix.ad.interfaces.AdLoadListener;
import com.evdelix.ad.interfaces.AdShowListener;
import com.evdelix.ad.interfaces.AppDownloadListener;

import java.util.Map;

/**
 * 渠道广告接口。
 */
public interface IChannelAdAPI {

    /**
     * Each show call takes the host Activity, a free-form parameter map and three listeners, for
     * loading, for showing and for app downloads; AppActivity passes null for the download
     * listener.
     */
    void showBannerAd(Activity activity, Map<String, Object> params, AdLoadListener loadListener,
                      AdShowListener showListener, AppDownloadListener downloadListener);

    void showRewardVideoAd(Activity activity, Map<String, Object> params, AdLoadListener loadListener,
                           AdShowListener showListener, AppDownloadListener downloadListener);

    void showFullScreenAd(Activity activity, Map<String, Object> params, AdLoadListener loadListener,
                          AdShowListener showListener, AppDownloadListener downloadListener);

    void showNativeExpressAd(Activity activity, Map<String, Object> params, AdLoadListener loadListener,
                             AdShowListener showListener, AppDownloadListener downloadListener);

    void showSplashAd(Activity activity, Map<String, Object> params, AdLoadListener loadListener,
                      AdShowListener showListener, AppDownloadListener downloadListener);

    /**
     * Reports one ad event as three plain strings, with no Activity and no callback.
     */
    void reportAdPoint(String adType, String adEventType, String adId);
}
