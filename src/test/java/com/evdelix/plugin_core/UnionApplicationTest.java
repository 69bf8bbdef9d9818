package com.evdelix.plugin_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The application start: Robolectric creates UnionApplication from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class UnionApplicationTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        // the ad SDK starts once per process: make this start the first, as in a new process
        for (String[] f : new String[][]{{"com.dravevik.loggsdk.TTAdManagerHolder", "sInit"},
                {"com.bytedance.sdk.openadsdk.TTAdSdk", "sManager"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startLoadsTheChannelAndInstallsActivityTrackingAndCrashHandler() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UnionApplication);
        // channel loaded with UnionSdkInfo filled first; app event 2 reached the plug-in host, Dlog SDK and analysis
        assertTrue(HostTests.logs("EvdelixUnion").contains("ChannelInterface load real channel implement"));
        assertEquals("101", ChannelInterface.getChannelID());
        assertEquals("10101", ChannelInterface.getGameChannelId());
        assertEquals("27", ChannelInterface.getGameId());
        assertEquals("1.0", ChannelInterface.getGameVersion());
        assertTrue(HostTests.logs("GDTAction").contains("init 1110012345"));
        assertTrue(HostTests.logs("TTAdSdk").contains("init appId=5001234"));
        assertTrue(HostTests.logs("SupereraAnalysisSDK").contains("initSDK channel=toutiao"));

        // created activities are tracked; a crash finishes them, then goes to the handler that was there before
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof SdkCrashHandler);
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        Field previous = SdkCrashHandler.class.getDeclaredField("mDefaultCrashHandler");
        previous.setAccessible(true);
        Object before = previous.get(handler);
        previous.set(handler, (Thread.UncaughtExceptionHandler) (t, e) -> {
            assertTrue(activity.isFinishing());
            passedOn.set(e);
        });
        try {
            RuntimeException crash = new RuntimeException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passedOn.get());
        } finally {
            previous.set(handler, before);
        }
    }
}
