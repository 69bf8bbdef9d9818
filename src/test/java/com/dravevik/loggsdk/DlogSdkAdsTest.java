/*
 * Drives each ad kind through the SDK singleton with recording listeners and checks the exact
 * order of the callbacks they hear. Every callback adds a short token to one shared list. expect
 * waits until enough tokens have arrived and then compares the whole list, so a missing, extra or
 * reordered callback fails the test. Ads that place views are also checked by the child count of a
 * container that setUp makes the activity's content. The last test feeds bad option maps and,
 * instead of waiting on a count, runs the main looper and checks that only load errors came back.
 */
package com.dravevik.loggsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.evdelix.union.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Each ad kind through DlogSdk and ChjManager to the ad SDK and back to the caller's listeners, in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlogSdkAdsTest {

    private final DlogSdk sdk = DlogSdk.getInstance();
    /**
     * Copy-on-write so that callbacks arriving on any thread can add tokens while Waits.until
     * reads the size from the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = DlogTestSupport.activity();
        // A fresh container for each test, so each child count checked below starts from zero.
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Builds an option map from alternating key and value arguments, e.g. map("width", 320,
     * "height", 50) gives {width=320, height=50}. An odd count throws on pairs[i + 1], a key that
     * is not a String throws ClassCastException, and a repeated key keeps its last value.
     */
    private Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private void expect(String... order) throws InterruptedException {
        // Waits only for the count. Tokens that arrive after this point are not compared, but an
        // extra token that arrived before it fails the equality check.
        Waits.until(() -> events.size() >= order.length);
        assertEquals(Arrays.asList(order), events);
    }

    /** Records the express callbacks; also serves interstitials (AdInteractionListener). */
    private class Express implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener {
        public void onError(int code, String message) { events.add("error"); }
        /**
         * The token carries the number of ads loaded, so adCount 2 records "load2".
         */
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) { events.add("load" + ads.size()); }
        public void onAdClicked(View view, int type) { events.add("click"); }
        public void onAdShow(View view, int type) { events.add("show"); }
        public void onRenderFail(View view, String msg, int code) { events.add("renderFail"); }
        /**
         * Width and height are cut to ints, so a render of 320.0 by 50.0 records "render320x50".
         */
        public void onRenderSuccess(View view, float width, float height) { events.add("render" + (int) width + "x" + (int) height); }
        public void onAdDismiss() { events.add("dismiss"); }
    }

    /** Records the callbacks of reward and full-screen videos. */
    private class Video implements TTAdNative.RewardVideoAdListener, TTAdNative.FullScreenVideoAdListener,
            TTRewardVideoAd.RewardAdInteractionListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        public void onError(int code, String message) { events.add("error"); }
        /**
         * Both load callbacks share one token, so the reward and full-screen tests expect the same
         * words for the steps they have in common.
         */
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) { events.add("load"); }
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) { events.add("load"); }
        public void onRewardVideoCached() { events.add("cached"); }
        public void onFullScreenVideoCached() { events.add("cached"); }
        public void onAdShow() { events.add("show"); }
        public void onAdVideoBarClick() { events.add("click"); }
        public void onAdClose() { events.add("close"); }
        public void onVideoComplete() { events.add("complete"); }
        public void onVideoError() { events.add("videoError"); }
        /**
         * The reward test expects "reward true 20 金币", which matches the reward_amount and
         * reward_name it passed.
         */
        public void onRewardVerify(boolean verify, int amount, String name) { events.add("reward " + verify + " " + amount + " " + name); }
        public void onSkippedVideo() { events.add("skip"); }
    }

    /**
     * Download callbacks are not under test; this no-op listener is passed only because each show
     * method takes one.
     */
    private final TTAppDownloadListener download = new TTAppDownloadListener() {
        public void onIdle() { }
        public void onDownloadActive(long total, long current, String file, String app) { }
        public void onDownloadPaused(long total, long current, String file, String app) { }
        public void onDownloadFailed(long total, long current, String file, String app) { }
        public void onDownloadFinished(long total, String file, String app) { }
        public void onInstalled(String file, String app) { }
    };

    @Test
    public void rewardVideoLoadsPlaysRewardsAndCloses() throws Exception {
        Video video = new Video();
        sdk.showRewardVideoAd(activity, map("reward_name", "金币", "reward_amount", 20, "user_id", "100001",
                "orientation", 1, "codeId", "945000002"), video, video, download);
        // Caching comes before show, and the reward is verified after complete and before close.
        expect("load", "cached", "show", "complete", "reward true 20 金币", "close");
    }

    @Test
    public void fullScreenVideoLoadsPlaysAndCloses() throws Exception {
        Video video = new Video();
        sdk.showFullScreenAd(activity, map("codeId", "945000003", "orientation", 1), video, video, download);
        expect("load", "cached", "show", "complete", "close");
    }

    @Test
    public void bannerViewLandsInTheContainer() throws Exception {
        Express express = new Express();
        sdk.showBannerExpressAd(activity, map("width", 320, "height", 50, "contain", container, "codeId", "945000001",
                "closeIntervalTime", 30000), express, express, download);
        // One ad loads, renders at the requested 320 by 50 and is shown; its view is then the only
        // child of the container passed as "contain".
        expect("load1", "render320x50", "show");
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void nativeExpressViewsLandInTheirContainer() throws Exception {
        Express express = new Express();
        sdk.showNativeExpressAd(activity, map("nativeExpressContainer", container, "codeId", "945000004", "adCount", 2,
                "width", 300, "height", 200), express, express, new TTAdDislike.DislikeInteractionCallback() {
            public void onCancel() { }
            public void onSelected(int position, String value) { }
        }, download);
        // adCount 2 loads two ads; both render before either is shown, and each view is added to
        // the container.
        expect("load2", "render300x200", "render300x200", "show", "show");
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void interstitialRendersShowsAndIsDismissed() throws Exception {
        Express express = new Express();
        sdk.showInteractionExpressAd(activity, map("codeId", "945000005", "adCount", 1, "width", 300, "height", 300),
                express, express, download);
        // No container is passed here; the interstitial's sequence ends with dismiss after show.
        expect("load1", "render300x300", "show", "dismiss");
    }

    @Test
    public void splashViewLandsInItsContainerAndRunsOut() throws Exception {
        sdk.showSplashAd(activity, map("splashContainer", container, "codeId", "887000005", "width", 1080, "height", 1920),
                new TTAdNative.SplashAdListener() {
                    public void onError(int code, String message) { events.add("error"); }
                    public void onTimeout() { events.add("timeout"); }
                    public void onSplashAdLoad(TTSplashAd ad) { events.add("load"); }
                }, new TTSplashAd.AdInteractionListener() {
                    public void onAdClicked(View view, int type) { events.add("click"); }
                    public void onAdShow(View view, int type) { events.add("show"); }
                    public void onAdSkip() { events.add("skip"); }
                    public void onAdTimeOver() { events.add("timeOver"); }
                }, download);
        // Neither skip nor click is expected: the splash shows and then runs out its time.
        expect("load", "show", "timeOver");
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aMapValueOfTheWrongTypeOrAMissingOneIsALoadError() throws Exception {
        Express express = new Express();
        // A Long width, where the banner test passes the Integer 320, is enough to make this call
        // a load error.
        sdk.showBannerExpressAd(activity, map("width", 320L, "height", 50, "contain", container, "codeId", "945000001",
                "closeIntervalTime", 30000), express, express, download);
        // The second call leaves out closeIntervalTime, which the banner test passes, and is the
        // second error.
        sdk.showBannerExpressAd(activity, map("width", 320, "height", 50, "contain", container, "codeId", "945000001"),
                express, express, download);
        // Errors may be posted to the main looper, so it is run for a simulated second before the
        // exact list is checked. No view may reach the container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("error", "error"), events);
        assertEquals(0, container.getChildCount());
    }
}
