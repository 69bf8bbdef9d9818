/*
 * Wraps one ad network's banner, rewarded video, full-screen video, native express and splash ads
 * behind static methods that each take an activity, a params map and three optional caller
 * listeners. Each method writes the slot id, read through XmlTools, into params under "codeId". It
 * then builds SDK listener objects that forward events to whichever caller listeners are non-null,
 * logs a "call" line, and hands everything to DlogSdk.getInstance(). Outcomes go to the debug log
 * through log, and successful loads (renders, for banners) are reported to
 * SupereraAnalysisSDK.logStartPlayAd. Splash requests also share the static flags toTry and
 * hasTurnMain, which allow one retry after a timeout and one jump to the activity named in the
 * splash activity's meta-data.
 */
package com.evdelix.evdelix_dsdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.evdelix.ad.interfaces.AdLoadListener;
import com.evdelix.ad.interfaces.AdShowListener;
import com.evdelix.ad.interfaces.AppDownloadListener;
import com.evdelix.plugin_core.utils.ChannelUtils;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.utils.XmlTools;
import com.superera.SupereraAnalysisSDK;

import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the two splash flags are shared by all callers and activities for the
 * life of the process.
 */
public class EvdelixAdApi {

    /**
     * Fixed label placed at the start of every debug line written by log.
     */
    private static final String AD_TYPE = "穿山甲";
    /**
     * Shared by all splash requests. It is cleared on the first timeout and set back when the
     * splash leaves for the main activity.
     */
    private static boolean toTry = true;
    /**
     * Type and source labels passed to logStartPlayAd. Every show method reports ADSOURCE_TOUTIAO
     * as the source, each with its own type label.
     */
    private static final String ADTYPE_SPLASH = "splash";
    private static final String ADTYPE_FULLSCREEN = "fullscreen";
    private static String ADTYPE_BANNER = "banner";
    private static String ADTYPE_REWARDEDVIDEO = "rewardedvideo";
    private static String ADTYPE_INTERSTITIAL = "interstitial";
    private static String ADSOURCE_TOUTIAO = "toutiao";
    private static String ADSOURCE_GDT = "gdt";
    private static String ADTYPE_EXPRESS = "express";

    /**
     * Writes one tab-separated debug line with the AD_TYPE label, the TT_APP_ID value, the
     * caller's label, the slot id, a status (call, onLoad, onError, show, skip or over) and an
     * error text that is empty on success. TT_APP_ID is looked up through XmlTools again on every
     * call.
     */
    private static void log(Activity activity, String callAd, String codeId, String status, String errMsg) {
        LogUtil.d("evdelix_ad:" + AD_TYPE + "\t" + "ad_app_id:" + XmlTools.getXmlTagWithKey(activity, "TT_APP_ID") + "\t" + "ad_type:" + callAd + "\t" + "code_id:" + codeId + "\t" + "load_status:" + status + "\t" + "err:" + errMsg);
    }

