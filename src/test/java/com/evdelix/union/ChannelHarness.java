/*
 * Shared setup for the channel tests. Each test gets a fresh StubServer, and the static helpers
 * rebuild the channel layer's process state before they create a GameActivity. start writes
 * HAS_REGISTER into the meta-data, clears ChannelInterface's init and permission flags and resets
 * billing to UNPAID. It then runs the SDK manager init, loads the channel implementation and sends
 * the application event before it waits for the inner SDK's channel init log. startAndInit grants
 * PERMISSIONS first and requires ChannelInterface.init to answer 0. Tests read asynchronous
 * callbacks through Result and log output through logged.
 */
package com.evdelix.union;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.base.device.FingerInfo;
import com.evdelix.core.UnionSdkInner;
import com.evdelix.plugin_core.HostTests;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.UnionSDKManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

/**
 * Base of the channel tests: a stand-in server per test, and the start UnionApplication performs, for tests that run
 * on a plain Application, then an activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class ChannelHarness {

    /**
     * Granted by startAndInit before start; tests that go through the request flow answer it with
     * answer instead.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Created in startServer before each test and stopped in stopServer.
     */
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
    }

    /** Stops the server; the device fingerprint singleton is dropped, as a new process has none. */
    @After
    public void stopServer() throws Exception {
        server.stop();
        HostTests.setStatic(FingerInfo.class, "mInstance", null);
    }

    /** A game callback that keeps the last answer. */
    static final class Result implements IDispatcherCb {
        /**
         * Stays null until the first callback, which is what await waits on; volatile so the
         * polling test thread sees writes made by the callback's thread.
         */
        volatile Integer code;
        volatile JSONObject data;
        /**
         * Counts how many times onFinished has been called.
         */
        volatile int calls;

        @Override
        public void onFinished(int retCode, JSONObject json) {
            code = retCode;
            data = json;
            calls++;
        }

        /**
         * Blocks through Waits.until until some code has arrived, then returns it; a later
         * callback overwrites code and data.
         */
        int await() {
            Waits.until(() -> code != null);
            return code;
        }
    }

    static Activity start(boolean hasRegister) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info for the app, whose meta-data can be null; in that
        // case a Bundle is created and attached so putBoolean has somewhere to write.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        if (meta == null) {
            meta = new Bundle();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData = meta;
        }
        meta.putBoolean("HAS_REGISTER", hasRegister);
        // These static flags would otherwise keep an earlier test's init and permission state.
        HostTests.setStatic(ChannelInterface.class, "isInit", false);
        HostTests.setStatic(ChannelInterface.class, "isRequestPermission", false);
        // Undoes a replacement billing that an earlier test may have set.
        UnionSdkInner.billing = UnionSdkInner.UNPAID;
        UnionSDKManager.getInstance().init(app);
        UnionSdkInfo.getInstance().setInfo("101", "10101", "27", "1.0");
        // The channel implementation is loaded before the application event is delivered, the same
        // order the application start uses.
        ChannelInterface.loadChannelImp();
        ChannelInterface.onApplicationEvent(2, app);
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ChannelInterface.onCreate(activity);
        // Channel init finishes off the test thread; the inner SDK's "init channel=" log marks
        // that it is done.
        Waits.until(() -> logged("UnionSdkInner", "init channel="));
        return activity;
    }

    /** start, then ChannelInterface.init with every permission already granted. */
    static Activity startAndInit(boolean hasRegister) throws Exception {
        // Granted before start, so the permissions are already held once the activity exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Activity activity = start(hasRegister);
        Result init = new Result();
        ChannelInterface.init(activity, true, init);
        assertEquals(0, init.await());
        return activity;
    }

    /** A game activity that hands permission results to ChannelInterface, as the demo's MainActivity does. */
    public static class GameActivity extends Activity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    /** Answers the activity's last permission request as the system does; returns its permissions. */
    public static String[] answer(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all granted or all denied.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // When allowing, the app itself is granted the permissions too, so later permission
            // checks agree with the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Goes through the activity's internal permission-result dispatch, which calls
        // GameActivity.onRequestPermissionsResult and so reaches ChannelInterface.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, data);
        return request.requestedPermissions;
    }

    /**
     * True when any line logged under the tag contains text as a substring, false when none does.
     */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
