/* Stand-in server routes for the paths that the channel layer (com.evdelix.union) calls; see StubServer. */
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

final class UnionRoutes {

    private UnionRoutes() {
    }

    static void register(StubServer server) {
        AtomicLong orders = new AtomicLong();
        AtomicLong zeusIds = new AtomicLong(70000);
        Map<String, String> zeusByUser = new ConcurrentHashMap<>();

        // Device registration: a device id computed from what was sent.
        server.route("/v1/device/info", req -> StubServer.ok(new JSONObject()
                .put("device_id", StubServer.md5("device:" + req.body))));

        // Guest login log: the guest uid comes back as the user, with a token derived from it.
        server.route("/v1/leisure/log", req -> {
            String uid = req.param("uid");
            if (uid.isEmpty()) {
                return StubServer.fail(1001, "uid 为空");
            }
            return StubServer.ok(new JSONObject().put("user_id", uid)
                    .put("access_token", StubServer.md5("leisure/log:" + uid + ":" + req.param("session_id"))));
        });

        // Second check of an account login: needs the uid and the session the plug-in handed out.
        server.route("/v1/login/leisure", req -> {
            String uid = req.param("uid");
            String session = req.param("session_id");
            if (uid.isEmpty() || session.isEmpty()) {
                return StubServer.fail(1002, "登录校验失败");
            }
            return StubServer.ok(new JSONObject().put("user_id", uid)
                    .put("access_token", StubServer.md5("login/leisure:" + uid + ":" + session)));
        });

        // Order: a new order_sn each time, the request's callback_url back.
        server.route("/v1/payment/order", req -> {
            if (req.param("user_id").isEmpty()) {
                return StubServer.fail(2001, "user_id 为空");
            }
            String orderSn = "SN" + System.currentTimeMillis() + "-" + orders.incrementAndGet();
            return StubServer.ok(new JSONObject().put("order_sn", orderSn)
                    .put("callback_url", req.param("callback_url")));
        });

        // Channel sign: md5 of the canonical text sent as sign_str.
        server.route("/v1/channel/channelSign", req -> StubServer.ok(new JSONObject()
                .put("sign", StubServer.md5(req.param("sign_str")))));

        // Login statistic: one zeus user id per user_id, kept for later logins.
        server.route("/v1/data/statistic", req -> {
            String userId = req.param("user_id");
            if (userId.isEmpty()) {
                return StubServer.fail(3001, "user_id 为空");
            }
            String zeus = zeusByUser.computeIfAbsent(userId, k -> "Z" + zeusIds.incrementAndGet());
            return StubServer.ok(new JSONObject().put("zeus_user_id", zeus));
        });

        // Role statistic: acknowledged with the role and report type it was told.
        server.route("/v1/data/statisticRoleInfo", req -> StubServer.ok(new JSONObject()
                .put("role_id", req.param("role_id")).put("type", req.param("type"))));
    }
}
