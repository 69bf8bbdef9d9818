package com.evdelix.plugin_core.test;

import android.content.Context;

import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 宿主的 HTTP：post（JSON 请求体）与 download，都在子线程执行。设置了系统属性 sdk.server 时，
 * 用它替换 URL 的 scheme 与 host，保留路径与参数。
 */
public class BHttpUtil {
    private static BHttpUtil mInstance;
    private final Context mContext;

    private BHttpUtil(Context context) {
        mContext = context;
    }

    public static synchronized BHttpUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BHttpUtil(context.getApplicationContext());
            DeviceInfo.init(mInstance.mContext);
        }
        return mInstance;
    }

    /** 按 sdk.server 改写后的地址 */
    public static String serverUrl(String url) {
        String server = System.getProperty("sdk.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * @param addCommon 加上游戏、渠道、设备等公共信息
     * @param addRole   加上角色信息
     * @param addSign   加上签名（请求参数按 key 排序后加 APP_KEY 的 md5）
     * @param isLogin   角色信息是否为登录时
     */
    public void post(final String url, Map<String, Object> params, boolean addCommon, boolean addRole, boolean addSign,
                     boolean isLogin, final UnionCallBack cb) {
        final JSONObject body = new JSONObject();
        try {
            Map<String, Object> own = params == null ? new HashMap<String, Object>() : params;
            for (Map.Entry<String, Object> entry : own.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            if (addCommon) {
                body.put("game_info", new JSONObject(ServiceInfo.getGameInfo(mContext)));
                body.put("channel_platform", new JSONObject(ServiceInfo.getChannelPlatForm(mContext)));
                body.put("others", new JSONObject(ServiceInfo.getOthers()));
                body.put("device_info", new JSONObject(ServiceInfo.getDeviceInfo()));
            }
            if (addRole) {
                body.put("role_info", new JSONObject(ServiceInfo.getRole(isLogin)));
            }
            if (addSign && !own.isEmpty()) {
                body.put("sign", ServiceInfo.getSign(mContext, own));
            }
        } catch (Exception e) {
            cb.onFailure(String.valueOf(e));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String target = serverUrl(url);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(target, code, "http " + code, cb);
                        return;
                    }
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        FileUtils.copy(in, answer);
                    }
                    cb.onSuccess(answer.toString("UTF-8"));
                } catch (Exception e) {
                    fail(target, -1, String.valueOf(e), cb);
                }
            }
        }).start();
    }

    /** 下载到 destPath（先建目录），成功时 onSuccess(destPath) */
    public void download(final String url, final String destPath, final UnionCallBack cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String target = serverUrl(url);
                File dest = new File(destPath);
                try {
                    File dir = dest.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(target, code, "http " + code, cb);
                        return;
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                        FileUtils.copy(in, out);
                    }
                    cb.onSuccess(destPath);
                } catch (Exception e) {
                    dest.delete();
                    fail(target, -1, String.valueOf(e), cb);
                }
            }
        }).start();
    }

    private void fail(String url, int code, String error, UnionCallBack cb) {
        LogUtil.e("request " + url + " failed: " + error);
        UmengProxyImpl.newInstance().reportFailureError(url, code, error);
        cb.onFailure(error);
    }
}
