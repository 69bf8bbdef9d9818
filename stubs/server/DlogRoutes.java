/* Stand-in server routes for the paths that the Dlog SDK (com.dravevik.loggsdk) calls; see StubServer. */
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;

final class DlogRoutes {

    /** The app's settings file; the working directory is the project root. */
    private static final String CONFIG = "src/main/assets/evdelix_config.xml";

    private DlogRoutes() {
    }

    static void register(StubServer server) {
        final String appKey = appKey();
        final Set<String> virtualCodes = ConcurrentHashMap.newKeySet();
        final Map<String, String> tokens = new ConcurrentHashMap<>();
        final AtomicInteger lastUid = new AtomicInteger(100000);

        // a fresh virtual code for the device
        signedRoute(server, appKey, "/v1/OauthNew/virtualCode", req -> {
            String code = StubServer.hex("MD5", req.param("appid") + ":" + req.param("device_id") + ":" + System.nanoTime()).substring(0, 16);
            virtualCodes.add(code);
            return StubServer.ok(new JSONObject().put("virtual_code", code));
        });
        // activation of a device that holds a virtual code handed out here
        signedRoute(server, appKey, "/v1/OauthNew/activeAccept", req -> {
            if (!virtualCodes.contains(req.param("virtual_code"))) {
                return StubServer.fail(0, "unknown virtual_code");
            }
            return StubServer.ok(new JSONObject().put("device_id", req.param("device_id")).put("active", true));
        });
        // guest login: the uid inside a known open_id (a random_str handed out before), else a new user
        signedRoute(server, appKey, "/v1/OauthNew/leisureLogin", req -> {
            String uid = uidOf(req.param("open_id"), appKey);
            boolean isNew = uid == null;
            if (isNew) {
                uid = String.valueOf(lastUid.incrementAndGet());
            }
            String plain = new StringBuilder(uid).reverse() + StubServer.hex("SHA-256", uid + ":" + req.param("device_id") + ":" + System.nanoTime());
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "AES"));
            String aesText = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
            String randomStr = Base64.getEncoder().encodeToString(aesText.getBytes(StandardCharsets.UTF_8));
            String token = StubServer.hex("MD5", uid + ":" + randomStr);
            tokens.put(token, uid);
            return StubServer.ok(new JSONObject().put("access_token", token).put("is_new_user", isNew).put("random_str", randomStr));
        });
        // role record: taken when the token belongs to the user
        signedRoute(server, appKey, "/v1/other/record",
                req -> StubServer.ok(req.param("user_id").equals(tokens.get(req.param("access_token")))));
        // ad point: taken when it names the ad type and event
        signedRoute(server, appKey, "/v1/other/adPoint",
                req -> StubServer.ok(!req.param("ad_type").isEmpty() && !req.param("ad_event_type").isEmpty()));
    }

    /** A route that refuses a request whose sign does not match. */
    private static void signedRoute(StubServer server, String appKey, String path, StubServer.Route route) {
        server.route(path, req -> signed(req, appKey) ? route.handle(req) : StubServer.fail(0, "sign error"));
    }

    /** The uid that a random_str of this server carries, or null. */
    private static String uidOf(String openId, String appKey) {
        if (openId.isEmpty()) {
            return null;
        }
        try {
            byte[] aes = Base64.getDecoder().decode(new String(Base64.getDecoder().decode(openId), StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "AES"));
            String plain = new String(cipher.doFinal(aes), StandardCharsets.UTF_8);
            return plain.length() > 64 ? new StringBuilder(plain.substring(0, plain.length() - 64)).reverse().toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The request's "sign" is md5 of its other parameters in key order (k=v joined by &) followed by the app key. */
    private static boolean signed(StubServer.Request req, String appKey) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(req.params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return StubServer.hex("MD5", text + appKey).equals(req.param("sign"));
    }


    private static String appKey() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(CONFIG))
                    .getElementsByTagName("DL_APPKEY").item(0).getTextContent().trim();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read DL_APPKEY from " + CONFIG, e);
        }
    }
}
