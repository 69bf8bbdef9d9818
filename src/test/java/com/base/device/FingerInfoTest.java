/*
 * Checks how FingerInfo collects the device fingerprint and round-trips it through JSON. getFinger
 * keeps a single instance for the process, so the @Before clears that static through HostTests and
 * each case collects afresh. The IMEI case starts from a parsed object and changes the telephony
 * shadow between reads. The completion case counts two callbacks on a latch.
 */
package com.base.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.base.id.Puid;
import com.evdelix.plugin_core.HostTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerInfoTest {

    /**
     * Robolectric's application; FingerInfo, Puid and the telephony service below are all read
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        // the fingerprint is collected once per process: drop what earlier tests in this JVM left
        HostTests.setStatic(FingerInfo.class, "mInstance", null);
    }

    @Test
    public void collectsAndRoundTripsThroughJson() {
        FingerInfo finger = FingerInfo.getFinger(app);
        // A second call returns the cached object and does not collect again.
        assertSame(finger, FingerInfo.getFinger(app));
        assertNotNull(finger.getOAID());
        assertEquals(Puid.getPuid(app), finger.getUid(app));
        assertEquals(app.getPackageName(), finger.getSelfpn());
        // The test expects the test app's version to be reported as the string "1".
        assertEquals("1", finger.getSelfvc());
        // A freshly collected fingerprint holds the text "NULL" for idfa, while the parsed "{}"
        // below leaves it null.
        assertEquals("NULL", finger.getIdfa());

        // The fingerprint serializes itself here; parsing that text and writing it out again must
        // give the same text.
        String json = finger.toJsonStrong(finger);
        FingerInfo back = FingerInfo.FromJsonString(json);
        assertEquals(json, back.toJson());
        // The two parse entry points, FromJsonString and fromJson, read the same text.
        assertEquals(finger.getOAID(), FingerInfo.fromJson(json).getOAID());
        // unparseable text gives an empty object, a value that does not fit its field gives null
        assertNull(FingerInfo.fromJson("not json").getBrand());
        assertNull(FingerInfo.fromJson("{\"isVPN\":\"yes\"}"));
    }

    @Test
    public void imeiIsFetchedOnceReadable() {
        // Starts from the "NULL" placeholder; without READ_PHONE_STATE, getImei returns the stored
        // value unchanged.
        FingerInfo finger = FingerInfo.FromJsonString("{\"imei\":\"NULL\"}");
        assertEquals("NULL", finger.getImei(app));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Once the permission is granted, the next read asks TelephonyManager for the device id.
        shadowOf(tm).setDeviceId("867530900000001");
        assertEquals("867530900000001", finger.getImei(app));
        // A changed device id is ignored: the first real IMEI is kept in the object and not
        // fetched again.
        shadowOf(tm).setDeviceId("other");
        assertEquals("867530900000001", finger.getImei(app));
    }

    @Test
    public void completeCallsBackWithoutAdvertisingService() throws Exception {
        FingerInfo finger = FingerInfo.FromJsonString("{}");
        AtomicReference<FingerInfo> seen = new AtomicReference<>();
        // The count is 2, so the await only passes if both complete calls below reach the
        // listener.
        CountDownLatch latch = new CountDownLatch(2);
        FingerInfo.CompleteListener listener = f -> {
            seen.set(f);
            latch.countDown();
        };
        finger.complete(app, listener);
        finger.complete(app, listener);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // The listener receives the same object that complete was called on.
        assertSame(finger, seen.get());
        // With no advertising-id service, idfa keeps the null it had after parsing "{}".
        assertNull(finger.getIdfa());
    }
}
