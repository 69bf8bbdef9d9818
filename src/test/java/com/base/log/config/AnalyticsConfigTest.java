/*
 * Covers AnalyticsConfig.configure, DebugInfoUtil's marker-file switch, HeaderManager's header map
 * and ApplicationContextHolder. DebugInfoUtil caches its debug answer in a static, and configure
 * and debug mode both touch LogUtil's level. The @Before therefore clears that static and puts the
 * level back to 4, so no case sees another's state.
 */
package com.base.log.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.base.id.Puid;
import com.base.network.HeaderManager;
import com.base.util.DebugInfoUtil;
import com.base.util.LogUtil;
import com.evdelix.plugin_core.HostTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetDebugState() throws Exception {
        // DebugInfoUtil keeps its answer for the process; each case starts unknown
        HostTests.setStatic(DebugInfoUtil.class, "enableDebug", null);
        // Level 4 is the baseline; configure must leave it alone, and the debug case must put it
        // back.
        LogUtil.setLevel(4);
    }

    @Test
    public void configureFillsBlankPuidAndHost() {
        AnalyticsConfig config = AnalyticsConfig.getInstance();
        // A blank PUID (" ") is replaced by Puid.getPuid, and with no upload host the default
        // gateway host is used.
        config.configure(app, JMConfiguration.init("cp1", "g1").setPUID(" ").setPostUrl("p").setTimeUrl("t"));
        assertEquals(Puid.getPuid(app), config.getPuid());
        assertEquals("https://apigateway.example/prod/", config.getHost());
        assertEquals("cp1", config.getCpid());
        assertEquals("g1", config.getGameid());
        assertEquals("p", config.getPostUrl());
        assertEquals("t", config.getTimeUrl());

        // A second configure on the same singleton overwrites every field it is given.
        config.configure(app, JMConfiguration.init("cp2", "g2").setPUID("u9")
                .setAnalyticsUploadHost("http://h.example/api").setPostMaskKey("m"));
        assertEquals("u9", config.getPuid());
        assertEquals("http://h.example/api/", config.getHost());
        assertEquals("m", config.getPostMaskKey());
        assertEquals(4, LogUtil.getLogLevel());
    }

    @Test
    public void debugMarkerFileOpensAllLevels() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "ees");
        dir.mkdirs();
        // No marker file yet, so the answer is false, and it is cached for the process.
        assertFalse(DebugInfoUtil.isBebugEnable(app));
        new File(dir, "eesdag").createNewFile();
        // The marker file now exists, but the cached false is still returned.
        assertFalse(DebugInfoUtil.isBebugEnable(app));
        // Clears the cache so that init looks at the file system again.
        forgetDebugState();
        DebugInfoUtil.init(app);
        assertTrue(DebugInfoUtil.isBebugEnable(app));
        // Debug mode lowers the log level to 0 so that every level is printed; the next line
        // restores the baseline.
        assertEquals(0, LogUtil.getLogLevel());
        LogUtil.setLevel(4);
    }

    @Test
    public void headersAndContextHolder() {
        HeaderManager headers = HeaderManager.getInstance();
        headers.init(app, "g7");
        headers.putHeader(HeaderManager.HEADER_KEY_SESSION_TOKEN, "tok");
        // The map holds the fixed headers that init built from the game id, package, Puid,
        // platform and version, plus the session token just added.
        Map<String, String> map = headers.getHeadersMap();
        assertEquals("g7", map.get("game-id"));
        assertEquals(app.getPackageName(), map.get("package-name"));
        assertEquals(Puid.getPuid(app), map.get("device-id"));
        assertEquals("android", map.get("system"));
        assertEquals("1", map.get("package_version"));
        assertEquals("tok", map.get("session-token"));
        headers.removeHeader(HeaderManager.HEADER_KEY_SESSION_TOKEN);
        // The map fetched before removeHeader loses the key, so getHeadersMap returns the live
        // map.
        assertFalse(map.containsKey("session-token"));

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Holding an Activity stores its application context, not the Activity.
        ApplicationContextHolder.holdContext(activity);
        assertSame(app, ApplicationContextHolder.get());
        // A null argument leaves the context already held in place.
        ApplicationContextHolder.holdContext(null);
        assertSame(app, ApplicationContextHolder.get());
    }
}
