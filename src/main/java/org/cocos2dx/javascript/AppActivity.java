/*
 * Activity that publishes itself in the static instance on creation, asks ChannelInterface for a
 * reward video with fixed parameters, and vibrates on request.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.evdelix.ad.interfaces.AdLoadListener;
import com.evdelix.ad.interfaces.AdShowListener;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's activity that SdkTool's static calls reach through {@link #instance}.
 */
public class AppActivity extends Activity {

    private static final String TAG = AppActivity.class.getName();

    /**
     * Set in onCreate and never cleared, so it is null before the first creation and afterwards
     * points at the latest one.
     */
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    public void showRewardAd() {
        // These keys and values go to showRewardVideoAd as given; the download listener passed
        // there is null.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orientation", 1);
        map.put("reward_name", "金币");
        map.put("reward_amount", 1);
        map.put("user_id", "user123");
        // Only onRewardVerify is overridden, so AdShowListener has to supply bodies for its other
        // methods.
        AdShowListener showListener = new AdShowListener() {
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Log.e(TAG, "onRewardVerify: " + rewardVerify + rewardAmount + rewardName);
            }
        };
        // A lambda fits because AdLoadListener has a single abstract method taking (code,
        // message).
        AdLoadListener loadListener = (code, message) -> Log.e(TAG, "reward ad error: " + code + " " + message);
        ChannelInterface.showRewardVideoAd(this, map, loadListener, showListener, null);
    }

    public void vibrate(int ms) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // vibrate takes milliseconds as a long; the int widens.
        vibrator.vibrate(ms);
    }
}
