/*
 * Runs each request on a shared cached thread pool: serverUrl rewrites the target, formBody builds
 * the body, post does the blocking HTTP exchange, and the parsed reply is handed back to the main
 * looper for the callback.
 */
package com.evdelix.union.dl_common.common;

import android.os.Handler;
import android.os.Looper;

import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 渠道层的服务端请求：以表单 POST 参数，回应为 {"ret":1,"msg":…,"content":…}。
 * ret 为 1 时 onSuccess 收到 content（可能为 null），否则 onFail(ret, msg)；
 * 网络或读写失败一律 onFail(-100, msg)。回调总在主线程。
 * 设置了系统属性 sdk.server 时，以它替换 URL 的协议与主机，保留路径与查询。
 */
public class RequestManager {

    public static final int CODE_NETWORK_ERROR = -100;

    /**
     * Cached pool: each concurrent request gets a thread, and idle threads are reused.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks run on the main thread whatever thread called
     * request.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void request(final String url, final Map<String, Object> params, final HttpCallback<JSONObject> cb) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JSONObject data = null;
                try {
                    // post throws IOException on a connect, write or read failure, and
                    // HttpURLConnection raises it for an HTTP error status too, so those end as
                    // CODE_NETWORK_ERROR; a body that is not JSON goes to the second catch.
                    JSONObject rsp = new JSONObject(post(serverUrl(url), formBody(params)));
                    // A reply without ret reads as -1 and so reaches onFail; msg becomes "" when
                    // absent, and content is null when absent or not an object.
                    code = rsp.optInt("ret", -1);
                    msg = rsp.optString("msg");
                    data = rsp.optJSONObject("content");
                } catch (java.io.IOException e) {
                    code = CODE_NETWORK_ERROR;
                    msg = "network error: " + e.getMessage();
                } catch (Exception e) {
                    // Any other failure, JSON parsing included, gives -1, kept apart from -100.
                    code = -1;
                    msg = "bad response: " + e.getMessage();
                }
                // Logs the URL as passed in, before any sdk.server rewrite.
                LogUtil.d("RequestManager " + url + " ret=" + code);
                final int retCode = code;
                final String retMsg = msg;
                final JSONObject result = data;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only ret 1 counts as success; 0 or any other value is a failure.
                        if (retCode == 1) {
                            cb.onSuccess(result);
                        } else {
                            cb.onFail(retCode, retMsg);
                        }
                    }
                });
            }
        });
    }

    static String serverUrl(String url) {
        String server = System.getProperty("sdk.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    private static String formBody(Map<String, Object> params) throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Keys and values are URL-encoded as UTF-8 and joined with '&'; a null value is sent as an
        // empty string, and a null map throws.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        return sb.toString();
    }

    private static String post(String url, String body) throws java.io.IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each wait at most 10 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            // disconnect runs in finally, after the streams have closed, on success or failure.
            conn.disconnect();
        }
    }
}
