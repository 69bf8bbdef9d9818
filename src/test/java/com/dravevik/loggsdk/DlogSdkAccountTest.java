/*
 * Drives DlogSdk's account flow (init with activation, login, pay, role upload, ad reporting)
 * against StubServer, a local HTTP stub that records each request and can be rerouted per path.
 * setUp resets the SDK singleton and starts a fresh server; tearDown stops it. Recorder collects
 * callbacks as "ok:..." or "fail:..." text, and awaitOne blocks until one arrives. Calls must run
 * in order: init, then login, then pay; the helpers below chain them for cases that only need a
 * signed-in state.
 */
package com.dravevik.loggsdk;

import static com.dravevik.loggsdk.DlogTestSupport.PERMISSIONS;
import static com.dravevik.loggsdk.DlogTestSupport.activity;
import static com.dravevik.loggsdk.DlogTestSupport.grantPermissions;
import static com.dravevik.loggsdk.DlogTestSupport.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dravevik.loggsdk.DlogTestSupport.Recorder;
import com.dravevik.loggsdk.logic.DlogSdkCache;
import com.dravevik.loggsdk.logic.PayInfo;
import com.dravevik.loggsdk.logic.profit.chj.ChjPointManager;
import com.evdelix.union.Waits;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

import billing.PayProvider;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlogSdkAccountTest {

    /**
     * The SDK is a singleton whose state outlives each test, so setUp clears it through
     * DlogTestSupport.
     */
    private final DlogSdk sdk = DlogSdk.getInstance();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        DlogTestSupport.resetSdk();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Permissions are granted first so that init goes straight to the server instead of stopping
     * to ask for them.
     */
    private Recorder<Object> init(Activity activity) throws InterruptedException {
        grantPermissions();
        Recorder<Object> init = new Recorder<>();
        sdk.init(activity, true, true, init);
        init.awaitOne();
        return init;
    }

    private String login(Activity activity) throws InterruptedException {
        Recorder<String> login = new Recorder<>();
        sdk.login(activity, login);
        return login.awaitOne();
    }

    private void signIn() throws InterruptedException {
        Activity activity = activity();
        init(activity);
        login(activity);
    }

    /**
     * The result gains " via " and the pay type when the billing provider fills it in, e.g.
     * "ok:order-p6 via alipay".
     */
    private String pay() throws InterruptedException {
        PayInfo info = new PayInfo();
        info.product_id = "p6";
        info.product_name = "60元宝";
        info.product_amount = 60;
        info.total_charge = 600;
        Recorder<String> pay = new Recorder<>();
        sdk.pay(info, pay);
        return pay.awaitOne() + (info.pay_type == null ? "" : " via " + info.pay_type);
    }

    @Test
    public void initAsksForMissingPermissionsThenActivates() throws Exception {
        Activity activity = activity();
        Recorder<Object> init = new Recorder<>();
        sdk.init(activity, true, true, init);

        // Without permissions, init asks for them with request code 262626 and sends nothing to
        // the server yet.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(262626, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertTrue(server.requests.isEmpty());

        grantPermissions();
        // Passing the permission result to the SDK resumes init: it fetches a virtual code, caches
        // it, then sends it to activeAccept.
        sdk.onRequestPermissionsResult(activity, 262626, PERMISSIONS, new int[]{0, 0});
        assertEquals("ok:null", init.awaitOne());
        String code = DlogSdkCache.getCacheData(activity, DlogSdkCache.CACHE_VIRTUAL_CODE);
        assertEquals(code, server.requests("/v1/OauthNew/activeAccept").get(0).param("virtual_code"));
        assertEquals("/v1/OauthNew/virtualCode", server.requests.get(0).path);
        assertEquals("/v1/OauthNew/activeAccept", server.requests.get(1).path);
    }

    @Test
    public void initWithoutActivationSucceedsAtOnce() {
        Recorder<Object> init = new Recorder<>();
        sdk.init(activity(), true, false, init);
        // Without activation the callback runs at once, so events is already filled without
        // awaiting.
        assertEquals(Collections.singletonList("ok:null"), init.events);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void loginNeedsInitThenGivesTheServersUidAgainAndAgain() throws Exception {
        Activity activity = activity();
        // Before init, login fails with the SDK's init-required message.
        assertEquals("fail:请先初始化", login(activity));
        init(activity);

        assertEquals("ok:100001", login(activity));
        assertEquals("ok:100001", login(activity));
        List<StubServer.Request> logins = server.requests("/v1/OauthNew/leisureLogin");
        // The first login sends an empty open_id; the repeat sends the id stored from the first
        // reply.
        assertEquals("", logins.get(0).param("open_id"));
        assertNotEquals("", logins.get(1).param("open_id"));
        // The server's uid is stored on the SDK as mUserId.
        assertEquals("100001", sdk.mUserId);
    }

    @Test
    public void payNeedsLoginThenTheBillingServiceAnswersUnpaid() throws Exception {
        // Before login, pay is refused; after sign-in the default PayProvider reports an
        // unfinished payment.
        assertEquals("fail:请先登录", pay());
        signIn();
        assertEquals("fail:支付未完成", pay());
    }

    @Test
    public void uploadUserDataKeepsTheRoleAndRecordsTheEvent() throws Exception {
        signIn();
        JSONObject role = new JSONObject().put("roleID", "r7").put("roleLevel", "12").put("roleName", "剑客")
                .put("serverID", "s1").put("serverName", "一区");
        // ENTER_SERVER keeps the role on the SDK and posts a record event with the logged-in user
        // id.
        sdk.uploadUserData(DlogSdk.ENTER_SERVER, role);

        assertTrue(sdk.getRoleInfo().toString().contains("剑客"));
        // The upload runs off the calling thread, so the test waits for its log line before
        // reading requests.
        Waits.until(() -> logged("DlogSdk", "上传成功"));
        StubServer.Request record = server.requests("/v1/other/record").get(0);
        assertEquals("enter_server", record.param("event"));
        assertEquals("100001", record.param("user_id"));
    }

    @Test
    public void adPointIsPostedToTheServer() throws Exception {
        signIn();
        // The report is sent asynchronously, and its log line marks that the reply came back.
        ChjPointManager.reportAdPointHttp("rewardedvideo", "show", "945000002");

        Waits.until(() -> logged("DlogSdk", "广告点位上报返回"));
        StubServer.Request point = server.requests("/v1/other/adPoint").get(0);
        assertEquals("show", point.param("ad_event_type"));
        assertEquals("945000002", point.param("ad_id"));
        assertEquals("100001", point.param("user_id"));
    }

    @Test
    public void aPaidAnswerReportsSuccessAndThePurchase() throws Exception {
        signIn();
        // A provider that reports an immediate payment replaces the default unpaid one.
        PayProvider.instance = new PayProvider() {
            @Override
            public void pay(Context context, PayInfo payInfo, Result result) {
                result.onPaid("alipay", "order-" + payInfo.product_id);
            }
        };
        assertEquals("ok:order-p6 via alipay", pay());
        // A paid result also logs a PURCHASE action.
        assertTrue(logged("GDTAction", "logAction PURCHASE"));
    }

    @Test
    public void aFailedVirtualCodeIsAskedAgainAfterTwoSeconds() throws Exception {
        // first a refusal, then an empty answer, then a code
        server.route("/v1/OauthNew/virtualCode", req -> server.requests("/v1/OauthNew/virtualCode").size() == 1
                ? StubServer.fail(0, "busy") : server.requests("/v1/OauthNew/virtualCode").size() == 2 ? ""
                : StubServer.ok(new JSONObject().put("virtual_code", "vc" + req.param("device_id"))));
        // init only completes after the third virtualCode request (refused, then empty, then a
        // code), and activation is sent once.
        init(activity());
        assertEquals(3, server.requests("/v1/OauthNew/virtualCode").size());
        assertEquals(1, server.requests("/v1/OauthNew/activeAccept").size());
    }

    @Test
    public void anActivationTheServerCannotAnswerOrRefusesFailsInit() throws Exception {
        server.route("/v1/OauthNew/activeAccept", req -> {
            // A handler that throws makes the request fail on the SDK side, reported as a network
            // error.
            throw new IllegalStateException("down");
        });
        assertEquals("fail:网络异常", init(activity()).events.get(0));

        server.route("/v1/OauthNew/activeAccept", req -> StubServer.fail(0, "unknown virtual_code"));
        // The server's refusal message is passed through to the init callback.
        assertEquals("fail:unknown virtual_code", init(activity()).events.get(0));
        // A failed init leaves the SDK uninitialised, so login is still refused.
        assertEquals("fail:请先初始化", login(activity()));
    }

    @Test
    public void aLoginReplyThatDoesNotDecryptFailsLogin() throws Exception {
        Activity activity = activity();
        init(activity);
        server.route("/v1/OauthNew/leisureLogin", req -> StubServer.ok(new JSONObject().put("access_token", "t")
                .put("is_new_user", false).put("random_str", android.util.Base64.encodeToString(req.param("sign").getBytes(), 0))));
        // random_str here is just the base64 of the sign, which does not decrypt, so login fails
        // and mUserId stays unset.
        assertEquals("fail:登录数据异常：", login(activity));
        assertNull(sdk.mUserId);
    }
}
