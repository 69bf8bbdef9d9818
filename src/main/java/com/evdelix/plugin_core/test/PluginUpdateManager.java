/*
 * Checks a remote replace plan for a newer plugin package, then downloads and verifies it into the
 * app cache when needed. checkUpdate posts the request with sdk_type 1. When ret is 1 it reads the
 * expected MD5, version and URL from "content". checkPlugin records those values in preferences
 * and decides whether a download is needed. downloadNewPlugin then fetches the file to the same
 * cache path and compares its MD5. The caller's UnionCallBack gets onSuccess("") only after a
 * verified download, and onFailure with an empty or short message otherwise.
 */
package com.evdelix.plugin_core.test;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpdateManager {

    /**
     * The cache subdirectory and file name together form the one location used both for the
     * existence and MD5 check and as the download target, so checkPlugin and downloadNewPlugin
     * must build the same path.
     */
    private static final String UPDATE_PLUGIN_END_DIR_PATH = "evdelix";
    /**
     * 替换插件 文件name
     */
    private static final String UPDATE_PLUGIN_NAME = "evdelix_update_plugin.apk";

    private static final String SDK_HOST_VERSION = "1";


    private static final int SDK_TYPE = 1;
    private static final int YSDK_TYPE = 2;

    /**
     * Preference key under which saveCachePluginFile stores the expected fileMd5 and sdk_version
     * as a JSON string, so the values are available for verification after download.
     */
    public static final String EVDELIX_SDK_PLUGIN_UPDATE_CONFIG = "evdelix_sdk_plugin_update_config";

    private static PluginUpdateManager mInstance;

    private PluginUpdateManager() {

    }

    /**
     * Lazily created singleton, synchronized so that concurrent first calls share one instance;
     * the update methods below are static and do not use it.
     */
    public synchronized static PluginUpdateManager getInstance() {
        if (null == mInstance) {
            mInstance = new PluginUpdateManager();
        }
        return mInstance;
    }

    public void init() {

    }



    /**
     * 检查更新
     */
    public static void checkUpdate(final Context mContext, final UnionCallBack mCallBack) {
        Map<String, Object> param = new HashMap<>();
        // 1 代表 获取最新的Android sdk
        param.put("sdk_type", SDK_TYPE);
        // The response is handled in the inner callback and the result reaches the caller only
        // through mCallBack, not through a return value.
        BHttpUtil.getInstance(mContext).post("https://authorize.sdk-vendor.example/v1/game/sdkReplacePlan", param, true, false, true, false, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject object = new JSONObject(o.toString());
                    // ret falls back to -1 when it is absent or not numeric, so a response without
                    // ret takes the failure branch.
                    int ret = object.optInt("ret", -1);
                    if (ret == 1) {
                        // ret为1代表 校验类型通过
                        JSONObject jsonObject = object.getJSONObject("content");
                        // 新的插件md5
                        String fileMd5 = jsonObject.optString("file_md5");
                        String sdk_version = jsonObject.optString("sdk_version");
                        // optString yields "" for a missing key, so an absent url reaches
                        // downloadNewPlugin empty and is rejected there.
                        String url = jsonObject.optString("url");
                        // 根据新的插件的md5值 检查本地是否已经存在新的插件
                        if (checkPlugin(mContext, url, fileMd5, sdk_version)) {
                            // checkPlugin True 代表没有找到新的插件 并下载
                            downloadNewPlugin(mContext, url, sdk_version, fileMd5, mCallBack);
                        } else {
                            // Reached when a cached file already matches the announced MD5:
                            // nothing is downloaded and the caller sees the same empty failure as
                            // for errors.
                            mCallBack.onFailure("");
                        }

                    } else {
                        // ret不为1 代表 校验类型失败
                        mCallBack.onFailure("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // getJSONObject throws when "content" is missing or is not an object, which
                    // also lands here.
                    mCallBack.onFailure("");
                }
            }

            @Override
            public void onFailure(String errormsg) {

                mCallBack.onFailure("");
            }
        });

    }

    /**
     * 检查本地是否已经存在新的插件
     */
    private static boolean checkPlugin(Context mContext, String nPluginUrl, String fileMd5, String sdk_version) {
        // The expected MD5 and version are stored before any check, so every accepted plan
        // response overwrites the preference, even when no download follows.
        saveCachePluginFile(mContext, fileMd5, sdk_version);
        LogUtil.d("requestPluginUpdate has new plugin:" + nPluginUrl);
        // Must equal updatePluginPath in downloadNewPlugin, because the file checked here is the
        // file the download writes.
        String newPluginPath = mContext.getCacheDir().getAbsolutePath() + File.separator
                + UPDATE_PLUGIN_END_DIR_PATH + File.separator + UPDATE_PLUGIN_NAME;
        File newPluginFile = new File(newPluginPath);
        if (newPluginFile.exists()) {
            LogUtil.d("插件已经存在");
            try {
                String md5 = FileUtils.getMd5ByFile(newPluginFile);
                // With an empty fileMd5 the existing file is neither compared nor deleted, and the
                // method still returns true, so a download over it is attempted.
                if (!TextUtils.isEmpty(fileMd5)) {
                    if (fileMd5.equals(md5)) {
                        LogUtil.d("插件已经存在 并且md5 一模一样");
                        return false;
                    } else {
                        LogUtil.d("插件已经存在 但是md5 不一样");
                        // A file whose hash differs is removed, so the new download starts without
                        // a stale copy.
                        FileUtils.deleteFile(newPluginFile.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                // Errors while hashing or deleting are only printed and fall through to returning
                // true.
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * 保存插件的配置 用于与下载之后的校验
     */
    private static void saveCachePluginFile(Context mContext, String fileMd5, String sdk_version) {
        try {
            JSONObject object = new JSONObject();
            object.put("fileMd5", fileMd5);
            object.put("sdk_version", sdk_version);
            PreferenceUtil.putString(mContext, EVDELIX_SDK_PLUGIN_UPDATE_CONFIG, object.toString());

        } catch (Exception e) {
            // A failure to build or save the config only prints a stack trace; the update flow
            // carries on.
            e.printStackTrace();
        }
    }


    /**
     * 下载最新的插件 并校验新的插件md5
     */
    private static void downloadNewPlugin(final Context mContext, String url, final String version, final String fileMd5, final UnionCallBack mCallBack) {
        LogUtil.d("start downloadNewPlugin");
        // Any url beginning with "http" passes, which covers both http and https; empty urls and
        // other schemes fail with a message before any download.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            LogUtil.d("url不合法");
            mCallBack.onFailure("url不合法");
            return;
        }
        final String updatePluginPath = mContext.getCacheDir().getAbsolutePath() + File.separator
                + UPDATE_PLUGIN_END_DIR_PATH + File.separator + UPDATE_PLUGIN_NAME;
        BHttpUtil.getInstance(mContext).download(url, updatePluginPath, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The downloader's success alone is not accepted: the file must exist and its hash
                // must equal fileMd5.
                File updatePluginFile = new File(updatePluginPath);
                if (updatePluginFile.exists()) {
                    String md5 = FileUtils.getMd5ByFile(updatePluginFile);
                    // String.equals is case-sensitive, so the announced MD5 must use exactly the
                    // same hex format that FileUtils.getMd5ByFile produces.
                    if (md5.equals(fileMd5)) {
                        // 保存新旧插件版本 标示
                        String oldVersion = DeviceInfo.getInstance().getSdkVer();
                        // Example: current version "2.0" and new version "2.1" are stored as
                        // "2.0&2.1".
                        String version_old_and_new = oldVersion + "&" + version;
                        PreferenceUtil.putString(mContext, "evdelix_sdk_plugin_version_old_and_new", version_old_and_new);
                        LogUtil.d("downloadNewPlugin onSuccess");
                        mCallBack.onSuccess("");
                    } else {
                        // A file with a mismatched hash stays on disk; the next checkPlugin call
                        // deletes it when a non-empty fileMd5 differs.
                        mCallBack.onFailure("");
                    }
                } else {
                    LogUtil.d("downloadNewPlugin no exists");
                    mCallBack.onFailure("");
                }
            }

            @Override
            public void onFailure(String errormsg) {
                LogUtil.d("downloadNewPlugin onFail");
                mCallBack.onFailure("");
            }
        });

    }


}
