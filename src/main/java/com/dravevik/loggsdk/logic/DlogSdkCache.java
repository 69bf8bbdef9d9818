/*
 * Stores string values under fixed keys in two places: app preferences through PreferenceUtil and
 * a single JSON object file on external storage. saveCacheData writes to both places, while
 * getCacheData reads preferences first and falls back to the file only when that value is empty.
 * Because of that fallback, the file can supply values that preferences lack. Both file paths
 * require WRITE_EXTERNAL_STORAGE: without it, writes skip the file and reads of it give null.
 * Every key shares the one file, and each write rewrites the whole object.
 */
package com.dravevik.loggsdk.logic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dravevik.loggsdk.utils.DFileUtil;
import com.dravevik.loggsdk.utils.PreferenceUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DlogSdkCache {
    public static final String CACHE_OPEN_ID = "dlog_cache_open_id";
    public static final String CACHE_SERIALIZE_ID = "dlog_cache_serialize_id";
    public static final String CACHE_VIRTUAL_CODE = "dlog_cache_virtral_code";
    /**
     * Directory on external storage, resolved once when the class loads; the cache file path below
     * sits directly inside it.
     */
    private static final String SDCARD_CACHE_DIR = Environment.getExternalStorageDirectory() + "/.evdelix";
    private static final String SDCARD_CACHE_FILE = "sdcard_cache_d_log_file";
    private static final String WHOLE_SDCARD_CACHE_PATH = SDCARD_CACHE_DIR + "/" + SDCARD_CACHE_FILE;

    /**
     * save data to preferences and the sdcard cache
     */
    public static void saveCacheData(Context mContext, String key, String value) {
        PreferenceUtil.putString(mContext, key, value);
        writeSdcardCache(mContext, key, value);
    }


    /**
     * get data, falling back to the sdcard cache when preferences have none
     */
    public static String getCacheData(Context mContext, String key) {
        String result = PreferenceUtil.getString(mContext, key);
        if (TextUtils.isEmpty(result)) {
            result = getSdcardCache(mContext, key);
        }
        return result;
    }

    /**
     * write sdcard cache
     */
    private static void writeSdcardCache(Context mContext, String key, String value) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // mkdir creates only this last directory level, and the file writes below need it to
        // exist.
        File file = new File(SDCARD_CACHE_DIR);
        if (!file.exists()) {
            file.mkdir();
        }

        File sdcardCacheFile = new File(WHOLE_SDCARD_CACHE_PATH);
        if (!sdcardCacheFile.exists()) {
            DFileUtil.saveInfoInFile(WHOLE_SDCARD_CACHE_PATH, "");
        }

        // This is a read-modify-write: the existing object is loaded so other keys survive, then
        // the whole file is replaced. If the stored text is not valid JSON, the exception skips
        // the write and the file keeps its old content.
        String preCacheInfo = DFileUtil.readSaveFileStr(WHOLE_SDCARD_CACHE_PATH);
        try {
            JSONObject object;
            if (!TextUtils.isEmpty(preCacheInfo)) {
                object = new JSONObject(preCacheInfo);
            } else {
                object = new JSONObject();
            }
            object.put(key, value);
            DFileUtil.saveInfoInFile(WHOLE_SDCARD_CACHE_PATH, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static String getSdcardCache(Context mContext, String key) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        String sdcardCache = DFileUtil.readSaveFileStr(WHOLE_SDCARD_CACHE_PATH);
        if (TextUtils.isEmpty(sdcardCache)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(sdcardCache);
            // optString gives an empty string, not null, when the key is missing.
            return object.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
