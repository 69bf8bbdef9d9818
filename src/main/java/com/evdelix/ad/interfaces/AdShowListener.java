package com.evdelix.ad.interfaces;

import android.view.View;

/**
 * 广告展示监听。
 */
public interface AdShowListener {
    void onAdShow(View view, int type);

    void onAdClicked(View view, int type);

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onSkippedVideo();
}
