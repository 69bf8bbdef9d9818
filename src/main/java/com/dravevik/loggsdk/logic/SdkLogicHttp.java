/*
 * Wraps two POST calls to the authorization service, each parsing a JSON envelope where ret equal
 * to 1 marks success and msg carries the failure text. firstLogin hands the inner content object
 * to its callback and closes the loading indicator that SdkLogic.login opened. getVirtualCode
 * extracts content.virtual_code. Parse errors and IO failures map to fixed "data error" and
 * "network error" messages.
 */
package com.dravevik.loggsdk.logic;

import android.text.TextUtils;

import com.dravevik.loggsdk.iapi.IDlogCallback;
import com.dravevik.loggsdk.network.HttpCallback;
import com.dravevik.loggsdk.network.LogHttpUtil;
import com.dravevik.loggsdk.utils.DlogUiUtils;
import com.dravevik.loggsdk.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkLogicHttp {


    /**
     * 登录并获取用户 Token
     * 返回的 content 包括：
     * access_token		string 		用户 Token
     * is_new_user		bool 		是否为新用户,
     * random_str		string 		加密后的 uid
     *
     * @param map
     */
    public static void firstLogin(Map<String, Object> map, final IDlogCallback<JSONObject> callback) {

        LogHttpUtil.getInstance().post("https://authorize.sdkhost.example/v1/OauthNew/leisureLogin", map, new HttpCallback() {
            @Override
            public void onResponse(String content) {
                // Dismissed before parsing, so the indicator closes on every response, successful
                // or not.
                DlogUiUtils.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    LogUtil.d("登录返回 = " + jsonObject.toString());
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    JSONObject contentJson = jsonObject.optJSONObject("content");
                    // Success needs both ret 1 and a content object; otherwise the server msg,
                    // which may be empty, is passed on.
                    if (1 == ret && contentJson != null) {
                        LogUtil.d("登录成功");
                        // This call runs inside the try, so an exception thrown by the callback is
                        // caught below and also reported through onFail.
                        callback.onSuccess(contentJson);
                    } else {
                        callback.onFail(msg);
                        LogUtil.d("onResponse:" + msg);
                    }

                } catch (Exception e) {
                    // Catches any exception, not only JSON errors, so a null or malformed body
                    // also ends here.
                    e.printStackTrace();
                    LogUtil.d("数据异常");
                    callback.onFail("数据异常");
                }
            }

            @Override
            public void onFailure(IOException e) {
                DlogUiUtils.dismissLoading();
                LogUtil.d("网络异常");
                callback.onFail("网络异常");
            }
        });
    }

    /**
     * 获取 virtual code
     *
     * @param callBack
     */
    public static void getVirtualCode(final IDlogCallback<String> callBack) {

        // Sent with no parameters.
        final Map<String, Object> map = new HashMap<>();
        LogHttpUtil.getInstance().post("https://authorize.sdkhost.example/v1/OauthNew/virtualCode", map, new HttpCallback() {
            @Override
            public void onResponse(String content) {
                try {
                    // An empty body is rejected before parsing, since new JSONObject would throw
                    // on it.
                    if (TextUtils.isEmpty(content)) {
                        callBack.onFail("数据异常");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(content);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");

                    if (1 == ret) {
                        JSONObject contentJson = jsonObject.optJSONObject("content");
                        if (contentJson != null) {
                            // optString yields an empty string when virtual_code is missing, which
                            // SdkLogic.requestVirtualCode treats as a failure.
                            String virtualCode = contentJson.optString("virtual_code");
                            callBack.onSuccess(virtualCode);
                        } else {
                            callBack.onFail(msg);
                        }
                    } else {
                        callBack.onFail(msg);
                    }


                } catch (JSONException e) {
                    // Unlike firstLogin, only JSONException is caught here, so other exceptions
                    // propagate.
                    e.printStackTrace();
                    callBack.onFail("数据异常");

                }
            }

            @Override
            public void onFailure(IOException e) {
                callBack.onFail("网络异常");

            }
        });
    }
}
