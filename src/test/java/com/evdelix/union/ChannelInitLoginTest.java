package com.evdelix.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelInitLoginTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initAsksPermissionsThenReportsDeviceAndInitsTheChannel() throws Exception {
        Activity activity = ChannelHarness.start(false);
        ChannelHarness.Result init = new ChannelHarness.Result();
        ChannelInterface.init(activity, true, init);

        assertEquals(Manifest.permission.READ_PHONE_STATE, ChannelHarness.answer(activity, true)[0]);
        // a refusal does not stop the chain
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ChannelHarness.answer(activity, false)[0]);
        assertNull(init.code);
        // the Dlog SDK's own request during its init
        ChannelHarness.answer(activity, true);

        assertEquals(0, init.await());
        assertEquals(1, server.requests("/v1/device/info").size());
        assertEquals(1, server.requests("/v1/OauthNew/activeAccept").size());
        assertTrue(ChannelInterface.isRequestPermission);
        assertFalse(ChannelInterface.isLogined());
    }
}
