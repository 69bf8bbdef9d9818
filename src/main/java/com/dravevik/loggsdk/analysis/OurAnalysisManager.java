/*
 * Posts a role event with the user id and access token to the analytics record endpoint and only
 * logs the outcome; nothing is returned to the caller. DlogSdk.uploadUserData calls it.
 */
package com.dravevik.loggsdk.analysis;

import com.dravevik.loggsdk.network.HttpCallback;
import com.dravevik.loggsdk.network.LogHttpUtil;
import com.dravevik.loggsdk.utils.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class OurAnalysisManager {
    public static void uploadRoleInfo(String user_id, String access_token, String event) {
        // TreeMap keeps the keys in sorted order: access_token, event, user_id.
        Map<String, Object> map = new TreeMap<>();
        map.put("event", event);
        map.put("user_id", user_id);
        map.put("access_token", access_token);
        LogHttpUtil.getInstance().post("https://authorize.analytics.example/v1/other/record", map, true, true, true, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    LogUtil.e("上报角色信息返回 = "+json.toString());
                    // optInt gives 0 for a missing ret, which takes the failure branch; with ret
                    // 1, content must also be true to count as success.
                    int ret = json.optInt("ret");
                    if (ret == 1) {
                        boolean isUploadSuccess = json.optBoolean("content");
                        if (isUploadSuccess)
                            LogUtil.d("上传成功");
                        else
                            LogUtil.d("上传失败");
                    } else {
                        // Any ret other than 1 is logged the same way as a transport failure.
                        LogUtil.d("网络异常");
                    }
                } catch (Exception e) {
                    // Reached when the body is not a JSON object.
                    e.printStackTrace();
                    LogUtil.d("数据异常");
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.d("网络异常");
            }
        });
    }
}
