/*
 * Picks one analysis partner by overriding ANALYSIS_SDK_TYPE in the cached settings, runs the same
 * sequence of manager calls, and checks which log tag received them. The chosen partner's tag gets
 * the entries and the other tag stays empty. The override lives in a static map, so it is dropped
 * after each test.
 */
package com.dravevik.loggsdk.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dravevik.loggsdk.logic.PayInfo;
import com.dravevik.loggsdk.utils.XmlTools;
import com.evdelix.plugin_core.HostTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** ANALYSIS_SDK_TYPE picks the one partner that hears init, register, login and pay complete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalysisManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reloadConfig() throws Exception {
        // Drops the cached settings so that the next configure reloads them from the file instead
        // of seeing this test's override.
        HostTests.setStatic(XmlTools.class, "sConfig", null);
    }

    /** The settings file as read, with ANALYSIS_SDK_TYPE set to type. */
    @SuppressWarnings("unchecked")
    private void configure(String type) throws Exception {
        // Called first so that sConfig holds the file's settings before one key in it is replaced.
        XmlTools.getXmlTagWithKey(context, "DL_APPID");
        ((Map<String, String>) HostTests.getStatic(XmlTools.class, "sConfig")).put("ANALYSIS_SDK_TYPE", type);
    }

    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private void runAll() {
        PayInfo pay = new PayInfo();
        pay.product_id = "p6";
        pay.product_name = "60元宝";
        pay.product_amount = 60;
        pay.total_charge = 650;
        pay.pay_type = "alipay";
        AnalysisManager manager = AnalysisManager.newInstance();
        manager.initObject(context);
        manager.init(context, null);
        manager.active(context);
        manager.register("fast_register");
        manager.login("100001");
        // The same purchase is reported twice; the gdt test expects only one PURCHASE entry from
        // the two calls.
        manager.payComplete(pay);
        manager.payComplete(pay);
    }

    @Test
    public void gdtHearsEveryEventAndThePurchaseOnce() throws Exception {
        configure("gdt");
        runAll();
        assertEquals(List.of("init 1110012345", "logAction START_APP", "logAction REGISTER", "logAction PURCHASE"),
                log("GDTAction"));
        assertTrue(log("AppLog").isEmpty());
    }

    @Test
    public void jrttHearsEveryEventWithTheAmountInYuan() throws Exception {
        configure("jrtt");
        runAll();
        List<String> appLog = log("AppLog");
        // Only entries 1 to 3 are checked by content, while the list must hold five entries in
        // all.
        assertEquals("init aid=164000 channel=toutiao uriConfig=0 enablePlay=true", appLog.get(1));
        assertEquals("onEventLogin 100001 true", appLog.get(2));
        assertEquals("onEventPurchase 60元宝 60元宝 p6 60 alipay ¥ true 6", appLog.get(3));
        assertEquals(5, appLog.size());
        assertTrue(log("GDTAction").isEmpty());
    }
}
