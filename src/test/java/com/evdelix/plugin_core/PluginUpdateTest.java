/*
 * Tests the plug-in update check against the stub server. checkUpdate asks sdkReplacePlan with
 * sdk_type 1, downloads the plug-in into the cache folder and checks it by MD5. It then records
 * the config and the old and new versions in preferences, which loadPluginApk uses next. A repeat
 * check with the same plug-in fails without downloading, and bytes that do not match the planned
 * MD5 fail the check.
 */
package com.evdelix.plugin_core;

import static com.evdelix.plugin_core.HostTests.logs;
import static com.evdelix.plugin_core.HostTests.recorder;
import static com.evdelix.plugin_core.HostTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdelix.plugin_core.callback.PluginInitCallback;
import com.evdelix.plugin_core.test.PluginManager;
import com.evdelix.plugin_core.test.PluginUpdateManager;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.HostRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginUpdateTest {
    private StubServer server;
    private Application app;
    private File update;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The same path loadPluginApk prefers when the saved config's MD5 matches the file.
        update = new File(app.getCacheDir(), "evdelix/evdelix_update_plugin.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkUpdateDownloadsAVerifiedPluginThatTheNextLoadUses() throws Exception {
        PluginUpdateManager.checkUpdate(app, recorder("update", seen));
        // The check answers asynchronously; waiting for any entry and then asserting the whole
        // list shows it gave exactly one answer by then.
        waitFor(() -> !seen.isEmpty());
        assertEquals(Arrays.asList("update:ok"), seen);
        assertEquals("1", server.requests("/v1/game/sdkReplacePlan").get(0).param("sdk_type"));
        JSONObject config = new JSONObject(PreferenceUtil.getString(app, "evdelix_sdk_plugin_update_config"));
        assertEquals(config.getString("fileMd5"), FileUtils.getMd5ByFile(update));
        // The stored value joins the bundled version and the downloaded one with &, e.g. 1.0.0&
        // followed by PLUGIN_VERSION.
        assertEquals("1.0.0&" + HostRoutes.PLUGIN_VERSION, PreferenceUtil.getString(app, "evdelix_sdk_plugin_version_old_and_new"));

        EvdelixSdkApi.pluginInitCallback = new PluginInitCallback();
        assertTrue(PluginManager.loadPluginApk(app));
        assertTrue(logs("EvdelixSdk").contains("load plugin " + update.getAbsolutePath()));

        // the same plug-in is already there: nothing to download, and the check says so
        seen.clear();
        PluginUpdateManager.checkUpdate(app, recorder("again", seen));
        waitFor(() -> !seen.isEmpty());
        // The failure message is empty, and the plug-in path was requested only once across both
        // checks, so the second check skipped the download.
        assertEquals(Arrays.asList("again:fail:"), seen);
        assertEquals(1, server.requests(HostRoutes.PLUGIN_PATH).size());
    }

    @Test
    public void aDownloadWhoseMd5DiffersFails() throws Exception {
        // Serves bytes that cannot match the MD5 in the plan, so the update must fail and the
        // success branch must never log.
        server.route(HostRoutes.PLUGIN_PATH, req -> "tampered".getBytes());
        PluginUpdateManager.checkUpdate(app, recorder("update", seen));
        waitFor(() -> !seen.isEmpty());
        assertEquals(Arrays.asList("update:fail:"), seen);
        assertFalse(logs("EvdelixSdk").contains("downloadNewPlugin onSuccess"));
    }
}
