package com.dravevik.loggsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.dravevik.loggsdk.iapi.IDlogCallback;
import com.dravevik.loggsdk.logic.DlogSdkCache;
import com.dravevik.loggsdk.logic.SdkLogic;
import com.dravevik.loggsdk.utils.PermissionUtils;
import com.evdelix.plugin_core.HostTests;
import com.evdelix.union.Waits;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import billing.PayProvider;

/** Shared set-up of the Dlog tests: the SDK's process-wide state back to a fresh start. */
final class DlogTestSupport {

    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private DlogTestSupport() {
    }

    /** The singletons outlive a test in the same sandbox: put them back as a new process has them. */
    static void resetSdk() throws Exception {
        HostTests.setStatic(SdkLogic.class, "initSuccess", false);
        HostTests.setStatic(SdkLogic.class, "mCurrentRetryTime", 0);
        DlogSdk.getInstance().mUserId = null;
        DlogSdk.getInstance().mAccessToken = null;
        PermissionUtils.mPermissionCallback = null;
        PayProvider.instance = new PayProvider();
        // the cache path is fixed when DlogSdkCache loads, under the first test's external storage
        new File((String) HostTests.getStatic(DlogSdkCache.class, "WHOLE_SDCARD_CACHE_PATH")).delete();
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** A callback that records "ok:<data>" or "fail:<message>". */
    static final class Recorder<T> implements IDlogCallback<T> {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(T data) {
            events.add("ok:" + data);
        }

        @Override
        public void onFail(String message) {
            events.add("fail:" + message);
        }

        String awaitOne() throws InterruptedException {
            Waits.until(() -> !events.isEmpty());
            return events.get(0);
        }
    }
}
