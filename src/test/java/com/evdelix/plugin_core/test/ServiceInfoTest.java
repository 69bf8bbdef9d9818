/*
 * Tests how ServiceInfo signs requests and fills its info maps, and how the configured SDK type
 * picks the switch and the logout dialog's logo. The sign test checks getSign directly. It also
 * checks the sign on a real host event request that a StubServer records. ConfigUtils holds the
 * config text in a static field. The switch test overrides that field, and tearDown clears it so
 * the override does not reach other tests.
 */
package com.evdelix.plugin_core.test;

import static com.evdelix.plugin_core.HostTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.evdelix.plugin_core.HostTests;
import com.evdelix.plugin_core.configs.HostSdkSwitchManager;
import com.evdelix.plugin_core.configs.SwitchEvdelix;
import com.evdelix.plugin_core.configs.SwitchXiyou;
import com.evdelix.plugin_core.user_center.LogoutDialog;
import com.evdelix.plugin_core.utils.ConfigUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceInfoTest {
    /**
     * Appended after the sorted pairs when the expected sign is built; the host's own request must
     * be signed with the same key.
     */
    private static final String APP_KEY = "k7Oh4pWi2IkW3sXt";
    /**
     * Robolectric's application, through which ServiceInfo and the switch manager read the config.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Clears the SDK_TYPE 2 override that theSdkTypeChoosesTheSwitch writes, so later tests in
        // the same JVM do not see it.
        HostTests.setStatic(ConfigUtils.class, "sConfigText", null);
    }

    @Test
    public void signIsTheMd5OfTheSortedPairsAndTheAppKey() throws Exception {
        // The LinkedHashMap keeps the order sdk_type then event_name, yet the expected string is
        // event_name=e&sdk_type=1, so getSign must sort the pairs by key rather than follow map
        // order.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("sdk_type", 1);
        params.put("event_name", "e");
        assertEquals(ServiceInfo.md5("event_name=e&sdk_type=1" + APP_KEY), ServiceInfo.getSign(app, params));

        // the host's own request carries the sign of what it sends
        StubServer server = StubServer.start();
        try {
            HostAnalysisManager.onEvent(app, "dl_sdk_start_load_plugin");
            // The event is sent off the test thread, so waitFor polls until the stub has recorded
            // a click-data request.
            waitFor(() -> !server.requests("/v1/getClickData").isEmpty());
            StubServer.Request request = server.requests("/v1/getClickData").get(0);
            // The host generates event_time itself, so the expected string takes it back from the
            // request; only event_name and event_time go into it, so other params such as
            // game_info are not part of the signed text.
            String signed = "event_name=dl_sdk_start_load_plugin&event_time=" + request.param("event_time") + APP_KEY;
            assertEquals(ServiceInfo.md5(signed), request.param("sign"));
            // game_info travels as a JSON-encoded string and must be parsed before game_id can be
            // read.
            assertEquals("1001", new JSONObject(request.param("game_info")).getString("game_id"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void infoMapsDescribeTheGameChannelAndDevice() {
        // Device info is initialised first so getDeviceInfo has device fields such as android_id
        // to report.
        DeviceInfo.init(app);
        assertEquals("Dalan Agent SDK", ServiceInfo.getGameInfo(app).get("game_name"));
        assertEquals("1.0", ServiceInfo.getGameInfo(app).get("game_ver"));
        assertEquals("toutiao", ServiceInfo.getChannelPlatForm(app).get("ad_id"));
        assertEquals(1, ServiceInfo.getChannelPlatForm(app).get("sdk_type"));
        // Only the shape GMT+hh:mm is checked, so the test passes whatever zone the machine is in.
        assertTrue(String.valueOf(ServiceInfo.getOthers().get("client_time_zone")).matches("GMT[+-]\\d\\d:\\d\\d"));
        // role_type is a string "-1", not the integer -1.
        assertEquals("-1", ServiceInfo.getRole(true).get("role_type"));
        assertTrue(ServiceInfo.getDeviceInfo().containsKey("android_id"));
    }

    @Test
    public void theSdkTypeChoosesTheSwitch() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Under the default config the switch is SwitchEvdelix and the logo shows.
        assertTrue(HostSdkSwitchManager.getSdkSwitchInstance(app) instanceof SwitchEvdelix);
        assertEquals(View.VISIBLE, logo(activity));

        // Once the cached config says SDK_TYPE 2, the next call returns SwitchXiyou, so the
        // instance is not fixed by the earlier call; sdk_type in the channel map and the logo's
        // visibility follow the same value.
        HostTests.setStatic(ConfigUtils.class, "sConfigText", "{\"APP_ID\":\"1001\",\"SDK_TYPE\":2}");
        assertTrue(HostSdkSwitchManager.getSdkSwitchInstance(app) instanceof SwitchXiyou);
        assertEquals(2, ServiceInfo.getChannelPlatForm(app).get("sdk_type"));
        assertEquals(View.INVISIBLE, logo(activity));
    }

    /**
     * Shows a new LogoutDialog and returns the visibility of the first child of its root view, the
     * view these tests treat as the logo.
     */
    private static int logo(Activity activity) {
        LogoutDialog dialog = new LogoutDialog(activity);
        dialog.show();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0).getVisibility();
    }
}
