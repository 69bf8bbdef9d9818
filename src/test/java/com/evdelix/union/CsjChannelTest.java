/*
 * Runs the EvdelixCsjChannelAPI channel, wrapped in SingleSDKChannelAPI.SingleSDKInstantializer,
 * through one session: init, login, login reply, pay, role upload, logout and exit. The steps
 * share one activity and one user API and run in that order, each on the state the step before it
 * left. The codes checked are 0 for init and login, 11 for pay, 22 for logout and 25 for exit with
 * content 32.
 */
package com.evdelix.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.evdelix.evdelix_dsdk.EvdelixCsjChannelAPI;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelAPI;
import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.interfaces.IChannelUserAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The other channel, EvdelixCsjChannelAPI, behind SingleSDKInstantializer as Instantializer would put it. */
public class CsjChannelTest extends ChannelHarness {

    /**
     * Wraps the channel the way the SDK's own instantiation does, so the test reaches it only
     * through the ChannelAPI interface.
     */
    static final class CsjImp extends SingleSDKChannelAPI.SingleSDKInstantializer<EvdelixCsjChannelAPI> {
        CsjImp() {
            super(new EvdelixCsjChannelAPI());
        }
    }

    @Test
    public void initLoginPayLogoutExitAndRoleUpload() throws Exception {
        // All permissions are granted first, so init raises no prompt to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ChannelHarness.PERMISSIONS);
        Activity activity = ChannelHarness.start(false);
        ChannelAPI api = new CsjImp();
        IChannelUserAPI user = api.getUserAPI();
        // The user API gets onCreate before init runs.
        user.onCreate(activity);
        ChannelHarness.Result init = new ChannelHarness.Result();
        api.init(activity, true, init);
        assertEquals(0, init.await());

        ChannelHarness.Result login = new ChannelHarness.Result();
        user.login(activity, login, new ActionListenerAdapter());
        assertEquals(0, login.await());
        String account = login.data.getString("uid");
        // The login gives a uid starting "guest_", yet its guest flag is 0.
        assertTrue(account.startsWith("guest_"));
        assertEquals(0, login.data.getInt("guest"));
        user.onLoginRsp(new JSONObject().put("code", "0").put("loginInfo", new JSONObject()
                .put("uid", account).put("token", login.data.getString("session_id"))).toString());
        assertTrue(user.isLogined());

        ChannelHarness.Result pay = new ChannelHarness.Result();
        api.getPayAPI().buy(activity, "SN-1", "r1", "长安", "3", "1001", "一区", "钻石", "201", "1钻石", 1, 100,
                "https://game.example/notify", "", pay);
        assertEquals(11, pay.await());
        // The pay call writes a log line under UnionSdkInner with the order number SN-1 and the
        // amount 100.
        assertTrue(ChannelHarness.logged("UnionSdkInner", "pay SN-1 100"));

        JSONObject role = new JSONObject().put("action", 2).put("serverID", "1001").put("serverName", "一区")
                .put("roleID", "123").put("roleName", "长安").put("roleLevel", 3);
        user.uploadUserData(activity, role);
        // One role upload makes two requests, to statisticRoleInfo and other/record, so the test
        // waits for both; user_id is the logged-in uid.
        Waits.until(() -> !server.requests("/v1/data/statisticRoleInfo").isEmpty()
                && !server.requests("/v1/other/record").isEmpty());
        assertEquals(account, server.requests("/v1/data/statisticRoleInfo").get(0).param("user_id"));

        ChannelHarness.Result logout = new ChannelHarness.Result();
        user.logout(activity, logout);
        assertEquals(22, logout.await());

        ChannelHarness.Result exit = new ChannelHarness.Result();
        api.exit(activity, exit);
        // Exit shows a dialog, and the callback runs only after its positive button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(25, exit.await());
        assertEquals(32, exit.data.getInt("content"));
    }
}