    /**
     * Requests a banner through DlogSdk.showBannerExpressAd. The request is made only when params
     * holds a ViewGroup under "contain"; otherwise the method returns without logging anything or
     * notifying any listener. A successful load is not forwarded to loadListener; success is
     * logged and reported to analytics only when rendering succeeds.
     */
    public static void showBannerAd(
            Activity activity,Map<String, Object> params,
            AdLoadListener loadListener,
            AdShowListener showListener,
            AppDownloadListener downloadListener) {

        if (params.get("contain") instanceof ViewGroup) {

            // Overwrites any caller-supplied "codeId" with the BANNER_ID value. The listeners read
            // this same map when they fire, so they log this id.
            if (params != null) params.put("codeId", XmlTools.getXmlTagWithKey(activity, "BANNER_ID"));

            // 穿山甲加载监听
            TTAdNative.NativeExpressAdListener ttLoadListener = new TTAdNative.NativeExpressAdListener() {
                // A load failure is logged, then passed to loadListener with the SDK's code and
                // message unchanged.
                @Override
                public void onError(int code, String message) {
                    log(activity, "showBannerAd", String.valueOf(params.get("codeId")), "onError", message);
                    if (loadListener != null) loadListener.onError(code, message);
                }
                // The loaded ad list is neither used nor forwarded here.
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) { }
            };

            // 穿山甲回调监听
            TTNativeExpressAd.ExpressAdInteractionListener ttShowListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (showListener != null) showListener.onAdClicked(view, type);
                }
                // The view is passed on, but the SDK's type is replaced by -1 for the caller.
                @Override
                public void onAdShow(View view, int type) {
                    if (showListener != null) showListener.onAdShow(view, -1);

                }
                // A render failure is logged with status onError but, unlike a load error, reaches
                // neither loadListener nor showListener.
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    log(activity, "showBannerAd", String.valueOf(params.get("codeId")), "onError", msg);
                }
                // For banners, this callback, not the load callback, is where onLoad is logged and
                // the start-play event is sent. The event carries source toutiao, type banner, the
                // slot id, the channel from ChannelUtils, an empty string and 0.0.
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    log(activity, "showBannerAd", String.valueOf(params.get("codeId")), "onLoad", "");
                    SupereraAnalysisSDK.logStartPlayAd(ADSOURCE_TOUTIAO, ADTYPE_BANNER, String.valueOf(params.get("codeId")), "", ChannelUtils.getChannal(activity), 0.0);
                }
            };

            // 穿山甲下载监听
            TTAppDownloadListener ttDownloadListener = new TTAppDownloadListener() {
                // Each download callback is forwarded with its arguments unchanged when
                // downloadListener is non-null. The same mapping is repeated in every show method
                // below.
                @Override
                public void onIdle() {
                    if (downloadListener != null) downloadListener.onIdle();
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downloadListener != null) downloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downloadListener != null) downloadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downloadListener != null) downloadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (downloadListener != null) downloadListener.onDownloadFinished(totalBytes, fileName, appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (downloadListener != null) downloadListener.onInstalled(fileName, appName);
                }
            };

            // 统一调用showBannerExpressAd方法
            log(activity, "showBannerAd", String.valueOf(params.get("codeId")), "call", "");
            // The three listeners are created fresh for each call and capture activity and params.
            // The id they log is whatever params holds under "codeId" at the moment they fire.
            DlogSdk.getInstance().showBannerExpressAd(activity,params, ttLoadListener, ttShowListener, ttDownloadListener);
        }
    }

    /**
     * Same flow as the banner but with no container check. The slot id comes from REWARD_ID, a
     * successful load is logged and reported to analytics but not passed to loadListener, and
     * cache notices are ignored. Show callbacks map one to one onto AdShowListener.
     */
    public static void showRewardVideoAd(
            Activity activity,
            Map<String, Object> params,
            AdLoadListener loadListener,
            AdShowListener showListener,
            AppDownloadListener downListener) {
        // REWARD_ID replaces any "codeId" the caller put in params.
        if (params != null) params.put("codeId", XmlTools.getXmlTagWithKey(activity, "REWARD_ID"));

        // 穿山甲加载监听
        TTAdNative.RewardVideoAdListener ttLoadListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                log(activity, "showRewardVideoAd", String.valueOf(params.get("codeId")), "onError", message);
                if (loadListener != null) loadListener.onError(code, message);
            }

            // Load success is logged and reported with type rewardedvideo; loadListener hears only
            // errors.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                log(activity, "showRewardVideoAd", String.valueOf(params.get("codeId")), "onLoad", "");
                SupereraAnalysisSDK.logStartPlayAd(ADSOURCE_TOUTIAO, ADTYPE_REWARDEDVIDEO, String.valueOf(params.get("codeId")), "", ChannelUtils.getChannal(activity), 0.0);
            }
            // Cache completion is neither logged nor forwarded.
            @Override
            public void onRewardVideoCached() { }
        };

        // 穿山甲回调监听
        TTRewardVideoAd.RewardAdInteractionListener ttRewardListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            // This callback gives no view or type, so the caller receives null and -1.
            @Override
            public void onAdShow() {
                if (showListener != null) showListener.onAdShow(null, -1);
            }

            @Override
            public void onAdVideoBarClick() {
                if (showListener != null) showListener.onAdVideoBarClick();
            }

            @Override
            public void onAdClose() {
                if (showListener != null) showListener.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                if (showListener != null) showListener.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                if (showListener != null) showListener.onVideoError();
            }

            // Nothing here checks rewardVerify. The flag, amount and name go to showListener
            // exactly as received.
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                if (showListener != null) showListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
            }

            @Override
            public void onSkippedVideo() {
                if (showListener != null) showListener.onSkippedVideo();
            }
        };

        // 穿山甲下载监听
        TTAppDownloadListener ttDownListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (downListener != null) downListener.onIdle();
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (downListener != null) downListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (downListener != null) downListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (downListener != null) downListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (downListener != null) downListener.onDownloadFinished(totalBytes, fileName, appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (downListener != null) downListener.onInstalled(fileName, appName);
            }
        };

        // 统一调用showRewardVideoAd方法
        log(activity, "showRewardVideoAd", String.valueOf(params.get("codeId")), "call", "");
        // DlogSdk receives the reward interaction listener in the slot where the other flows pass
        // a show listener.
        DlogSdk.getInstance().showRewardVideoAd(activity,params, ttLoadListener, ttRewardListener,ttDownListener);

    }

    /**
     * Mirrors the reward flow, using FULLSCREEN_ID and the full-screen listener types. Its
     * interaction listener has no video-error or reward callback, so onVideoError and
     * onRewardVerify on showListener are never called from this method.
     */
    public static void showFullScreenAd(
            Activity activity,
            Map<String, Object> params,
            AdLoadListener loadListener,
            AdShowListener showListener,
            AppDownloadListener downloadListener) {
        if (params != null) params.put("codeId", XmlTools.getXmlTagWithKey(activity, "FULLSCREEN_ID"));

        // 穿山甲加载监听
        TTAdNative.FullScreenVideoAdListener ttFullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                log(activity, "showFullScreenAd", String.valueOf(params.get("codeId")), "onError", message);
                if (loadListener != null) loadListener.onError(code, message);
            }

            // Load success is logged and reported with type fullscreen; loadListener hears only
            // errors.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                log(activity, "showFullScreenAd", String.valueOf(params.get("codeId")), "onLoad", "");
                SupereraAnalysisSDK.logStartPlayAd(ADSOURCE_TOUTIAO, ADTYPE_FULLSCREEN, String.valueOf(params.get("codeId")), "", ChannelUtils.getChannal(activity), 0.0);
            }

            // The cache notice is ignored, as in the reward flow.
            @Override
            public void onFullScreenVideoCached() {}
        };

        // 穿山甲回调监听
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener ttFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            // No view or type is supplied by this callback, so null and -1 are sent.
            @Override
            public void onAdShow() {
                if (showListener != null) showListener.onAdShow(null, -1);
            }

            @Override
            public void onAdVideoBarClick() {
                if (showListener != null) showListener.onAdVideoBarClick();
            }

            @Override
            public void onAdClose() {
                if (showListener != null) showListener.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                if (showListener != null) showListener.onVideoComplete();
            }

            @Override
            public void onSkippedVideo() {
                if (showListener != null) showListener.onSkippedVideo();
            }
        };

        // 穿山甲下载监听
        TTAppDownloadListener ttDownloadListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (downloadListener != null) downloadListener.onIdle();
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (downloadListener != null) downloadListener.onInstalled(fileName, appName);
            }
        };

        // 统一调用showFullScreenAd方法
        log(activity, "showFullScreenAd", String.valueOf(params.get("codeId")), "call", "");
        // Arguments follow the same order as the reward request: load listener, interaction
        // listener, then download listener.
        DlogSdk.getInstance()
                .showFullScreenAd(activity,params,
                        ttFullScreenVideoAdListener,
                        ttFullScreenVideoAdInteractionListener,
                        ttDownloadListener);
    }

    /**
     * Requests a native express ad through DlogSdk.showNativeExpressAd using EXPRESS_ID. Its log
     * lines use the label showNativeExpressAd rather than this method's name, so search the logs
     * by that label. Render results and dislike choices are received but dropped.
     */
    public static void showExpressAd(
            Activity activity,
            Map<String, Object> params,
            AdLoadListener loadListener,
            AdShowListener showListener,
            AppDownloadListener downloadListener) {

        if (params != null) params.put("codeId", XmlTools.getXmlTagWithKey(activity, "EXPRESS_ID"));

        // 穿山甲加载监听
        TTAdNative.NativeExpressAdListener ttLoadListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Here the error is logged only when a loadListener is present, unlike the other
                // flows. A caller with no listener therefore leaves no onError line for this ad.
                if (loadListener != null) {
                    log(activity, "showNativeExpressAd", String.valueOf(params.get("codeId")), "onError", message);
                    loadListener.onError(code, message);
                }
            }

            // Load success is logged and reported with type express. The ad list is neither used
            // nor passed to loadListener.
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                log(activity, "showNativeExpressAd", String.valueOf(params.get("codeId")), "onLoad", "");
                SupereraAnalysisSDK.logStartPlayAd(ADSOURCE_TOUTIAO, ADTYPE_EXPRESS, String.valueOf(params.get("codeId")), "", ChannelUtils.getChannal(activity), 0.0);
            }
        };

        // 穿山甲回调监听
        TTNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (showListener != null) showListener.onAdClicked(view, type);
            }
            // As with the banner, the caller gets the view but -1 as the type.
            @Override
            public void onAdShow(View view, int type) {
                if (showListener != null) showListener.onAdShow(view, -1);
            }
            // Render failure and render success are both ignored, and neither is logged.
            @Override
            public void onRenderFail(View view, String msg, int code) { }
            @Override
            public void onRenderSuccess(View view, float width, float height) { }
        };

        // 穿山甲取消回调监听
        TTAdDislike.DislikeInteractionCallback dislikeInteractionCallback = new TTAdDislike.DislikeInteractionCallback() {
            // showNativeExpressAd takes a dislike callback; both cancel and selection are ignored.
            @Override
            public void onCancel() { }
            @Override
            public void onSelected(int position, String value) { }
        };

        // 穿山甲下载监听
        TTAppDownloadListener ttDownloadListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (downloadListener != null) downloadListener.onIdle();
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (downloadListener != null) downloadListener.onInstalled(fileName, appName);
            }
        };

        // 统一调用showNativeExpressAd方法
        log(activity, "showNativeExpressAd", String.valueOf(params.get("codeId")), "call", "");
        // Takes one more argument than the other requests: the dislike callback, placed between
        // the interaction and download listeners.
        DlogSdk.getInstance().showNativeExpressAd(activity,params,
                ttLoadListener, expressAdInteractionListener,
                dislikeInteractionCallback, ttDownloadListener);
    }

    /**
     * Static, so it outlives the activity. Once set, goToMainActivity does nothing until the next
     * splash request.
     */
    private static boolean hasTurnMain = false;
    /**
     * Shows a splash ad and moves on to the main activity when it ends. An error, the second
     * timeout in a row, a skip and a time-over all call goToMainActivity; a load success, a show
     * or a click does not. A first timeout re-enters this method with the same params and
     * listeners, so the caller makes one request but the SDK receives two.
     */
    public static void showSplashAd(
            Activity activity,
            Map<String, Object> params,
            AdLoadListener loadListener,
            AdShowListener showListener,
            AppDownloadListener downloadListener) {
        // The timeout retry also passes through here, because it re-enters this method.
        hasTurnMain = false;

        // 设置代码位ID
        if (params != null) params.put("codeId", XmlTools.getXmlTagWithKey(activity, "SPLASH_ID"));

        // 穿山甲加载监听
        TTAdNative.SplashAdListener ttLoadListener = new TTAdNative.SplashAdListener() {
            // Navigation runs before loadListener hears the error. When the meta-data lookup
            // succeeds, startActivity and finish have already been called by the time the caller
            // is notified.
            @Override
            public void onError(int code, String message) {
                log(activity, "showSplashAd", String.valueOf(params.get("codeId")), "onError", message);
                goToMainActivity(activity);
                if (loadListener != null) loadListener.onError(code, message);
            }

            // Worked case: toTry starts true, so the first timeout sets it to false and calls
            // showSplashAd again. If the retry also times out, toTry is false, so goToMainActivity
            // runs and toTry ends true for the next request. In neither branch is the timeout
            // passed to loadListener.
            @Override
            public void onTimeout() {
                log(activity, "showSplashAd", String.valueOf(params.get("codeId")), "onError", "onTimeout");
                if (toTry) {
                    toTry = false;
                    showSplashAd(activity, params, loadListener, showListener, downloadListener);
                } else {
                    goToMainActivity(activity);
                    toTry = true;
                }
            }

            // Load success is logged and reported with type splash; nothing here shows the ad or
            // tells loadListener.
            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                log(activity, "showSplashAd", String.valueOf(params.get("codeId")), "onLoad", "");
                SupereraAnalysisSDK.logStartPlayAd(ADSOURCE_TOUTIAO, ADTYPE_SPLASH, String.valueOf(params.get("codeId")), "", ChannelUtils.getChannal(activity), 0.0);
            }
        };

        // 穿山甲回调监听
        TTSplashAd.AdInteractionListener ttShowListener = new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (showListener != null) showListener.onAdClicked(view, type);
            }

            // Unlike the other flows, the splash show logs a show line and passes the SDK's own
            // type through.
            @Override
            public void onAdShow(View view, int type) {
                log(activity, "showSplashAd", String.valueOf(params.get("codeId")), "show", "");
                if (showListener != null) showListener.onAdShow(view, type);
            }

            // A skip navigates first, then is reported to the caller as onSkippedVideo.
            @Override
            public void onAdSkip() {
                log(activity, "showSplashAd", String.valueOf(params.get("codeId")), "skip", "");
                goToMainActivity(activity);
                if (showListener != null) showListener.onSkippedVideo();
            }

            // A time-over navigates first, then is reported to the caller as onVideoComplete.
            @Override
            public void onAdTimeOver() {
                log(activity, "showSplashAd", String.valueOf(params.get("codeId")), "over", "");
                goToMainActivity(activity);
                if (showListener != null) showListener.onVideoComplete();
            }
        };

        // 穿山甲下载监听
        TTAppDownloadListener ttDownloadListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (downloadListener != null) downloadListener.onIdle();
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (downloadListener != null) downloadListener.onInstalled(fileName, appName);
            }
        };

        // 统一调用showSplashAd方法
        log(activity, "showSplashAd", String.valueOf(params.get("codeId")), "call", "");
        // The listeners keep the activity passed here. That activity is the one finished on
        // navigation, and its manifest entry supplies the mainActivity meta-data.
        DlogSdk.getInstance().showSplashAd(activity,params,ttLoadListener, ttShowListener, ttDownloadListener);
    }

    /**
     * Starts the activity whose full class name is the mainActivity meta-data of the given
     * activity's own manifest entry. It then finishes the given activity, so it does not stay in
     * the back stack.
     */
    private static void goToMainActivity(Activity activity) {
        // The next splash request gets its own timeout retry again.
        toTry = true;
        // The static flag allows only one jump to the main activity per splash request, however
        // many splash callbacks (error, second timeout, skip, time-over) fire. It is set before the
        // meta-data lookup, so if that lookup fails, later calls still return here and no
        // navigation happens.
        if (hasTurnMain) return;
        hasTurnMain = true;
        // Read from this activity's meta-data, not the application's. A missing entry or a
        // non-string value yields null.
        String mainName = getActivityMetaDataString(activity, "mainActivity", null);
        if (mainName == null) {
            // Logs an error asking for the mainActivity meta-data to be added to the splash
            // activity; the splash activity stays open.
            LogUtil.e("请在闪屏Activity中加上<meta-data android:name=\"mainActivity\" android:value=\"游戏主Activity完整ClassName\"/>");
            return;
        }
        try {
            // Class.forName needs a package-qualified class name. A bare simple name throws
            // ClassNotFoundException and lands in the catch below.
            Intent intent = new Intent(activity, Class.forName(mainName));
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("无法从" + mainName + "跳的到主Activity");
        }
    }

    /**
     * Returns def when the bundle is null or lacks key. When key exists, the result of
     * Bundle.getString is returned, which is null for a non-string value.
     */
    private static String getActivityMetaDataString(Activity activity, String key, String def) {
        Bundle metaDataBundle = getActivityMetaDataBundle(activity.getPackageManager(), activity.getComponentName());
        if (metaDataBundle != null && metaDataBundle.containsKey(key)) return metaDataBundle.getString(key);
        return def;
    }

    /**
     * Asks for the component's ActivityInfo with GET_META_DATA so that metaData is filled in.
     * metaData is null when the entry declares no meta-data, and a NameNotFoundException is logged
     * and also gives null.
     */
    private static Bundle getActivityMetaDataBundle(PackageManager pm, ComponentName componentName) {
        Bundle metaData = null;
        try {
            ActivityInfo activityInfo = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            metaData = activityInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        return metaData;
    }
}
