/* Stand-in server routes for the paths that the plug-in host (com.evdelix.plugin_core) calls; see StubServer. */
package server;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class HostRoutes {
    /** The newest plug-in the server offers, and where it serves the file. */
    public static final String PLUGIN_VERSION = "1.0.1";
    public static final String PLUGIN_PATH = "/download/evdelix_plugin_" + PLUGIN_VERSION + ".apk";
    /** A file for the host's downloader (a game package), large enough to be stopped while it downloads. */
    public static final String GAME_PATH = "/download/evdelix_game.apk";

    private HostRoutes() {
    }

    static void register(final StubServer server) {
        final AtomicInteger events = new AtomicInteger();
        // PluginUpdateManager.checkUpdate: sdk_type 1 asks for the newest Android plug-in.
        server.route("/v1/game/sdkReplacePlan", req -> {
            if (!"1".equals(req.param("sdk_type"))) {
                return StubServer.fail(0, "unknown sdk_type " + req.param("sdk_type"));
            }
            JSONObject content = new JSONObject();
            content.put("file_md5", StubServer.md5(pluginFile(PLUGIN_VERSION)));
            content.put("sdk_version", PLUGIN_VERSION);
            content.put("url", server.url() + PLUGIN_PATH);
            return StubServer.ok(content);
        });
        server.route(PLUGIN_PATH, req -> pluginFile(PLUGIN_VERSION));
        server.route(GAME_PATH, req -> gameFile());
        // HostAnalysisManager.onEvent: the event is counted and echoed.
        server.route("/v1/getClickData", req -> {
            if (req.param("event_name").isEmpty()) {
                return StubServer.fail(0, "no event_name");
            }
            JSONObject content = new JSONObject();
            content.put("event_name", req.param("event_name"));
            content.put("event_id", events.incrementAndGet());
            return StubServer.ok(content);
        });
    }

    static String pluginFile(String version) {
        return ("evdelix plug-in " + version + "\n").repeat(512);
    }

    static byte[] gameFile() {
        byte[] data = new byte[8 << 20];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + (i >> 10));
        }
        return data;
    }
}
