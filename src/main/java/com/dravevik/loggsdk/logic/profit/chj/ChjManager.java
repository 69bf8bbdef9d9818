/*
 * Loads each ad kind through a fresh TTAdNative and shows it as soon as it loads. Every method
 * wraps the caller's listeners, forwards each SDK callback to them, and adds the display step:
 * reward and full-screen videos play over the activity, banners and native express ads are
 * rendered into a cleared container, interstitials are rendered and then shown over the activity,
 * and a splash view replaces the container's contents. Banner, native and interstitial ads share
 * render, where a null container selects the interstitial path. All listener arguments are used
 * without null checks, so callers must pass real ones.
 */
package com.dravevik.loggsdk.logic.profit.chj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dravevik.loggsdk.TTAdManagerHolder;
import com.dravevik.loggsdk.utils.LogUtil;

import java.util.List;

/**
 * Loads ads through the ad SDK and shows them: reward and full-screen videos at once, banner and express ads in the
 * caller's container once rendered, interstitials after render, splash views in their container. Every SDK callback
 * is passed on to the caller's listeners.
 */
public class ChjManager {
    /**
     * Milliseconds the splash load may take before the SDK reports onTimeout instead.
     */
    private static final int SPLASH_TIMEOUT_MS = 3000;

    /**
     * Goes through TTAdManagerHolder, so the SDK is started if needed before the first load.
     */
    private TTAdNative adNative(Context context) {
        return TTAdManagerHolder.get(context).createAdNative(context);
    }

