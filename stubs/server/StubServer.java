/*
 * Stand-in for the maker's HTTP servers (the https://*.example hosts in the code). It is not the real service: one
 * small loopback server that answers every path the SDK calls, computing each answer from the request. start() sets
 * the "sdk.server" system property, which makes every HTTP helper of the project send its requests here.
 * The routes of each layer live in DlogRoutes, HostRoutes and UnionRoutes.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class StubServer {

    /** Answers one path; returns the raw response body (see {@link #ok} / {@link #fail}). */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** One request as the server saw it: path, and the parameters of the query, a form body or a JSON body. */
    public static final class Request {
        public final String path;
        public final String body;
        public final Map<String, String> params = new ConcurrentHashMap<>();

        Request(String path, String query, String body, String contentType) {
            this.path = path;
            this.body = body;
            parseForm(query);
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(trimmed);
                    for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        params.put(key, String.valueOf(json.get(key)));
                    }
                } catch (Exception ignored) {
                    // not JSON after all: keep the raw body only
                }
            } else if (contentType == null || contentType.contains("form")) {
                parseForm(body);
            }
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request answered, in order; tests and the start read it. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        DlogRoutes.register(this);
        HostRoutes.register(this);
        UnionRoutes.register(this);
    }

    /** Starts a server on a free loopback port and points "sdk.server" at it. */
    public static StubServer start() {
        try {
            StubServer server = new StubServer();
            server.http.start();
            System.setProperty("sdk.server", server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        System.clearProperty("sdk.server");
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The requests seen on one path. */
    public List<Request> requests(String path) {
        List<Request> found = new java.util.ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The usual envelope of these servers: {"ret":1,"msg":"ok","content":...}. */
    public static String ok(Object content) {
        return envelope(1, "ok", content);
    }

    public static String fail(int ret, String msg) {
        return envelope(ret, msg, null);
    }

    private static String envelope(int ret, String msg, Object content) {
        try {
            JSONObject json = new JSONObject();
            json.put("ret", ret);
            json.put("msg", msg);
            json.put("content", content == null ? JSONObject.NULL : content);
            return json.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex of the digest ("MD5", "SHA-256", ...) of the text's UTF-8 bytes. */
    public static String hex(String algorithm, String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Lower-case hex md5 of the text's UTF-8 bytes. */
    public static String md5(String text) throws Exception {
        return hex("MD5", text);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] out;
        try {
            Request request = new Request(path, exchange.getRequestURI().getRawQuery(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    exchange.getRequestHeaders().getFirst("Content-Type"));
            requests.add(request);
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                out = ("no route " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer = route.handle(request);
                out = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
