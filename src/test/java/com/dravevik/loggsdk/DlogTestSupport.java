package com.dravevik.loggsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.dravevik.loggsdk.iapi.IDlogCallback;
import com.dravevik.loggsdk.logic.DlogSdkCache;
import com.dravevik.loggsdk.logic.SdkLogic;
import com.dravevik.loggsdk.utils.PermissionUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import billing.PayProvider;

/** Shared set-up of the Dlog tests: the SDK's process-wide state back to a fresh start, and waiting on the looper. */
final class DlogTestSupport {

    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private DlogTestSupport() {
    }

    /** The singletons outlive a test in the same sandbox: put them back as a new process has them. */
    static void resetSdk() throws Exception {
        setStatic(SdkLogic.class, "initSuccess", false);
        setStatic(SdkLogic.class, "mCurrentRetryTime", 0);
        DlogSdk.getInstance().mUserId = null;
        DlogSdk.getInstance().mAccessToken = null;
        PermissionUtils.mPermissionCallback = null;
        PayProvider.instance = new PayProvider();
        // the cache path is fixed when DlogSdkCache loads, under the first test's external storage
        Field path = DlogSdkCache.class.getDeclaredField("WHOLE_SDCARD_CACHE_PATH");
        path.setAccessible(true);
        new File((String) path.get(null)).delete();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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

    /** Runs the main looper, its clock 100 ms on per turn, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.evdelix.union.Waits.until(condition);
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
            waitFor(() -> !events.isEmpty());
            return events.get(0);
        }
    }
}
