/*
 * Tests the host's analysis proxies. HostAnalysisProxyImpl sends every event to the one partner
 * named by the ANALYSIS_SDK_TYPE config. GdtHostPartners reacts to upgrade codes, a percent-mode
 * flag and a saved registration list that adds an add-to-cart event, and UmengProxyImpl formats
 * events and errors. Partner calls are seen only through log tags. The parsed XML config is
 * changed in place, so tearDown restores gdt and clears the g_2 singleton.
 */
package com.evdelix.plugin_core.common;

import static com.evdelix.plugin_core.HostTests.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.format.Time;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.HostTests;
import com.evdelix.plugin_core.common.analysis.GdtHostPartners;
import com.evdelix.plugin_core.common.analysis.HostAnalysisProxyImpl;
import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.plugin_core.utils.XmlUtils;
import com.qq.gdt.action.g_2;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalysisTest {
    /**
     * Same order as the type names in the routing loop, so one index picks both a type and its log
     * tag.
     */
    private static final String[] TAGS = {"GDTAction", "BaiduAction", "GismSDK"};
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        config().put("ANALYSIS_SDK_TYPE", "gdt");
        g_2.mInstance = null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> config() {
        // The lookup makes XmlTools load its config first, so sConfig is filled. The map read back
        // is the field's own object, so puts into it change what later proxies read.
        XmlUtils.getXmlTagWithKey(RuntimeEnvironment.getApplication(), "ANALYSIS_SDK_TYPE");
        try {
            return (Map<String, String>) HostTests.getStatic(com.dravevik.loggsdk.utils.XmlTools.class, "sConfig");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The amount goes into total_charge as given; pay(600) shows up as value 600 in the GDT
     * purchase log.
     */
    private static PayInfo pay(int fen) {
        PayInfo payInfo = new PayInfo();
        payInfo.setTotal_charge(fen);
        payInfo.setProduct_name("gem");
        return payInfo;
    }

    private static UnionUserInfo user(String account) {
        UnionUserInfo user = new UnionUserInfo();
        user.setUnion_user_id("u-" + account);
        user.setUnion_user_account(account);
        return user;
    }

    /**
     * Sets a boolean meta-data flag on the package's ApplicationInfo, creating the bundle when
     * there is none, so a GdtHostPartners made afterwards sees the switch.
     */
    private void metaData(String key) {
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putBoolean(key, true);
    }

    @Test
    public void eachAnalysisTypeReachesOnlyItsPartner() {
        // Each round picks one type, clears the logs and drives every proxy method. The inner
        // check then requires logs under that partner's tag and none under the other two.
        for (int partner = 0; partner < 3; partner++) {
            config().put("ANALYSIS_SDK_TYPE", new String[]{"gdt", "baidu", "uc"}[partner]);
            ShadowLog.clear();
            HostAnalysisProxyImpl proxy = HostAnalysisProxyImpl.newInstance();
            proxy.init(app);
            proxy.active(app);
            proxy.register("phone");
            proxy.onResume(activity);
            proxy.payComplete(pay(650), user("a1"));
            proxy.createRole();
            proxy.upgrade(3);
            proxy.onExit();
            proxy.onRequestPermissionsResult(activity, 9, new String[]{"p"}, new int[]{0});
            for (int other = 0; other < 3; other++) {
                assertEquals(TAGS[other], other == partner, !logs(TAGS[other]).isEmpty());
            }
        }
        assertTrue(logs("GismSDK").contains("init appID=uc1001 appName=Dalan Agent Demo appChannel=toutiao"));
        assertTrue(logs("GismSDK").contains("onEvent register {success=true, type=phone}"));
        // The type is still uc after the loop, so the no-argument register reaches GismSDK, where
        // it is logged as type fast_register.
        HostAnalysisProxyImpl.newInstance().register();
        assertTrue(logs("GismSDK").contains("onEvent register {success=true, type=fast_register}"));
    }

    @Test
    public void gdtUpgradeCodesDriveItsActivityTracker() {
        GdtHostPartners gdt = new GdtHostPartners();
        gdt.init(app);
        // Before g_2.mInstance is set, upgrade logs nothing under GDTAction.g_2.
        gdt.upgrade(-17040455);
        assertEquals("", logs("GDTAction.g_2"));
        g_2.mInstance = new g_2();
        EvdelixSdkApi.onCreate(activity, null);
        for (int code : new int[]{-17040455, -17040456, -17040449, -17040452, -17040454, -17040453, 5}) {
            gdt.upgrade(code);
        }
        // The expected lines are compared as one string, so both their order and their count (six
        // lines for the seven codes) are checked.
        assertEquals("setA 1\nsetB 1\nonResumeAndPause Activity RESUME\nonResumeAndPause DLProxyActivity PAUSE\n"
                + "foreground\nbackground\n", logs("GDTAction.g_2"));
    }

    @Test
    public void gdtPercentModeInitsOnlyAfterTheProtocolFlag() {
        metaData("GDT_PERCENT_EVENT_SWITCH");
        GdtHostPartners gdt = new GdtHostPartners();
        gdt.init(app);
        // With GDT_PERCENT_EVENT_SWITCH set, init starts nothing until upgrade(-17040448) has been
        // seen; the second init then starts GDTAction.
        assertFalse(logs("GDTAction").contains("init"));
        gdt.upgrade(-17040448);
        gdt.init(app);
        assertTrue(logs("GDTAction").contains("init 1110012345"));
    }

    @Test
    public void gdtAddsToCartOnceForAnAccountRegisteredToday() {
        GdtHostPartners plain = new GdtHostPartners();
        plain.init(app);
        plain.payComplete(pay(600), user("a1"));
        // Without the special switch, payComplete logs the user's id as outer_action_id.
        assertTrue(logs("GDTAction").contains("\"outer_action_id\":\"u-a1\""));

        metaData("GDT_SPECIAL_SWITCH");
        // the day as the list's writer (the plug-in) puts it, by the same clock
        Time day = new Time("GMT+8");
        day.setToNow();
        String today = day.format("%Y-%m-%d");
        // The saved value lists accounts followed by the registration date. a1 registered today,
        // so its first payment logs ADD_TO_CART after PURCHASE and drops a1, leaving a2=today. The
        // second payment then logs PURCHASE only.
        PreferenceUtil.putString(app, "RIGISTER_DATE", "a1=a2=" + today);
        GdtHostPartners gdt = new GdtHostPartners();
        gdt.init(app);
        ShadowLog.clear();
        gdt.payComplete(pay(600), user("a1"));
        gdt.payComplete(pay(600), user("a1"));
        assertEquals("logAction PURCHASE {\"value\":600,\"name\":\"gem\"}\nlogAction ADD_TO_CART\n"
                + "logAction PURCHASE {\"value\":600,\"name\":\"gem\"}\n", logs("GDTAction"));
        assertEquals("a2=" + today, PreferenceUtil.getString(app, "RIGISTER_DATE"));

        // a2's date is not today, so no ADD_TO_CART is logged and the entry is removed, leaving an
        // empty string.
        PreferenceUtil.putString(app, "RIGISTER_DATE", "a2=2000-01-01");
        ShadowLog.clear();
        gdt.payComplete(pay(600), user("a2"));
        assertFalse(logs("GDTAction").contains("ADD_TO_CART"));
        assertEquals("", PreferenceUtil.getString(app, "RIGISTER_DATE"));
    }

    @Test
    public void umengRecordsEventsAndFailures() {
        UmengProxyImpl umeng = UmengProxyImpl.newInstance();
        umeng.init(app);
        umeng.onEvent(app, UmengProxyImpl.DOWNLOAD_SUCCESS, null);
        umeng.onPageStart("center");
        // reportFailureError writes one record of CRLF-ended fields: url, error_msg, error_code,
        // new_type and error_time. The regex accepts any word for new_type and any yyyy-MM-dd
        // HH:mm:ss time.
        umeng.reportFailureError("https://x.example/a", 502, "bad gateway");
        String calls = logs("MobclickAgent");
        assertTrue(calls.contains("onEvent download_success"));
        assertTrue(calls.contains("onPageStart center"));
        assertTrue(calls.matches("(?s).*reportError url:https://x.example/a\r\nerror_msg:bad gateway\r\nerror_code:502\r\n"
                + "new_type:\\w+\r\nerror_time:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\r\n.*"));
    }
}