    public void showRewardVideoAd(final Context context, String rewardName, int rewardAmount, String userId, int orientation,
                                  String codeId, final TTAdNative.RewardVideoAdListener loadListener,
                                  final TTRewardVideoAd.RewardAdInteractionListener showListener,
                                  final TTAppDownloadListener downloadListener) {
        LogUtil.d("showRewardVideoAd " + codeId);
        // Video slots ask for 1080 by 1920 images; reward name, amount and user id travel with the
        // request.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920)
                .setRewardName(rewardName).setRewardAmount(rewardAmount).setUserID(userId).setOrientation(orientation).build();
        adNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                loadListener.onError(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Listeners are attached before the caller hears of the ad and before it plays, so
                // no playback or download event is missed.
                ad.setRewardAdInteractionListener(showListener);
                ad.setDownloadListener(downloadListener);
                loadListener.onRewardVideoAdLoad(ad);
                // Plays at load time without waiting for the cached callback; context must be an
                // Activity, or the cast throws.
                ad.showRewardVideoAd((Activity) context);
            }

            @Override
            public void onRewardVideoCached() {
                loadListener.onRewardVideoCached();
            }
        });
    }

    public void showFullScreenAd(final Activity activity, String codeId, int orientation,
                                 final TTAdNative.FullScreenVideoAdListener loadListener,
                                 final TTFullScreenVideoAd.FullScreenVideoAdInteractionListener showListener,
                                 final TTAppDownloadListener downloadListener) {
        LogUtil.d("showFullScreenAd " + codeId);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation).build();
        adNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                loadListener.onError(code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(showListener);
                ad.setDownloadListener(downloadListener);
                loadListener.onFullScreenVideoAdLoad(ad);
                // Plays as soon as it loads, in the activity passed in.
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
                loadListener.onFullScreenVideoCached();
            }
        });
    }

    public void showBannerExpressAd(final Activity activity, int width, int height, final ViewGroup container, String codeId,
                                    final TTAdNative.NativeExpressAdListener loadListener,
                                    final TTNativeExpressAd.ExpressAdInteractionListener showListener,
                                    final TTAppDownloadListener downloadListener, final int closeIntervalTime) {
        LogUtil.d("showBannerExpressAd " + codeId);
        // One ad per banner request; the caller's width and height set the express view size.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(width, height).setImageAcceptedSize(640, 320).build();
        adNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loadListener.onError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                loadListener.onNativeExpressAdLoad(ads);
                // Cleared before rendering, so a new load replaces the old banner; views are added
                // only later, on render success.
                container.removeAllViews();
                for (TTNativeExpressAd ad : ads) {
                    // Each ad gets the caller's slide interval before rendering.
                    ad.setSlideIntervalTime(closeIntervalTime);
                    render(ad, container, activity, showListener, downloadListener);
                }
            }
        });
    }

    public void showNativeExpressAd(final Activity activity, final ViewGroup container, String codeId, int adCount, int width,
                                    int height, final TTAdNative.NativeExpressAdListener loadListener,
                                    final TTNativeExpressAd.ExpressAdInteractionListener showListener,
                                    final TTAdDislike.DislikeInteractionCallback dislikeCallback,
                                    final TTAppDownloadListener downloadListener) {
        LogUtil.d("showNativeExpressAd " + codeId);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(adCount)
                .setExpressViewAcceptedSize(width, height).setImageAcceptedSize(640, 320).build();
        adNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loadListener.onError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                loadListener.onNativeExpressAdLoad(ads);
                container.removeAllViews();
                for (final TTNativeExpressAd ad : ads) {
                    // A per-ad dislike wrapper, so choosing an option removes that ad's own view.
                    ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onCancel() {
                            dislikeCallback.onCancel();
                        }

                        @Override
                        public void onSelected(int position, String value) {
                            // The view is removed before the caller's callback runs, so the
                            // callback sees the container without it.
                            container.removeView(ad.getExpressAdView());
                            dislikeCallback.onSelected(position, value);
                        }
                    });
                    render(ad, container, activity, showListener, downloadListener);
                }
            }
        });
    }

    /**
     * Renders an express ad and passes every callback on to showListener. On render success its view goes into the
     * container; without a container it is an interstitial, shown over the activity.
     */
    private void render(final TTNativeExpressAd ad, final ViewGroup container, final Activity activity,
                        final TTNativeExpressAd.ExpressAdInteractionListener showListener,
                        TTAppDownloadListener downloadListener) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // The caller's listener gets onAdDismiss only when it also implements the wider
                // AdInteractionListener; a plain ExpressAdInteractionListener has no such method.
                if (showListener instanceof TTNativeExpressAd.AdInteractionListener) {
                    ((TTNativeExpressAd.AdInteractionListener) showListener).onAdDismiss();
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                showListener.onAdClicked(view, type);
            }

            @Override
            public void onAdShow(View view, int type) {
                showListener.onAdShow(view, type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                showListener.onRenderFail(view, msg, code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // With a container, the view is added before the caller's callback, so the
                // callback can already measure or reach it.
                if (container != null) {
                    container.addView(view);
                }
                showListener.onRenderSuccess(view, width, height);
                // No container means an interstitial, shown only after the caller has heard of the
                // render success.
                if (container == null) {
                    ad.showInteractionExpressAd(activity);
                }
            }
        });
        ad.setDownloadListener(downloadListener);
        // Rendering finishes asynchronously; its outcome arrives through the listener set above,
        // which must be in place first.
        ad.render();
    }

    public void showInteractionExpressAd(final Activity activity, String codeId, int adCount, int width, int height,
                                         final TTAdNative.NativeExpressAdListener loadListener,
                                         final TTNativeExpressAd.AdInteractionListener showListener,
                                         final TTAppDownloadListener downloadListener) {
        LogUtil.d("showInteractionExpressAd " + codeId);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(adCount)
                .setExpressViewAcceptedSize(width, height).setImageAcceptedSize(640, 320).build();
        adNative(activity).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loadListener.onError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                loadListener.onNativeExpressAdLoad(ads);
                for (TTNativeExpressAd ad : ads) {
                    // Passing null as container selects the interstitial path in render.
                    render(ad, null, activity, showListener, downloadListener);
                }
            }
        });
    }

    public void showSplashAd(Activity activity, final ViewGroup splashContainer, String codeId, int width, int height,
                             final TTAdNative.SplashAdListener loadListener, final TTSplashAd.AdInteractionListener showListener,
                             final TTAppDownloadListener downloadListener) {
        LogUtil.d("showSplashAd " + codeId);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setImageAcceptedSize(width, height)
                .build();
        // The last argument is the load timeout; when it passes, onTimeout is forwarded instead of
        // a loaded ad.
        adNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                loadListener.onError(code, message);
            }

            @Override
            public void onTimeout() {
                loadListener.onTimeout();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                loadListener.onSplashAdLoad(ad);
                // Existing views are cleared so only the new splash view is in the container.
                splashContainer.removeAllViews();
                splashContainer.addView(ad.getSplashView());
                ad.setSplashInteractionListener(showListener);
                ad.setDownloadListener(downloadListener);
            }
        }, SPLASH_TIMEOUT_MS);
    }
}
