package com.evdelix.union.dl_base.interfaces;

import org.json.JSONObject;

/**
 * 渠道层回调：retCode 为结果码，data 可能为 null。
 */
public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject data);
}
