/*
 * Obtains a server signature for a set of JSON parameters. The parameters are first turned into a
 * canonical string with keys in lexicographic order and every value as a quoted string, and that
 * string is posted as sign_str to the channel sign endpoint. The sign field of the response goes
 * to the caller's callback; a null response becomes a failure with code -1, and request failures
 * pass through with their own code. The callback may be null, in which case the outcome is
 * discarded.
 */
package com.evdelix.union.dl_base.channelapi;

import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

public class ChannelTools {
    public static void getChannelSign(JSONObject map, final HttpCallback<String> callback) {

        Map<String, Object> verify = new HashMap<>();
        verify.put("sign_str", mapJsonURLEncodeString(map));
        RequestManager.request("https://api.sdkservice.example/v1/channel/channelSign", verify, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    // optString yields an empty string when the response has no sign field, so
                    // onSuccess can receive an empty sign.
                    String sign = result.optString("sign");
                    if (callback != null) {
                        callback.onSuccess(sign);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(-1, "数据异常");
                    }
                }

            }

            @Override
            public void onFail(int code, String error) {
                if (callback != null) {
                    callback.onFail(code, error);
                }
            }
        });
    }




    /**
     * Example: {"b":2,"a":"x"} becomes {"a":"x","b":"2"}, since keys are sorted and numbers and
     * nested objects are quoted in their string form. An empty object gives "{}", because the
     * trailing-comma strip only runs once a pair has been appended.
     */
    public static String mapJsonURLEncodeString(JSONObject map)  {
        // 将 JSONObject 转换为 Map
        Map<String, String> tempMap = new HashMap<>();
        Iterator<String> it = map.keys();
        while (it.hasNext()) {
            String key = it.next();
            tempMap.put(key, map.optString(key));
        }
        // 对 Map 中的键名进行字典序排序
        SortedSet<String> keys = new TreeSet<>(tempMap.keySet());
        String jsonString = "{";
        for (String key : keys) {
            String value = String.valueOf(tempMap.get(key));
            jsonString += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
        }
        // 去掉末尾多余的逗号
        if (jsonString.endsWith(",")) {
            jsonString = jsonString.substring(0, jsonString.length() - 1);
        }
        jsonString = jsonString + "}";
        LogUtil.d("json result: " + jsonString);
        return jsonString;
    }

}
