/*
 * Checks two helpers of the channel layer against the stub server. ChannelTools turns a JSON map
 * into a canonical text and asks the server to sign it, and DataReportManager sends the login
 * report, retrying after a network failure. setUp initialises UnionSDKManager with the test
 * application before each test. The retry test moves Robolectric's main looper clock by hand, so
 * delayed retries fire only when the test advances it.
 */
package com.evdelix.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.evdelix.union.dl_base.channelapi.ChannelTools;
import com.evdelix.union.dl_base.channelapi.DataReportManager;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_common.common.UnionSDKManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

public class ChannelToolsReportTest extends ChannelHarness {

    @Before
    public void setUp() {
        UnionSDKManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void channelSignIsComputedFromTheCanonicalText() throws Exception {
        JSONObject map = new JSONObject().put("b", 2).put("a", "x y");
        // The canonical text sorts keys and writes every value as a string: {b:2, a:"x y"} becomes
        // {"a":"x y","b":"2"}, the space kept as is; an empty map gives {}.
        assertEquals("{\"a\":\"x y\",\"b\":\"2\"}", ChannelTools.mapJsonURLEncodeString(map));
        assertEquals("{}", ChannelTools.mapJsonURLEncodeString(new JSONObject()));

        AtomicReference<String> sign = new AtomicReference<>();
        ChannelTools.getChannelSign(map, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                sign.set(result);
            }

            @Override
            public void onFail(int code, String error) {
                sign.set("fail " + code);
            }
        });
        Waits.until(() -> sign.get() != null);
        // The canonical text is what goes to the server as sign_str, and one call makes exactly
        // one request.
        assertEquals("{\"a\":\"x y\",\"b\":\"2\"}", server.requests("/v1/channel/channelSign").get(0).param("sign_str"));
        assertEquals(1, server.requests("/v1/channel/channelSign").size());
        // The signature the callback receives must equal an MD5 hex of that same text, computed
        // here.
        assertEquals(md5Hex("{\"a\":\"x y\",\"b\":\"2\"}"), sign.get());
    }

    @Test
    public void loginReportRetriesOnNetworkFailureAndStopsOnSuccessOrOtherCodes() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // The route refuses user u-stop with code 5000, throws on the first other call (a network
        // failure for the client) and answers every later call with zeus_user_id "Z-" plus the
        // uid.
        server.route("/v1/data/statistic", req -> {
            if (req.param("user_id").equals("u-stop")) {
                return StubServer.fail(5000, "refused");
            }
            if (calls.incrementAndGet() == 1) {
                throw new IllegalStateException("down"); // answered 500: a network failure for the client
            }
            return StubServer.ok(new JSONObject().put("zeus_user_id", "Z-" + req.param("user_id")));
        });
        DLUserInfo user = new DLUserInfo();
        user.uid = "u-retry";
        AtomicReference<JSONObject> done = new AtomicReference<>();
        DataReportManager.reportLoginDataRetry(user, (code, data) -> done.set(data));
        // After the first failed attempt the callback has not run: the retry is waiting on the
        // main looper.
        Waits.until(() -> calls.get() == 1);
        assertNull(done.get());

        // Moving the looper clock 5 s fires the retry; the second request succeeds and the
        // callback gets data "Z-u-retry".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Waits.until(() -> done.get() != null);
        assertEquals("Z-u-retry", done.get().getString("data"));
        // Another 20 s brings no third request: a success ends the retries, leaving 2 requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, server.requests("/v1/data/statistic").size());

        // the zeus id is kept per uid and sent with the next login of that user
        DLUserInfo again = new DLUserInfo();
        again.uid = "u-retry";
        AtomicReference<JSONObject> second = new AtomicReference<>();
        DataReportManager.reportLoginDataRetry(again, (code, data) -> second.set(data));
        Waits.until(() -> second.get() != null);
        // Request index 2 is this second report, and it carries the zeus id kept from the first
        // report for the same uid.
        assertEquals("Z-u-retry", server.requests("/v1/data/statistic").get(2).param("zeus_user_id"));

        // any other failure code stops without a retry and without calling back
        DLUserInfo refused = new DLUserInfo();
        refused.uid = "u-stop";
        AtomicInteger called = new AtomicInteger();
        DataReportManager.reportLoginDataRetry(refused, (code, data) -> called.incrementAndGet());
        // Four requests so far: two for u-retry's first report, one for its second and one for
        // u-stop.
        Waits.until(() -> server.requests("/v1/data/statistic").size() == 4);
        // Advancing 20 s, sleeping 200 ms in real time for any background work and idling again
        // gives a retry every chance to show; the count stays at 4 and the callback never runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, server.requests("/v1/data/statistic").size());
        assertEquals(0, called.get());
    }

    /**
     * BigInteger with signum 1 reads the digest as non-negative, and %032x pads it back to 32 hex
     * digits when the top bytes are zero.
     */
    private static String md5Hex(String text) throws Exception {
        byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new java.math.BigInteger(1, d));
    }
}
