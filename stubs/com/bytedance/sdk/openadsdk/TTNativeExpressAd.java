/*
 * Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): a loaded express ad (banner, feed or
 * interstitial). Its view is a plain placeholder of the slot's size; it is "shown" once it sits in a parent.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {

    private final AdSlot slot;
    private final boolean interaction;
    private final View view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot, boolean interaction) {
        this.slot = slot;
        this.interaction = interaction;
        view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        float density = context.getResources().getDisplayMetrics().density;
        int width = slot.expressWidth > 0 ? (int) (slot.expressWidth * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = slot.expressHeight > 0 ? (int) (slot.expressHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSlideIntervalTime(int intervalMs) {
    }

    public View getExpressAdView() {
        return view;
    }

    /** Render success on the main thread; a banner or feed ad then reports its show once its view sits in a parent. */
    public void render() {
        TTAdNative.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            if (!interaction) {
                TTAdNative.MAIN.post(() -> {
                    if (view.getParent() != null) {
                        listener.onAdShow(view, TTAdNative.INTERACTION_TYPE_BROWSER);
                    }
                });
            }
        });
    }

    /** The interstitial shows over the activity, then the user closes it. */
    public void showInteractionExpressAd(Activity activity) {
        TTAdNative.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdShow(view, TTAdNative.INTERACTION_TYPE_BROWSER);
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }
}
