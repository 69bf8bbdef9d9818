/*
 * Reports login and role data to the statistics service. A login report sends the user id and zeus
 * user id, caches the zeus_user_id the server returns, and hands it to the callback as data. The
 * retry entry point stores the user and callback in static fields and reloads the cached zeus id.
 * On a network error it posts a message to the handler, which after five seconds calls the retry
 * entry point again with the stored values, until a success or any other code clears the pending
 * messages. Role reports only log their outcome.
 */
package com.evdelix.union.dl_base.channelapi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReportManager {

    /**
     * Runs each delayed retry with the user and callback stored by the latest reportLoginDataRetry
     * call; a missing user or empty uid ends the loop.
     */
    private static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (sLoginUserInfo == null || TextUtils.isEmpty(sLoginUserInfo.uid)) {
                return;
            }
            reportLoginDataRetry(sLoginUserInfo, sLoginUserCb);
        }
    };

    private static DLUserInfo sLoginUserInfo;
    private static IDispatcherCb sLoginUserCb;

    /**
     * 上报登录数据
     *
     * @param dlUserInfo
     */
    public static void reportLoginData(final DLUserInfo dlUserInfo, final IDispatcherCb cb) {
        LogUtil.d("reportLoginData start");
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", dlUserInfo.getUid());
        // A null zeus id is sent as an empty string here, while reportRoleData sends whatever the
        // getter returns.
        map.put("zeus_user_id", dlUserInfo.getZeusUserId() == null ? "" : dlUserInfo.getZeusUserId());

        RequestManager.request("https://api.sdkservice.example/v1/data/statistic", map, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.d("reportLoginData end " + result);
                if (result != null) {
                    String zeus_user_id = result.optString("zeus_user_id");
                    if (!TextUtils.isEmpty(zeus_user_id)) {

                        // The id is cached per uid, so the next retry for the same uid reads it
                        // back through CacheManager.getCacheZeusUserId.
                        CacheManager.saveZeusCacheData(dlUserInfo.getUid(), zeus_user_id);

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("data", zeus_user_id);
                            cb.onFinished(0, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A missing or empty zeus_user_id counts as failure with code 27, which
                        // does not match the network-error code, so retrying stops.
                        handleFailResult(cb, 27, "数据异常");
                    }

                }
            }

            @Override
            public void onFail(int code, String error) {
                handleFailResult(cb, code, error);
            }
        });
    }

    /**
     * Wraps the error text as a msg field and passes the code on unchanged, which is what lets
     * reportLoginDataRetry recognise CODE_NETWORK_ERROR.
     */
    private static void handleFailResult(IDispatcherCb cb, int code, final String error) {
        LogUtil.d("reportLoginData handleFailResult " + error);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cb.onFinished(code, jsonObject);
    }

    public static void reportLoginDataRetry(final DLUserInfo dlUserInfo, final IDispatcherCb cb) {
        // Read before each send, so every attempt, including those fired by the handler, uses
        // whatever zeus id was cached by an earlier attempt.
        String zeusUserId = CacheManager.getCacheZeusUserId(dlUserInfo.getUid());
        sLoginUserInfo = dlUserInfo;
        sLoginUserCb = cb;
        sLoginUserInfo.zeusUserId = zeusUserId;
        reportLoginData(dlUserInfo, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                // Only CODE_NETWORK_ERROR schedules another attempt; message what 0 is the only
                // one posted, and removeCallbacksAndMessages(null) clears it along with anything
                // else queued.
                if (retCode == RequestManager.CODE_NETWORK_ERROR) {
                    // 5秒后重试
                    mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                } else if (retCode == 0) {
                    // 成功后移除后续的所有重试请求
                    mHandler.removeCallbacksAndMessages(null);
                    // The caller's callback is reached only through this success branch; the other
                    // branches end the loop without calling it.
                    cb.onFinished(0, data);
                } else {
                    // 其他情况停止重试
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    public static void reportRoleData(final DLUserInfo dlUserInfo, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", dlUserInfo.getUid());
        map.put("zeus_user_id", dlUserInfo.getZeusUserId());
        map.put("role_name", dlUserInfo.getRoleName());
        map.put("role_id", dlUserInfo.getRoleId());
        map.put("role_level", dlUserInfo.getRoleLevel());

        map.put("server_id", dlUserInfo.getServerID());
        map.put("server_name", dlUserInfo.getServerName());
        // type is passed through as given; which values are meaningful is decided by callers.
        map.put("type", type);


        RequestManager.request("https://api.sdkservice.example/v1/data/statisticRoleInfo", map, new HttpCallback<JSONObject>() {


            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.d("reportRoleData " + result);
            }

            @Override
            public void onFail(int code, String error) {
                LogUtil.d("reportRoleData " + error);
            }
        });
    }

    public static class EventType {
        public static final String ROLE_EVENT = "role";
        public static final String SECOND_VERIFY = "second_verify";
    }

}
