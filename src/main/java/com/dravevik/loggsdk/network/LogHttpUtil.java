/*
 * Sends form-encoded POSTs: post merges the common app and device fields with the caller's
 * non-null parameters in one key-sorted map, optionally adds an MD5 sign, and queues the request
 * on a cached pool. The worker writes the body, turns any status outside 200–299 into an
 * IOException, and hands the body or the exception to the HttpCallback, either through a
 * main-looper Handler or directly on the worker thread.
 */
package com.dravevik.loggsdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.logic.DlogSdkCache;
import com.dravevik.loggsdk.utils.DFileUtil;
import com.dravevik.loggsdk.utils.DeviceInfo;
import com.dravevik.loggsdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POSTs to the SDK's servers on a background thread. When the system property "sdk.server" is set, its scheme
 * and host replace the URL's and the path and query are kept.
 */
public class LogHttpUtil {
    private static final LogHttpUtil sInstance = new LogHttpUtil();
    /**
     * A cached pool makes a new thread when none is idle, so simultaneous posts run in parallel
     * instead of waiting in a queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so a Runnable posted here runs on the UI thread whichever thread
     * called post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LogHttpUtil getInstance() {
        return sInstance;
    }

    /** Same as the long form with common parameters, signature and main-thread callbacks. */
    public void post(String url, Map<String, Object> params, HttpCallback callback) {
        post(url, params, true, true, true, callback);
    }

    /**
     * @param addCommon    add appid, the device fields and the cached virtual code
     * @param sign         add "sign": md5 of the parameters in key order (k=v joined by &) followed by the app key
     * @param onMainThread deliver the callback on the main thread, else on the request thread
     */
    public void post(String url, Map<String, Object> params, boolean addCommon, boolean sign, boolean onMainThread,
                     final HttpCallback callback) {
        // TreeMap orders keys as ascending Strings, and both the sign text and the body follow
        // that order; common fields go in first, so a caller value under the same key replaces
        // them.
        Map<String, Object> all = new TreeMap<>();
        if (addCommon) {
            addCommonParams(all);
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are dropped here, so a null never replaces a common field.
            if (entry.getValue() != null) {
                all.put(entry.getKey(), entry.getValue());
            }
        }
        if (sign) {
            // The sign is computed before it is added, so it covers every other field but not
            // itself; with addCommon false and params {b=2, a="x y"}, the MD5 input is "a=x y&b=2"
            // followed by the app key, while the body sends a=x+y&b=2&sign=....
            all.put("sign", sign(all, DlogSdk.getInstance().getAppKey()));
        }
        // URL and body are built on the caller's thread, so time and the cached fields reflect the
        // moment post was called.
        final String target = serverUrl(url);
        final String body = encode(all, true);
        LogUtil.d("post " + target + " " + body);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request(target, body);
                    deliver(onMainThread, new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final IOException e) {
                    LogUtil.d("post " + target + " failed: " + e);
                    deliver(onMainThread, new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * With onMainThread false the callback runs inline on the pool thread, so it must not touch
     * views there.
     */
    private void deliver(boolean onMainThread, Runnable runnable) {
        if (onMainThread) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * time is in whole seconds: 12345678 ms becomes 12345 through integer division.
     */
    private static void addCommonParams(Map<String, Object> params) {
        DlogSdk sdk = DlogSdk.getInstance();
        params.put("appid", sdk.getAppId());
        // device_id and package_name stay "" until DeviceInfo.init has run.
        DeviceInfo.getInstance().addTo(params);
        Context context = sdk.getContext();
        if (context != null) {
            params.put("virtual_code", DlogSdkCache.getCacheData(context, DlogSdkCache.CACHE_VIRTUAL_CODE));
        }
        params.put("time", System.currentTimeMillis() / 1000);
    }

    /**
     * Hashes the unencoded text, so spaces and symbols count as typed, not as %-escapes; the
     * result is 32 lowercase hex characters, two per byte, and %02x prints a negative Byte as its
     * unsigned value, so 0xAB gives "ab".
     */
    private static String sign(Map<String, Object> sorted, String appKey) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((encode(sorted, false) + appKey).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keys are written as they are; only values are encoded, and only when urlEncode is true, with
     * the UTF-8 form turning a space into '+'.
     */
    private static String encode(Map<String, Object> params, boolean urlEncode) {
        StringBuilder text = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append('&');
                }
                String value = String.valueOf(entry.getValue());
                text.append(entry.getKey()).append('=').append(urlEncode ? URLEncoder.encode(value, "UTF-8") : value);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return text.toString();
    }

    /** The URL with the scheme and host of "sdk.server" when that is set. */
    private static String serverUrl(String url) {
        String server = System.getProperty("sdk.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        // The property value is kept whole apart from trailing slashes, so any path in it becomes
        // a prefix; the URL's scheme, host, port and fragment are dropped.
        URI uri = URI.create(url);
        String rest = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        // Stripping trailing slashes means a value ending in "/" joined with "/v1/a?x=1" gives one
        // slash, not two.
        return server.replaceAll("/+$", "") + rest;
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A timeout, 10 s to connect or 10 s waiting between reads, surfaces as an IOException
            // and so reaches onFailure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // A status outside 200–299 fails without reading the body, so the server's error text
            // is not passed on.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return DFileUtil.readText(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
