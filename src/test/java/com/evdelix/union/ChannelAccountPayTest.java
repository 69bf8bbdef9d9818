/*
 * Channel-level tests of login, switch account, logout, payment, exit, role uploads and lifecycle
 * calls made through ChannelInterface. They run on the harness's started and initialised activity,
 * with registration on. A login is simulated by giving ChannelInterface.onLoginRsp a JSON answer
 * and then waiting until the login report retry has finished. A buy first creates an order on the
 * stub server and then hands it to UnionSdkInner.billing. The harness resets billing to UNPAID, so
 * a buy made without a replaced billing ends with code 11. Results arrive through
 * ChannelHarness.Result, whose await blocks until a code comes in.
 */
package com.evdelix.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.evdelix.core.UnionSdkInner;
import com.evdelix.evdelix_dsdk.EvdelixDsdkChannelAPI;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.channelapi.bean.ItemInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StubServer;

public class ChannelAccountPayTest extends ChannelHarness {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // true puts HAS_REGISTER=true into the application meta-data before the channel starts.
        activity = ChannelHarness.startAndInit(true);
    }

    /**
     * The answer is {"code":"0","loginInfo":{"uid":..,"token":..}}; the wait makes sure login
     * reporting is over before the test goes on.
     */
    private void loggedInAs(String uid, String token) throws Exception {
        JSONObject rsp = new JSONObject().put("code", "0")
                .put("loginInfo", new JSONObject().put("uid", uid).put("token", token));
        assertTrue(ChannelInterface.onLoginRsp(rsp.toString()));
        Waits.until(() -> ChannelHarness.logged("EvdelixUnion", "reportLoginDataRetry end"));
    }

    /**
     * System.nanoTime() is appended so every call sends a different game order id; the 100 passed
     * here arrives on the order request as amount "100".
     */
    private int buy(String notifyUrl) {
        ChannelHarness.Result pay = new ChannelHarness.Result();
        ChannelInterface.buy(activity, "123" + System.nanoTime(), "r1", "长安", "3", "1001", "一区", "钻石", "201",
                "1钻石", 1, 100, notifyUrl, "", pay);
        return pay.await();
    }

    @Test
    public void buyOrdersOnTheServerThenThePluginBillingDecides() throws Exception {
        loggedInAs("u-pay", "t-pay");
        // With billing still UNPAID the order is created on the server, but the result is 11.
        assertEquals(11, buy("https://game.example/notify"));
        StubServer.Request order = server.requests("/v1/payment/order").get(0);
        assertEquals("u-pay", order.param("user_id"));
        assertEquals("100", order.param("amount"));
        // The order's serial number is logged before billing is reached.
        assertTrue(ChannelHarness.logged("UnionSdkInner", "pay SN"));

        // A billing that reports success with no data turns the result into 0; every buy posts its
        // own order, so two order requests exist.
        UnionSdkInner.billing = (info, callBack) -> callBack.onSuccess(null);
        assertEquals(0, buy("https://game.example/notify"));
        assertEquals(2, server.requests("/v1/payment/order").size());

        // an order answer without order_sn never reaches billing
        server.route("/v1/payment/order", req -> StubServer.ok(new JSONObject().put("callback_url", "x")));
        ChannelHarness.Result pay = new ChannelHarness.Result();
        ChannelInterface.buy(activity, "o", "r1", "长安", "3", "1001", "一区", "钻石", "201", "1钻石", 1, 100,
                "https://game.example/notify", "", pay);
        assertEquals(11, pay.await());
        assertEquals("order_sn 或者 callback_url 为空", pay.data.getString("msg"));

        // nor does an order answer without content
        server.route("/v1/payment/order", req -> StubServer.ok(null));
        pay = new ChannelHarness.Result();
        ChannelInterface.buy(activity, "o", "r1", "长安", "3", "1001", "一区", "钻石", "201", "1钻石", 1, 100,
                "https://game.example/notify", "", pay);
        assertEquals(11, pay.await());
        assertEquals("支付失败", pay.data.getString("msg"));
    }

    @Test
    public void logoutClearsTheLoginAndSwitchAccountLogsOutThenIn() throws Exception {
        ChannelHarness.Result login = new ChannelHarness.Result();
        // The channel login answers 0 with uid and session_id, which are then fed back as the
        // login answer's uid and token.
        ChannelInterface.login(activity, login, new ActionListenerAdapter());
        assertEquals(0, login.await());
        loggedInAs(login.data.getString("uid"), login.data.getString("session_id"));

        ChannelHarness.Result switched = new ChannelHarness.Result();
        // Switching logs out first, then logs in again and comes back with the same uid.
        ChannelInterface.switchAccount(activity, switched);
        assertEquals(0, switched.await());
        assertTrue(ChannelHarness.logged("UnionSdkInner", "logout"));
        assertEquals(login.data.getString("uid"), switched.data.getString("uid"));

        ChannelHarness.Result logout = new ChannelHarness.Result();
        ChannelInterface.logout(activity, logout);
        // Logout reports 22 and leaves ChannelInterface logged out.
        assertEquals(22, logout.await());
        assertFalse(ChannelInterface.isLogined());
    }

    @Test
    public void aChannelWithItsOwnSwitchIsLeftToSwitchItself() throws Exception {
        // When a channel says it supports switching itself, switchAccount returns false and does
        // not switch on its behalf.
        SingleSDKChannelAPI.SingleSDK channel = new EvdelixDsdkChannelAPI() {
            @Override
            public boolean isSupportSwitchAccount() {
                return true;
            }
        };
        assertTrue(channel.onLoginRsp(new JSONObject().put("code", "0")
                .put("loginInfo", new JSONObject().put("uid", "u1").put("token", "t1")).toString()));
        assertFalse(channel.switchAccount(activity, new ChannelHarness.Result()));
    }

    @Test
    public void exitAsksThePluginAndReportsTheChoice() throws Exception {
        ChannelHarness.Result exit = new ChannelHarness.Result();
        ChannelInterface.exit(activity, exit);
        // Both choices report 25; the content tells them apart, 33 after the negative button and
        // 32 after the positive one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(25, exit.await());
        assertEquals(33, exit.data.getInt("content"));

        ChannelHarness.Result quit = new ChannelHarness.Result();
        ChannelInterface.exit(activity, quit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(25, quit.await());
        assertEquals(32, quit.data.getInt("content"));
    }

    @Test
    public void roleUploadsAreReportedWithTheZeusIdAndItemsAreKept() throws Exception {
        loggedInAs("u-role", "t-role");
        // Actions 1, 2, 3 and 5 each produce one role report whose type is the action.
        for (int action : new int[]{1, 2, 3, 5}) {
            HashMap<String, Object> role = new HashMap<>();
            role.put("action", action);
            role.put("serverID", "1001");
            role.put("serverName", "一区");
            role.put("roleID", "123");
            role.put("roleName", "长安");
            role.put("roleLevel", 7);
            ChannelInterface.uploadUserData(activity, role);
        }
        // Uploads finish off the test thread, so the test waits for all four reports and sorts
        // their types before comparing.
        Waits.until(() -> server.requests("/v1/data/statisticRoleInfo").size() == 4);
        List<StubServer.Request> reports = server.requests("/v1/data/statisticRoleInfo");
        assertEquals("u-role", reports.get(0).param("user_id"));
        assertTrue(reports.get(0).param("zeus_user_id").startsWith("Z"));
        // The integer role level is sent as the string "7".
        assertEquals("7", reports.get(0).param("role_level"));
        assertEquals(List.of("1", "2", "3", "5"), reports.stream().map(r -> r.param("type")).sorted().toList());
        assertTrue(ChannelHarness.logged("UnionSdkInner", "uploadUserData"));

        HashMap<String, Object> items = new HashMap<>();
        // Action 4 carries coin and item fields; they end up in the ItemInfo singleton and send no
        // role report, so the count stays 4.
        items.put("action", 4);
        items.put("CONSUME_BIND_COIN", 1);
        items.put("CONSUME_COIN", 2);
        items.put("REMAIN_BIND_COIN", 3);
        items.put("REMAIN_COIN", 4);
        items.put("ITEM_COUNT", 5);
        items.put("ITEM_DESC", "宝剑一把");
        items.put("ITEM_NAME", "宝剑");
        ChannelInterface.uploadUserData(activity, items);
        assertTrue(ItemInfo.getInstance().toString().contains("itemCount=5, itemDesc=宝剑一把, itemName=宝剑"));
        assertEquals(4, server.requests("/v1/data/statisticRoleInfo").size());
    }

    @Test
    public void lifecycleReachesThePluginAndAnalysis() {
        ChannelInterface.onStart(activity);
        ChannelInterface.onResume(activity);
        ChannelInterface.onPause(activity);
        ChannelInterface.onStop(activity);
        ChannelInterface.onActivityResult(activity, 7, Activity.RESULT_OK, new Intent());
        ChannelInterface.onDestroy(activity);
        // onDestroy is the last call, so once its line is logged the earlier lifecycle calls are
        // checked directly; onActivityResult logs the request code and -1, the value of RESULT_OK.
        Waits.until(() -> ChannelHarness.logged("UnionSdkInner", "onDestroy"));
        for (String call : new String[]{"onStart", "onResume", "onPause", "onStop", "onActivityResult 7 -1"}) {
            assertTrue(call, ChannelHarness.logged("UnionSdkInner", call));
        }
        // Resume and pause are also passed to the analysis SDK.
        assertTrue(ChannelHarness.logged("SupereraAnalysisSDK", "onResume"));
        assertTrue(ChannelHarness.logged("SupereraAnalysisSDK", "onPause"));
    }
}
