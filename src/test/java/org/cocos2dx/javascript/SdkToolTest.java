package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.base.device.FingerInfo;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

/** The JS game's bridge: SdkTool's static calls reach the running AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class SdkToolTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // the device fingerprint is collected once per process: drop it, as a new process has none
        Field fingerprint = FingerInfo.class.getDeclaredField("mInstance");
        fingerprint.setAccessible(true);
        fingerprint.set(null, null);
    }

    @Test
    public void rewardAdAndVibrateGoThroughAppActivity() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(activity, AppActivity.instance);

        SdkTool.showRewardAd();
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowLog.getLogsForTag(AppActivity.class.getName()).isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("no reward");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("onRewardVerify: true1金币", ShadowLog.getLogsForTag(AppActivity.class.getName()).get(0).msg);

        SdkTool.vibrate(300);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
