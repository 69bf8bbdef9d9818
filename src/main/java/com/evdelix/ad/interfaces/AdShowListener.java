/*
 * Callbacks for a shown ad: display, clicks, video bar, close, video end or error, reward check
 * and skip; each has an empty default.
 */
package com.evdelix.ad.interfaces;

import android.view.View;

/**
 * 广告展示监听；只需重写关心的回调。
 */
public interface AdShowListener {
    default void onAdShow(View view, int type) {
    }

    default void onAdClicked(View view, int type) {
    }

    default void onAdVideoBarClick() {
    }

    default void onAdClose() {
    }

    default void onVideoComplete() {
    }

    default void onVideoError() {
    }

    default void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
    }

    default void onSkippedVideo() {
    }
}
