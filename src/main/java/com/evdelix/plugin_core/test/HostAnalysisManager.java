package com.evdelix.plugin_core.test;

import android.content.Context;

import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.configs.HostSdkSwitchManager;
import com.evdelix.plugin_core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主的漏斗事件：带公共信息发往统计地址，出错只记日志
 */
public class HostAnalysisManager {

    public static void onEvent(Context context, final String eventName) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("event_name", eventName);
            params.put("event_time", System.currentTimeMillis() / 1000);
            String url = HostSdkSwitchManager.getSdkSwitchInstance(context).getAnalysisUrl();
            BHttpUtil.getInstance(context).post(url, params, true, false, true, false, new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.d("host event " + eventName + " sent");
                }

                @Override
                public void onFailure(String msg) {
                    LogUtil.e("host event " + eventName + " failed: " + msg);
                }
            });
        } catch (Exception e) {
            LogUtil.e("host event " + eventName + " failed: " + e);
        }
    }
}
