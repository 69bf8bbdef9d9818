/*
 * Checks the one-time work of EvdelixSdkApi.onApplicationCreate. It must start DownLoadService,
 * which goes foreground and hands its manager to DownLoadApi. It must also store a UUID-shaped
 * oaid in preferences and set up the analysis, crash and shake-switch work, which the logs and
 * preferences show.
 */
package com.evdelix.plugin_core;

import static com.evdelix.plugin_core.HostTests.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdelix.plugin_core.filedownloader.download.DownLoadApi;
import com.evdelix.plugin_core.filedownloader.download.DownLoadService;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCreateTest {

    @Test
    public void startsTheDownloaderStoresTheOaidAndInitsAnalysis() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both managers are cleared first, so the identity check further down passes only if this
        // start set them, not a manager left over from an earlier test in the same process.
        HostTests.setStatic(DownLoadService.class, "mDownLoadManager", null);
        DownLoadApi.getInstance().manager = null;

        EvdelixSdkApi.onApplicationCreate(app);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        // the system creates the service it was asked to start; it must go foreground
        DownLoadService service = Robolectric.buildService(DownLoadService.class, started).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Runs what was posted to the main looper within 100 ms, so a manager handed over
        // asynchronously is in place before the comparison.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(DownLoadService.getDownLoadManager(), DownLoadApi.getInstance().manager);

        // The pattern is the lowercase 8-4-4-4-12 hex layout of a UUID string, and any other id
        // format fails here.
        assertTrue(EvdelixSdkApi.oaid.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        assertEquals(EvdelixSdkApi.oaid, PreferenceUtil.getString(app, "oaid"));

        assertTrue(logs("GDTAction").contains("init 1110012345"));
        assertTrue(logs("UMConfigure").contains("init 5e8f0c1d978eea078b7e2a11 dsdk_1.0.0"));
        assertTrue(logs("PgyCrashManager").contains("register"));
        assertTrue(PreferenceUtil.getBoolean(app, "shake_switch", false));
    }
}
