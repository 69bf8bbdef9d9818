/*
 * Drives DownLoadApi and DownLoadService against the stub game route. Progress is -1 before a
 * download and 100 at its end, and the file lands under FileHelper's default path. The package
 * installer is then opened through a FileProvider content URI. A stopped task resumes when its
 * progress is asked for, and without storage permission the API requests it and creates no task.
 */
package com.evdelix.plugin_core.filedownloader;

import static com.evdelix.plugin_core.HostTests.logs;
import static com.evdelix.plugin_core.HostTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.evdelix.plugin_core.HostTests;
import com.evdelix.plugin_core.filedownloader.download.DownLoadApi;
import com.evdelix.plugin_core.filedownloader.download.DownLoadService;
import com.evdelix.plugin_core.filedownloader.download.dbcontrol.FileHelper;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.HostRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownLoadApiTest {
    /**
     * The MD5 is the task key in every call; progress, stop and task info are all looked up by it.
     */
    private static final String MD5 = "6f1ed002ab5595859014ebf0951522d9";
    private StubServer server;
    private Application app;
    private Activity activity;
    private DownLoadApi api;
    private String url;
    private File file;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HostTests.setStatic(DownLoadService.class, "mDownLoadManager", null);
        // FileProvider keeps the roots of the first application it served; each test has its own folders
        ((java.util.Map<?, ?>) HostTests.getStatic(FileProvider.class, "sCache")).clear();
        api = DownLoadApi.getInstance();
        api.manager = null;
        // Creating the service before api.init and then idling the looper lets the API receive the
        // service's manager, which later assertions read as api.manager.
        Robolectric.buildService(DownLoadService.class).create();
        api.init(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        url = "https://cdn.sdkvendor.example" + HostRoutes.GAME_PATH;
        // The download is expected to land at evdelix_game.apk under FileHelper's default path.
        file = new File(FileHelper.getFileDefaultPath(app), "evdelix_game.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsReportsProgressAndHandsTheFileToTheInstaller() throws Exception {
        // -1 while no task exists for the key, and getDownloaded stays false until a download has
        // completed.
        assertEquals(-1, api.getProgress(activity, MD5, "none", url));
        assertFalse(api.getDownloaded(app));
        api.startDownLoad(activity, MD5, url);
        waitFor(() -> logs("EvdelixSdk").contains("下载成功"));

        // 8 << 20 is 8,388,608 bytes, the full body served for the game route, after which
        // progress reports 100.
        assertEquals(8 << 20, file.length());
        assertEquals(100, api.getProgress(activity, MD5, "none", url));
        assertTrue(api.getDownloaded(app));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content scheme rather than file shows the APK was shared through FileProvider.
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void stopStopsTheTaskAndProgressStartsItAgain() throws Exception {
        api.startDownLoad(activity, MD5, url);
        // Stopped right after starting: nothing remains at the final path, and the task is marked
        // as not downloading.
        api.stop(MD5);
        waitFor(() -> logs("EvdelixSdk").contains("停止下载"));
        assertFalse(file.exists());
        assertFalse(api.manager.getTaskInfo(MD5).isOnDownloading());

        // Asking for progress on a stopped task starts it again. The value is between 0 and 99 at
        // that moment, and the download then completes to full size.
        int progress = api.getProgress(activity, MD5, "none", url);
        assertTrue(progress >= 0 && progress < 100);
        waitFor(() -> logs("EvdelixSdk").contains("下载成功"));
        assertEquals(8 << 20, file.length());
    }

    @Test
    public void withoutStoragePermissionItAsksAndDoesNotDownload() {
        // With the permission denied, idling the looper lets the permission request run, and no
        // task info exists for the key afterwards.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        api.startDownLoad(activity, MD5, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(api.manager.getTaskInfo(MD5));
    }
}
