/*
 * Exercises the static ChannelInterface facade end to end: init with its permission prompts, a
 * channel init that fails, guest and account casual logins, a plain login followed by a logout
 * from the plug-in, and calls made before init. Each test starts an activity through
 * ChannelHarness, and most pass a ChannelHarness.Result as the callback, wait on it for the result
 * code, then check which stub server routes were hit and what ChannelInterface reports. The codes
 * checked are 0 for success, 8 for a failed channel init and 4 for a login whose log or check
 * comes back without content. The login tests begin with ChannelHarness.startAndInit, so init has
 * run before any login.
 */
package com.evdelix.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.evdelix.core.UnionSdkInner;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.exception.EvdelixRuntimeException;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class ChannelInitLoginTest extends ChannelHarness {

    @Test
    public void initAsksPermissionsThenReportsDeviceAndInitsTheChannel() throws Exception {
        Activity activity = ChannelHarness.start(false);
        ChannelHarness.Result init = new ChannelHarness.Result();
        // No permission has been granted here, so init stops at the first prompt and goes on only
        // as the test answers each one.
        ChannelInterface.init(activity, true, init);

        // answer grants (true) or refuses (false) the pending prompt and hands back the
        // permissions it asked for; the first prompt has to be READ_PHONE_STATE.
        assertEquals(Manifest.permission.READ_PHONE_STATE, ChannelHarness.answer(activity, true)[0]);
        // a refusal does not stop the chain
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ChannelHarness.answer(activity, false)[0]);
        // After two answers the callback has still not run, because init also waits on the third
        // prompt below.
        assertNull(init.code);
        // the Dlog SDK's own request during its init
        ChannelHarness.answer(activity, true);

        // One init makes exactly one device report and one activation call.
        assertEquals(0, init.await());
        assertEquals(1, server.requests("/v1/device/info").size());
        assertEquals(1, server.requests("/v1/OauthNew/activeAccept").size());
        assertTrue(ChannelInterface.isRequestPermission);
        assertFalse(ChannelInterface.isLogined());
        assertEquals("Dalan Agent SDK", ChannelInterface.getGameName());
    }

    @Test
    public void aFailedChannelInitGives8AndLeavesTheSdkUninitialised() throws Exception {
        // With activeAccept failing, the test expects init to call back 8 and show the toast
        // "onFail".
        server.route("/v1/OauthNew/activeAccept", req -> {
            throw new IllegalStateException("down"); // answered 500
        });
        // Granting every permission up front means init raises no prompt and goes straight to its
        // server calls; without this the await would wait on an unanswered prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ChannelHarness.PERMISSIONS);
        Activity activity = ChannelHarness.start(false);
        ChannelHarness.Result init = new ChannelHarness.Result();
        ChannelInterface.init(activity, true, init);
        assertEquals(8, init.await());
        assertEquals("onFail", ShadowToast.getTextOfLatestToast());
        // The failed init leaves the SDK uninitialised, so even isLogined throws.
        assertThrows(EvdelixRuntimeException.class, ChannelInterface::isLogined);
    }

    @Test
    public void guestCasualLoginGoesThroughDlogAndTheLoginLog() throws Exception {
        // Started with false, casual login takes the guest path asserted below: leisureLogin and
        // the login log, with no server check.
        Activity activity = ChannelHarness.startAndInit(false);
        ChannelHarness.Result login = new ChannelHarness.Result();
        ChannelInterface.casualGameLogin(activity, login, new ActionListenerAdapter());
        assertEquals(0, login.await());

        assertEquals(1, server.requests("/v1/OauthNew/leisureLogin").size());
        // The uid the client sends with its login log becomes the logged-in uid checked below.
        String uid = server.requests("/v1/leisure/log").get(0).param("uid");
        assertFalse(uid.isEmpty());
        assertTrue(server.requests("/v1/login/leisure").isEmpty());
        assertTrue(ChannelInterface.isLogined());
        assertEquals(uid, ChannelInterface.getUid());
        assertEquals(login.data.getString("access_token"), ChannelInterface.getToken());
        // After a guest login the pay token is the same string as the login token.
        assertEquals(ChannelInterface.getToken(), ChannelInterface.getPayToken());
        // The statistic report goes out after the callback, so the test waits for it before
        // reading user_id.
        Waits.until(() -> !server.requests("/v1/data/statistic").isEmpty());
        assertEquals(uid, server.requests("/v1/data/statistic").get(0).param("user_id"));

        // a login log answered without content fails the login
        server.route("/v1/leisure/log", req -> StubServer.ok(null));
        ChannelHarness.Result again = new ChannelHarness.Result();
        ChannelInterface.casualGameLogin(activity, again, new ActionListenerAdapter());
        assertEquals(4, again.await());
    }

    @Test
    public void accountCasualLoginIsCheckedByTheServerAndHandedToThePlugin() throws Exception {
        // Started with true, casual login takes the account path: the session is checked on
        // /v1/login/leisure and no login log is sent.
        Activity activity = ChannelHarness.startAndInit(true);
        ChannelHarness.Result login = new ChannelHarness.Result();
        ChannelInterface.casualGameLogin(activity, login, new ActionListenerAdapter());
        assertEquals(0, login.await());

        StubServer.Request check = server.requests("/v1/login/leisure").get(0);
        assertFalse(check.param("session_id").isEmpty());
        assertTrue(server.requests("/v1/leisure/log").isEmpty());
        assertEquals(check.param("uid"), ChannelInterface.getUid());
        // The checked uid and the token from the callback are also stored in
        // UnionSdkInner.userInfo.
        assertEquals(check.param("uid"), UnionSdkInner.userInfo.getUnion_user_id());
        assertEquals(login.data.getString("access_token"), UnionSdkInner.userInfo.getAccess_token());

        // so is a check answered without content
        server.route("/v1/login/leisure", req -> StubServer.ok(null));
        ChannelHarness.Result again = new ChannelHarness.Result();
        ChannelInterface.casualGameLogin(activity, again, new ActionListenerAdapter());
        assertEquals(4, again.await());
    }

    @Test
    public void plainLoginThenAPluginLogoutTellsTheGame() throws Exception {
        Activity activity = ChannelHarness.startAndInit(true);
        ChannelHarness.Result login = new ChannelHarness.Result();
        AtomicInteger logouts = new AtomicInteger();
        // The override counts onAccountLogout calls, so the test can tell that a logout from the
        // plug-in reaches the game exactly once.
        ChannelInterface.login(activity, login, new ActionListenerAdapter() {
            @Override
            public void onAccountLogout() {
                logouts.incrementAndGet();
            }
        });
        assertEquals(0, login.await());
        assertEquals(0, login.data.getInt("guest"));
        String uid = login.data.getString("uid");
        String session = login.data.getString("session_id");
        // Builds the reply that onLoginRsp takes: code "0" and a loginInfo whose token is the
        // session id from the login callback; once it is accepted, getToken returns that session
        // id.
        JSONObject rsp = new JSONObject().put("code", "0")
                .put("loginInfo", new JSONObject().put("uid", uid).put("token", session));
        assertTrue(ChannelInterface.onLoginRsp(rsp.toString()));
        assertTrue(ChannelInterface.isLogined());
        assertEquals(session, ChannelInterface.getToken());

        // notifyLogout calls the listener once and clears the login state, so isLogined turns
        // false.
        UnionSdkInner.notifyLogout(); // the user logs out in the plug-in's user centre
        assertEquals(1, logouts.get());
        assertFalse(ChannelInterface.isLogined());
    }

    @Test
    public void callsBeforeInitThrow() throws Exception {
        Activity activity = ChannelHarness.start(false);
        assertThrows(EvdelixRuntimeException.class, ChannelInterface::isLogined);
        assertThrows(EvdelixRuntimeException.class, ChannelInterface::getToken);
        assertThrows(EvdelixRuntimeException.class, ChannelInterface::getPayToken);
        assertThrows(EvdelixRuntimeException.class, ChannelInterface::isSupportSwitchAccount);
        assertThrows(EvdelixRuntimeException.class, () -> ChannelInterface.onLoginRsp("{}"));
        assertThrows(EvdelixRuntimeException.class, () -> ChannelInterface.logout(activity, new ChannelHarness.Result()));
        assertThrows(EvdelixRuntimeException.class, () -> ChannelInterface.buy(activity, "o", "r", "n", "1", "s", "s",
                "p", "1", "i", 1, 100, "u", "", new ChannelHarness.Result()));
        HashMap<String, Object> role = new HashMap<>();
        role.put("action", 5);
        assertThrows(EvdelixRuntimeException.class, () -> ChannelInterface.uploadUserData(activity, role));
    }
}
