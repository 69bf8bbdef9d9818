/*
 * Builds the login-result JSON object with six fixed keys, from uid to extra.
 */
package com.evdelix.union.dl_common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
    /**
     * 渠道登录结果；guest 写成 1（游客）或 0，ChannelInterface 以 optInt 读取。
     */
    public static JSONObject makeLoginResponse(String uid, String name, String sessionId, String channelId,
                                               boolean isGuest, String extra) {
        JSONObject json = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so a null uid, name or extra
            // leaves that key out instead of storing null.
            json.put("uid", uid);
            json.put("name", name);
            json.put("session_id", sessionId);
            json.put("channel_id", channelId);
            json.put("guest", isGuest ? 1 : 0);
            json.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
