/*
 * Builds parts of request payloads and the signature over them. getSign sorts the parameters by
 * key and joins them as key=value pairs separated by "&". It then appends the app key from
 * SdkUtils and returns the lower-case hex MD5 of that string, using md5 and bytesToHex. Each
 * get... helper returns a new HashMap of channel, time, game, placeholder role or device fields
 * for callers to merge into a request.
 */
package com.evdelix.plugin_core.test;

import android.content.Context;

import com.evdelix.plugin_core.common.SdkUtils;
import com.evdelix.plugin_core.configs.HostSdkSwitchManager;
import com.evdelix.plugin_core.utils.ChannelUtils;
import com.evdelix.plugin_core.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ServiceInfo {
    /**
     * Lower-case digits, so every hex string from bytesToHex, signatures included, is lower-case.
     */
    private final static char[] hexArray = "0123456789abcdef".toCharArray();

    // 获取 sign
    public static String getSign(Context mContext, Map<String, Object> map) {
        //将map按照key 排序
        Map<String, Object> newMap = sortMapByKey(map);
        // Callers must pass at least one parameter, because sortMapByKey returns null for a null
        // or empty map.
        String sign = "";
        StringBuilder original_sign = new StringBuilder("");

        //拼接key 为 value& 的总string
        for (Map.Entry<String, Object> entry : newMap.entrySet()) {
            // Example: {b=2, a=1} builds "a=1&b=2&" before the trailing "&" is cut. Values go in
            // through toString, and a null value appears as "null".
            original_sign = original_sign.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        //截取　key 为 value＆中 末尾多余的　"&"
        original_sign.deleteCharAt(original_sign.length() - 1);
        // 只记录不含 appKey 的部分
        LogUtil.d("===>original_sign = " + original_sign);
        // The app key follows the last value with no separator, e.g. "a=1&b=2" plus the key, and
        // the whole string is hashed.
        original_sign.append(SdkUtils.getAppKey(mContext));
        sign = md5(original_sign.toString());
        return sign;
    }

    //渠道信息
    public static HashMap<String, Object> getChannelPlatForm(Context mContext) {
        HashMap<String, Object> channel_info = new HashMap<>();
        channel_info.put("ad_id", ChannelUtils.getChannal(mContext));
        channel_info.put("sdk_type", HostSdkSwitchManager.getSdkSwitchInstance(mContext).getSdkType());
        return channel_info;
    }

    // 其他信息
    public static HashMap<String, Object> getOthers() {
        HashMap<String, Object> other = new HashMap<>();
        other.put("client_time_zone", DeviceInfo.getCurrentTimeZone());
        // Seconds since the epoch, not milliseconds.
        other.put("client_ts", System.currentTimeMillis() / 1000);
        return other;
    }


    // 获取 游戏信息
    public static HashMap<String, Object> getGameInfo(Context mContext) {
        HashMap<String, Object> game_info = new HashMap<>();
        // A missing app id is sent as "0".
        game_info.put("game_id", SdkUtils.getAppId(mContext) == null ? "0" : SdkUtils.getAppId(mContext));
        game_info.put("game_name", DeviceInfo.getInstance().getAppName());
        game_info.put("game_ver", DeviceInfo.getInstance().getVersionName());
        return game_info;
    }


    public static String md5(String message) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(message.getBytes("UTF-8"));
            byte[] messageDigest = md.digest();
            return bytesToHex(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if MD5 or UTF-8 is unavailable, in which case getSign returns null as the
        // sign.
        return null;
    }


    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF maps a negative byte into 0..255. For example, byte -1 becomes
            // 255, whose high and low nibbles are both 15, giving "ff".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static Map<String, Object> sortMapByKey(Map<String, Object> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        // Natural String order compares UTF-16 code units, so upper-case keys sort before
        // lower-case ones: "B" comes before "a".
        Map<String, Object> sortedMap = new TreeMap<String, Object>(new MapKeyComparator());
        sortedMap.putAll(oriMap);
        return sortedMap;
    }

    static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {

            return str1.compareTo(str2);
        }
    }


    /**
     * Returns fixed placeholder role fields; role_online_time is "0" for either value of isLogin.
     */
    public static  HashMap<String, Object> getRole(boolean isLogin) {
        HashMap<String, Object> role_info = new HashMap<>();
        role_info.put("role_name", "");
        role_info.put("role_server", "");
        role_info.put("role_server_id", "");
        role_info.put("role_id", "");
        role_info.put("role_type", "-1");
        role_info.put("role_gender", "male");
        role_info.put("association_id", "-1");
        role_info.put("association_name", "-1");
        role_info.put("association_rank", "-1");
        role_info.put("role", "-1");
        if (isLogin) {
            role_info.put("role_online_time", "0");
        } else {
            role_info.put("role_online_time", "0");
        }

        return role_info;
    }

    /**
     * 获取设备信息
     */
    public static HashMap<String, Object> getDeviceInfo() {
        return  DeviceInfo.getInstance().getExtraData();
    }
}
