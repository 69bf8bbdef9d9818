/*
 * Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): the ad loader. Every load with a code id succeeds
 * on the main thread, as the SDK's callbacks come; an empty code id is refused with onError.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    static final int ERROR_CODE_ID = 40006;
    /** How an ad reacts to a tap: here always by opening a page. */
    static final int INTERACTION_TYPE_BROWSER = 2;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String TAG = "TTAdNative";

    private final Context context;
    private final String appId;

    TTAdNative(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    /** Posts the answer to a load, or onError when the slot names no code id. */
    private boolean refused(String kind, AdSlot slot, ErrorSink sink) {
        Log.d(TAG, "load " + kind + " appId=" + appId + " codeId=" + slot.codeId);
        if (TextUtils.isEmpty(slot.codeId)) {
            MAIN.post(() -> sink.onError(ERROR_CODE_ID, "code id is empty"));
            return true;
        }
        return false;
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (refused("reward", slot, listener::onError)) {
            return;
        }
        // The ad is built from the slot at once, with no request, whereas the SDK fetches ads from
        // its servers.
        MAIN.post(() -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (refused("fullscreen", slot, listener::onError)) {
            return;
        }
        MAIN.post(() -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress("banner", slot, 1, false, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress("express", slot, Math.max(1, slot.adCount), false, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress("interaction", slot, 1, true, listener);
    }

    private void loadExpress(String kind, AdSlot slot, int count, boolean interaction, NativeExpressAdListener listener) {
        if (refused(kind, slot, listener::onError)) {
            return;
        }
        MAIN.post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new TTNativeExpressAd(context, slot, interaction));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /**
     * timeoutMs is ignored and onTimeout is never called, unlike the SDK, which gives up on a
     * splash load after that time.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        if (refused("splash", slot, listener::onError)) {
            return;
        }
        MAIN.post(() -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }
}
