/*
 * Covers how the host loads the plug-in APK and shares the result. init plus initSdk load the
 * plug-in, install ProxyImpl as UnionSdkInner's protocol, read its SDK config and report the start
 * and success of the load to the stub server. PluginInitCallback is checked as a one-shot latch.
 * loadPluginApk chooses between the downloaded update and the bundled plug-in by the MD5 saved in
 * preferences.
 */
package com.evdelix.plugin_core;

import static com.evdelix.plugin_core.HostTests.logs;
import static com.evdelix.plugin_core.HostTests.recorder;
import static com.evdelix.plugin_core.HostTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.evdelix.core.UnionSdkInner;
import com.evdelix.plugin_core.callback.PluginInitCallback;
import com.evdelix.plugin_core.proxy.ProxyImpl;
import com.evdelix.plugin_core.test.PluginManager;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginLoadTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        EvdelixSdkApi.pluginInitCallback = new PluginInitCallback();
        // Clearing the class loader makes each test load the plug-in again instead of reusing one
        // from an earlier test.
        EvdelixSdkApi.setDexClassLoader(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initLoadsPluginAndRunsWorkRegisteredBeforeAndAfterOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> seen = new ArrayList<>();
        // Registered before init, to show that a callback set before the plug-in exists is still
        // handed to it once it loads.
        EvdelixSdkApi.setLogoutCallBack(recorder("logout", seen));

        assertTrue(EvdelixSdkApi.init(activity));
        EvdelixSdkApi.initSdk(activity, recorder("init", seen));
        waitFor(() -> seen.contains("init:ok"));

        assertTrue(UnionSdkInner.sdkProtocol instanceof ProxyImpl);
        assertEquals("1.0.0", UnionSdkInner.sdkConfig.getString("SDK_VERSION"));
        assertTrue(logs("UnionSdkInner").contains("init channel=toutiao"));
        // the logout callback reached the plug-in once: a logout fires it
        EvdelixSdkApi.logout(activity, recorder("ignored", new ArrayList<>()));
        assertEquals(Arrays.asList("init:ok", "logout:ok"), seen);
        // Both click-data reports are sent asynchronously, so the test waits until both arrive;
        // containsAll does not fix their order.
        waitFor(() -> server.requests("/v1/getClickData").size() == 2);
        List<String> events = new ArrayList<>();
        server.requests("/v1/getClickData").forEach(r -> events.add(r.param("event_name")));
        assertTrue(events.containsAll(Arrays.asList("dl_sdk_start_load_plugin", "dl_sdk_load_plugin_success")));
    }

    @Test
    public void loadResultReachesEveryCallbackOnceInOrderAndLateOnesAtOnce() {
        PluginInitCallback latch = new PluginInitCallback();
        List<String> seen = new ArrayList<>();
        latch.addUnionCallBack(recorder("a", seen));
        latch.addUnionCallBack(recorder("b", seen));
        assertTrue(seen.isEmpty());
        // Only the first result counts: the later onSuccess delivers nothing, and c, added after
        // the failure, receives it at once.
        latch.onFailure("no plugin");
        latch.onSuccess(null);
        latch.addUnionCallBack(recorder("c", seen));
        assertEquals(Arrays.asList("a:fail:no plugin", "b:fail:no plugin", "c:fail:no plugin"), seen);
    }

    @Test
    public void loadPrefersTheUpdateOnlyWhenItsMd5MatchesTheSavedConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File update = new File(app.getCacheDir(), "evdelix/evdelix_update_plugin.apk");
        update.getParentFile().mkdirs();
        Files.write(update.toPath(), "plug-in 1.0.1".getBytes());
        String config = "{\"fileMd5\":\"%s\",\"sdk_version\":\"1.0.1\"}";
        // The saved fileMd5 is computed from the file just written, so the load picks the update
        // in the cache folder.
        PreferenceUtil.putString(app, "evdelix_sdk_plugin_update_config", String.format(config, FileUtils.getMd5ByFile(update)));
        assertTrue(PluginManager.loadPluginApk(app));
        assertTrue(logs("EvdelixSdk").contains("load plugin " + update.getAbsolutePath()));

        // With 0123 as the saved MD5, the update no longer matches, and the load uses
        // evdelix_plugin.apk in the app's evdelix_plugin directory instead.
        PreferenceUtil.putString(app, "evdelix_sdk_plugin_update_config", String.format(config, "0123"));
        assertTrue(PluginManager.loadPluginApk(app));
        assertTrue(logs("EvdelixSdk").contains("load plugin " + app.getDir("evdelix_plugin", 0) + "/evdelix_plugin.apk"));
    }
}
