/*
 * Saves values through DlogSdkCache and reads them back after the "dlog_sdk_preferences" store is
 * wiped. A copy on external storage answers only when write permission was granted. The file's
 * path is read from a static field and the file is deleted before each test, so no earlier test's
 * copy can answer.
 */
package com.dravevik.loggsdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.evdelix.plugin_core.HostTests;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlogSdkCacheTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deleteSdcardCache() throws Exception {
        new File((String) HostTests.getStatic(DlogSdkCache.class, "WHOLE_SDCARD_CACHE_PATH")).delete();
    }

    private void clearPreferences() {
        // commit writes at once, so the next read already sees the empty store.
        app.getSharedPreferences("dlog_sdk_preferences", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void savedDataComesBackAndFromTheSdcardWhenPreferencesLostIt() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DlogSdkCache.saveCacheData(app, DlogSdkCache.CACHE_OPEN_ID, "open-1");
        DlogSdkCache.saveCacheData(app, DlogSdkCache.CACHE_SERIALIZE_ID, "serial-1");
        assertEquals("open-1", DlogSdkCache.getCacheData(app, DlogSdkCache.CACHE_OPEN_ID));

        clearPreferences();
        // The preferences are empty now, so both keys must come back from the external file.
        assertEquals("open-1", DlogSdkCache.getCacheData(app, DlogSdkCache.CACHE_OPEN_ID));
        assertEquals("serial-1", DlogSdkCache.getCacheData(app, DlogSdkCache.CACHE_SERIALIZE_ID));
    }

    @Test
    public void withoutStoragePermissionOnlyPreferencesKeepData() {
        DlogSdkCache.saveCacheData(app, DlogSdkCache.CACHE_OPEN_ID, "open-2");
        assertEquals("open-2", DlogSdkCache.getCacheData(app, DlogSdkCache.CACHE_OPEN_ID));
        clearPreferences();
        // No permission is granted in this test, so nothing was written outside the preferences
        // and the read finds nothing.
        assertNull(DlogSdkCache.getCacheData(app, DlogSdkCache.CACHE_OPEN_ID));
    }
}
