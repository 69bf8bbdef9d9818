/*
 * Tests the ad entry points of ChannelInterface on a started and initialised activity whose
 * content is a FrameLayout used as the ad container. The game passes its own codeId, but the start
 * report logged under the analysis tag carries the code id from the channel config, and that is
 * what started checks. Ad callbacks are recorded in shown, a CopyOnWriteArrayList that the test
 * thread reads while callbacks add to it. A failed load with no load listener shows up only as a
 * log line.
 */
package com.evdelix.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dravevik.loggsdk.utils.XmlTools;
import com.evdelix.ad.interfaces.AdShowListener;
import com.evdelix.plugin_core.HostTests;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.StubServer;

public class ChannelAdsTest extends ChannelHarness {

    private Activity activity;
    private FrameLayout container;
    /**
     * Listener events in the order they arrived.
     */
    private final List<String> shown = new CopyOnWriteArrayList<>();

    /** Records what the ad tells the game. */
    private final AdShowListener showListener = new AdShowListener() {
        public void onAdShow(View view, int type) { shown.add("show"); }
        public void onAdClicked(View view, int type) { shown.add("click"); }
        public void onAdVideoBarClick() { shown.add("bar"); }
        public void onAdClose() { shown.add("close"); }
        public void onVideoComplete() { shown.add("complete"); }
        public void onVideoError() { shown.add("error"); }
        // For example, "reward true 1" followed by the reward name.
        public void onRewardVerify(boolean verify, int amount, String name) { shown.add("reward " + verify + " " + amount + " " + name); }
        public void onSkippedVideo() { shown.add("skip"); }
    };

    @Before
    public void setUp() throws Exception {
        // false sets HAS_REGISTER to false for these tests.
        activity = ChannelHarness.startAndInit(false);
        container = new FrameLayout(activity);
        // The container becomes the activity content, so ads placed in it are attached to the
        // window.
        activity.setContentView(container);
    }

    /**
     * True once the analysis tag has logged the start of an ad with this type and code id, with
     * the platform name on both sides.
     */
    private static boolean started(String adType, String codeId) {
        return ChannelHarness.logged("SupereraAnalysisSDK", "logStartPlayAd toutiao " + adType + " " + codeId + " toutiao");
    }

    @Test
    public void theFourAdsLoadWithConfiguredCodeIdsAndReportTheirStart() {
        Map<String, Object> banner = new HashMap<>();
        banner.put("codeId", "901121834");
        banner.put("contain", container);
        banner.put("width", 640);
        banner.put("height", 320);
        banner.put("closeIntervalTime", 30);
        // The banner adds one child to the container, and its start is reported with the
        // configured id 945000001, not the 901121834 passed in.
        ChannelInterface.showBannerAd(activity, banner, null, showListener, null);
        Waits.until(() -> started("banner", "945000001"));
        assertEquals(1, container.getChildCount());

        Map<String, Object> reward = new HashMap<>();
        reward.put("codeId", "901121593");
        reward.put("orientation", 2);
        reward.put("reward_name", "金币");
        reward.put("reward_amount", 1);
        reward.put("user_id", "user123");
        // Cleared so only the reward video's events are compared.
        shown.clear();
        ChannelInterface.showRewardVideoAd(activity, reward, (code, msg) -> shown.add("load error"), showListener, null);
        Waits.until(() -> shown.contains("close"));
        // The order is show, complete, a verified reward of amount 1 with the given name, then
        // close; the load listener never fires.
        assertEquals(List.of("show", "complete", "reward true 1 金币", "close"), shown);
        assertTrue(started("rewardedvideo", "945000002"));

        Map<String, Object> full = new HashMap<>();
        full.put("codeId", "901121184");
        full.put("orientation", 1);
        ChannelInterface.showFullScreenAd(activity, full, null, null, null);
        Waits.until(() -> started("fullscreen", "945000003"));

        Map<String, Object> express = new HashMap<>();
        express.put("nativeExpressContainer", container);
        express.put("codeId", "901121253");
        express.put("adCount", 1);
        express.put("width", 1080);
        express.put("height", 1920);
        ChannelInterface.showNativeExpressAd(activity, express, null, null, null);
        Waits.until(() -> started("express", "945000004"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedLoadWithoutLoadListenerIsOnlyLogged() throws Exception {
        // sConfig is the map XmlTools reads the ad ids from; without REWARD_ID and FULLSCREEN_ID
        // both loads fail with code_id null, and finally puts the ids back for other tests.
        Map<String, String> config = (Map<String, String>) HostTests.getStatic(XmlTools.class, "sConfig");
        String reward = config.remove("REWARD_ID");
        String full = config.remove("FULLSCREEN_ID");
        try {
            Map<String, Object> video = new HashMap<>();
            video.put("orientation", 1);
            video.put("reward_name", "金币");
            video.put("reward_amount", 1);
            video.put("user_id", "user123");
            ChannelInterface.showRewardVideoAd(activity, video, null, showListener, null);
            ChannelInterface.showFullScreenAd(activity, video, null, null, null);
            // The test waits for the full-screen line, then expects the reward line to be there
            // already; the fields in each line are separated by tabs.
            Waits.until(() -> ChannelHarness.logged("EvdelixUnion", "ad_type:showFullScreenAd\tcode_id:null\tload_status:onError"));
            assertTrue(ChannelHarness.logged("EvdelixUnion", "ad_type:showRewardVideoAd\tcode_id:null\tload_status:onError"));
            // With no load listener, the failure reaches none of the show callbacks.
            assertTrue(shown.isEmpty());
        } finally {
            config.put("REWARD_ID", reward);
            config.put("FULLSCREEN_ID", full);
        }
    }

    @Test
    public void splashGoesToTheActivityNamedInItsMetaData() throws Exception {
        PackageManager pm = activity.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        // A mainActivity meta-data entry naming GameActivity is set on this activity; once the
        // splash ends, the activity finishes and starts that class.
        info.metaData = new Bundle();
        info.metaData.putString("mainActivity", ChannelHarness.GameActivity.class.getName());
        shadowOf(pm).addOrUpdateActivity(info);

        Map<String, Object> splash = new HashMap<>();
        splash.put("splashContainer", container);
        splash.put("width", 1080);
        splash.put("height", 1920);
        ChannelInterface.showSplashAd(activity, splash, null, showListener, null);
        Waits.until(activity::isFinishing);
        assertEquals(ChannelHarness.GameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The splash reports show then complete, and its start uses the configured id 887000005.
        assertEquals(List.of("show", "complete"), shown);
        assertTrue(started("splash", "887000005"));

        // the splash opened again in the same process goes on to the game as well
        Activity again = Robolectric.buildActivity(ChannelHarness.GameActivity.class).setup().get();
        splash.put("splashContainer", new FrameLayout(again));
        // A second splash in the same process, this time without a listener, must also finish its
        // activity.
        ChannelInterface.showSplashAd(again, splash, null, null, null);
        Waits.until(again::isFinishing);
    }

    @Test
    public void adPointGoesToTheDlogServer() {
        // The three arguments arrive as ad_type, ad_event_type and ad_id.
        ChannelInterface.reportAdPoint("1", "2", "901121895");
        Waits.until(() -> !server.requests("/v1/other/adPoint").isEmpty());
        StubServer.Request point = server.requests("/v1/other/adPoint").get(0);
        assertEquals("1", point.param("ad_type"));
        assertEquals("2", point.param("ad_event_type"));
        assertEquals("901121895", point.param("ad_id"));
    }
}
