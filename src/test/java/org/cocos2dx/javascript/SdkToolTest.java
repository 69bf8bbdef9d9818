/*
 * Starts the JS game's AppActivity under Robolectric and checks that SdkTool's static calls reach
 * it. The reward ad result comes back as a log line under AppActivity's class name, and vibrate
 * reaches the system Vibrator. One StubServer is started for the class and stopped after its
 * tests.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;



import org.junit.AfterClass;
import org.junit.BeforeClass;
import com.evdelix.union.Waits;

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
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void rewardAdAndVibrateGoThroughAppActivity() throws Exception {
        // setup() takes the activity through its lifecycle, after which AppActivity.instance is
        // this activity.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(activity, AppActivity.instance);

        SdkTool.showRewardAd();
        // The reward callback comes later on the main looper, so the test waits for the first log
        // line under AppActivity's tag.
        Waits.until(() -> !ShadowLog.getLogsForTag(AppActivity.class.getName()).isEmpty());
        assertEquals("onRewardVerify: true1金币", ShadowLog.getLogsForTag(AppActivity.class.getName()).get(0).msg);

        SdkTool.vibrate(300);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow Vibrator keeps the duration of the last vibration, here 300 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
