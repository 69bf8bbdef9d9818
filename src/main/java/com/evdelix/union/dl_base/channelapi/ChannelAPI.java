/*
 * Defines the channel entry point that game code calls: subclasses supply init, exit and
 * application-event handling, while this base class routes activity results and ad requests to
 * three capability objects for user, payment and ads. Those objects are held in static fields, so
 * every instance and subclass shares them, and whichever code assigns them affects all callers. Ad
 * calls are skipped while the ad object is null. Activity results go to the user object and, when
 * it is a different object, also to the payment object.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.ad.interfaces.AdLoadListener;
import com.evdelix.ad.interfaces.AdShowListener;
import com.evdelix.ad.interfaces.AppDownloadListener;
import com.evdelix.union.dl_base.interfaces.IChannelAdAPI;
import com.evdelix.union.dl_base.interfaces.IChannelPayAPI;
import com.evdelix.union.dl_base.interfaces.IChannelUserAPI;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

import java.util.Map;

/**
 * 渠道API封装类，所有公用能力都会写到这个文件当中。
 * lifeCycle的相关能力会有
 * {@link #init(Activity, boolean, IDispatcherCb)}
 * {@link #onActivityResult(Activity, int, int, Intent)}
 */
public abstract class ChannelAPI {

    /**
     * These three holders are static and null until assigned; setting one replaces it for every
     * ChannelAPI instance, not just the one it was set through.
     */
    protected static IChannelUserAPI mUserAPI;
    protected static IChannelPayAPI mPayAPI;
    protected static IChannelAdAPI mAdAPI;


    /**
     * 初始化
     *
     * @param activity   activity
     * @param debugModel 是否调试模式
     */
    public abstract void init(Activity activity, boolean debugModel, IDispatcherCb cb);
    /**
     * 退出
     *
     * @param activity activity
     */
    public abstract void exit(Activity activity, final IDispatcherCb cb);

    /**
     * Returns the shared user object as it currently stands, which is null until something assigns
     * the static field.
     */
    public IChannelUserAPI getUserAPI() {
        return mUserAPI;
    }

    public IChannelPayAPI getPayAPI() {
        return mPayAPI;
    }


    /**
     * lifeCycle
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The user object is notified first, then the payment object, so any shared handling in
        // the user object runs before the payment side sees the result.
        mUserAPI.onActivityResult(activity, requestCode, resultCode, data);
        // Identity check: when one object fills both the user and payment roles, it receives the
        // result once rather than twice.
        if (mUserAPI != mPayAPI) {
            mPayAPI.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
    /**
     * Left to subclasses; the meaning of type and the number and shape of args are set by each
     * implementation.
     */
    public abstract void onApplicationEvent(int type, Object... args);

    //广告api
    /**
     * 横幅广告
     *
     * @param activity
     * @param adProperties 广告参数
     * @param adLoadListener
     * @param adShowListener
     * @param appDownloadListener
     */
    public void showBannerAd(Activity activity, Map<String, Object> adProperties, AdLoadListener adLoadListener,
                             AdShowListener adShowListener, AppDownloadListener appDownloadListener){
        // Every ad method follows this pattern: with no ad object the request is dropped and none
        // of the three listeners is ever invoked.
        if(mAdAPI != null) {
            mAdAPI.showBannerAd(activity, adProperties, adLoadListener, adShowListener, appDownloadListener);
        }

    }

    public void showRewardVideoAd(Activity activity, Map<String, Object> adProperties,
                                  AdLoadListener adLoadListener, AdShowListener adShowListener,
                                  AppDownloadListener appDownloadListener){
        if(mAdAPI != null) {
            mAdAPI.showRewardVideoAd(activity, adProperties, adLoadListener, adShowListener, appDownloadListener);
        }
    }

    public void showFullScreenAd(Activity activity, Map<String, Object> adProperties, AdLoadListener adLoadListener,
                                 AdShowListener adShowListener, AppDownloadListener appDownloadListener){
        if(mAdAPI != null) {
            mAdAPI.showFullScreenAd(activity, adProperties, adLoadListener, adShowListener, appDownloadListener);
        }
    }

    public void showNativeExpressAd(Activity activity, Map<String, Object> adProperties, AdLoadListener adLoadListener,
                                    AdShowListener adShowListener, AppDownloadListener appDownloadListener){
        if(mAdAPI != null) {
            mAdAPI.showNativeExpressAd(activity, adProperties, adLoadListener, adShowListener, appDownloadListener);
        }
    }


    /**
     * Forwards the three event strings unchanged; with no ad object the report is dropped.
     */
    public void reportAdPoint( String ad_type, String ad_eventType, String adId){
        if(mAdAPI != null) {
            mAdAPI.reportAdPoint(ad_type, ad_eventType, adId);
        }
    }

    public void showSplashAd(Activity activity, Map<String, Object> adProperties, AdLoadListener adLoadListener,
                             AdShowListener adShowListener, AppDownloadListener appDownloadListener){
        if(mAdAPI != null) {
            mAdAPI.showSplashAd(activity, adProperties, adLoadListener, adShowListener, appDownloadListener);
        }
    }

}
