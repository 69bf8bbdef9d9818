/*
 * Runs the SDK activation and guest login flows against the remote authorization service. active
 * checks two runtime permissions and asks for any that are missing, then activeReport fetches a
 * virtual code before posting the activation request. Only a successful activation sets
 * initSuccess, which login requires. A failed virtual code fetch schedules activeRunable to rerun
 * active through the shared Handler, using the context and callback saved in the static fields.
 * login sends any cached ids, decodes the user id from the response and caches the returned id for
 * the next login.
 */
package com.dravevik.loggsdk.logic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.analysis.AnalysisManager;
import com.dravevik.loggsdk.iapi.IDlogCallback;
import com.dravevik.loggsdk.iapi.OnPermissionCallback;
import com.dravevik.loggsdk.network.HttpCallback;
import com.dravevik.loggsdk.network.LogHttpUtil;
import com.dravevik.loggsdk.utils.Base64;
import com.dravevik.loggsdk.utils.DlogUiUtils;
import com.dravevik.loggsdk.utils.EncryptUtil;
import com.dravevik.loggsdk.utils.LogUtil;
import com.dravevik.loggsdk.utils.PermissionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkLogic {

    private static final int RETRY_TIME = 2000;
    /**
     * Created on the thread that loads this class, so posted retries run on that thread's Looper.
     */
    private static Handler handler = new Handler();
    /**
     * Cap on failed virtual code fetches: with the count checked after each increment, at most 599
     * retries are posted, 2 seconds apart, or about 20 minutes.
     */
    private static int ACTIVE_RETRY_MAX_TIMES = 10 * 60;
    /**
     * Counts failures across all active calls in the process; only this class changes it, and
     * nothing here resets it.
     */
    private static int mCurrentRetryTime = 0;
    private static boolean initSuccess = false;

    private static IDlogCallback mInitCallback;
    private static Context mContext;
    /**
     * Reruns active with the context and callback saved by the last call, so each retry repeats
     * the permission check too.
     */
    private static Runnable activeRunable = new Runnable() {
        @Override
        public void run() {
            SdkLogic.active(mContext, mInitCallback);
        }
    };


    /**
     * 激活模块：先申请缺少的权限，再上报激活。
     *
     * @param context
     */

    public static void active(final Context context, final IDlogCallback initCallback) {
        // Saved for activeRunable and also for login, which writes the cache through mContext.
        mInitCallback = initCallback;
        mContext = context;

        // check permission
        List<String> needRequestPermissonList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            needRequestPermissonList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            needRequestPermissonList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (needRequestPermissonList.size() != 0) {
            String[] permissionsArray = needRequestPermissonList.toArray(new String[0]);
            // The cast requires context to be an Activity whenever a permission is missing. The
            // result callback ignores grantResults, so activation proceeds even if the user
            // denies.
            PermissionUtils.requestPermissions((Activity) context, permissionsArray,
                    new OnPermissionCallback() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    LogUtil.d("检查权限onRequestPermissionsResult");
                    activeReport(context, initCallback);
                }
            });
        } else {
            activeReport(context, initCallback);
        }
    }

    private static void activeReport(Context context, IDlogCallback initCallback) {
        //get activeVirtualcode

        final Map<String, Object> map = new HashMap<>();

        requestVirtualCode(context, new IDlogCallback<String>() {
            @Override
            public void onSuccess(String data) {
                //second request active interface
                handler.removeCallbacks(activeRunable);

                // Any pending retry is cancelled once a virtual code arrives, before the
                // activation request is posted.
                LogHttpUtil.getInstance().post("https://authorize.sdkhost.example/v1/OauthNew/activeAccept", map, new HttpCallback() {
                    @Override
                    public void onResponse(String content) {
                        LogUtil.d("active:"+content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // Any ret other than 1, including a missing one (optInt gives 0),
                            // fails with the server message.
                            if (1 != jsonObject.optInt("ret")) {
                                initCallback.onFail(jsonObject.optString("msg"));
                                return;
                            }
                        } catch (JSONException e) {
                            initCallback.onFail("数据异常");
                            return;
                        }
                        // initSuccess stays true for the rest of the process, letting later login
                        // calls through.
                        initSuccess = true;
                       initCallback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        LogUtil.d("activeReport fail: 网络异常");
                        initCallback.onFail("网络异常");
                    }
                });
            }

            @Override
            public void onFail(String message) {
                // Only a failed virtual code fetch is retried; activation request failures go
                // straight to initCallback. For example, the 600th failure makes the count 600, no
                // further retry is posted, and initCallback gets no call for it.
                mCurrentRetryTime++;
                if (mCurrentRetryTime < ACTIVE_RETRY_MAX_TIMES) {
                    handler.postDelayed(activeRunable, RETRY_TIME);
                }
            }
        });
    }


    private static String getGloabeSerializeId(Context context) {
        String serialize_id = DlogSdkCache.getCacheData(context, DlogSdkCache.CACHE_SERIALIZE_ID);
        // Turns a null from the cache into an empty string.
        if (null == serialize_id) {
            serialize_id = "";
        }
        return serialize_id;
    }

    private static String getRandomStrId(Context context) {
        final String cacheStrId = DlogSdkCache.getCacheData(context, DlogSdkCache.CACHE_OPEN_ID);
        if (null == cacheStrId) {
            return "";
        }
        return cacheStrId;
    }

    public static void login(Activity activity, IDlogCallback<String> loginCallback) {
        if (!initSuccess) {
            LogUtil.e("尚未初始化");
            loginCallback.onFail("请先初始化");
            return;
        }

        // 接口请求参数封装
        final Map<String, Object> map = new HashMap<>();
        map.put("flag", "14");

        // Cached ids are sent only when non-empty, so when nothing is cached neither field is
        // sent.
        String serializeId = getGloabeSerializeId(activity);
        if (!TextUtils.isEmpty(serializeId)) {
            map.put("serialize_id", serializeId);
        }
        String cacheStrId = getRandomStrId(activity);
        if (!TextUtils.isEmpty(cacheStrId)) {
            map.put("open_id", cacheStrId);
        }
        // The loading indicator shown here is dismissed by SdkLogicHttp.firstLogin in both its
        // response and failure handlers.
        DlogUiUtils.showLoading(activity);
        // 调用创建用户接口后获取用户 Id 及用户 Token
        SdkLogicHttp.firstLogin(map, new IDlogCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("login info " + jsonObject.toString());
                String accessToken = jsonObject.optString("access_token");
                String randomStr = jsonObject.optString("random_str");
                boolean isNewUser = jsonObject.optBoolean("is_new_user");

                if (isNewUser) {
                    AnalysisManager.newInstance().register("fast_register");
                }

                // decrypt randomSTR
                String decryptStr = EncryptUtil.aesDecrypt(new String(Base64.decode(randomStr)));

                if (!TextUtils.isEmpty(decryptStr)) {
                    // The last 64 characters of the plaintext are dropped and the rest is reversed
                    // to get the uid. For example, '321' followed by 64 more characters gives
                    // uidServer '321' and uidReal '123'.
                    String uidServer = decryptStr.substring(0, decryptStr.length() - 64);
                    StringBuffer sb = new StringBuffer(uidServer);
                    String uidReal = sb.reverse().toString();

                    LogUtil.d("decryptStr:" + decryptStr + " -> uid:" + uidReal);

                    loginCallback.onSuccess(uidReal);
                    DlogSdk.getInstance().onLoginRespInner(accessToken, uidReal);
                    // The still-encrypted random_str is cached as the open id and sent as open_id
                    // on the next login. The serialize id is overwritten with an empty string, so
                    // it is no longer sent.
                    DlogSdkCache.saveCacheData(mContext, DlogSdkCache.CACHE_OPEN_ID, randomStr);
                    DlogSdkCache.saveCacheData(mContext, DlogSdkCache.CACHE_SERIALIZE_ID, "");

                } else {
                    loginCallback.onFail("登录数据异常：" + decryptStr);
                }
            }

            @Override
            public void onFail(String message) {
                loginCallback.onFail(message);
            }
        });

    }

    public static void requestVirtualCode(final Context context, final IDlogCallback<String> callback) {
        SdkLogicHttp.getVirtualCode(new IDlogCallback<String>() {

            @Override
            public void onSuccess(String data) {
                LogUtil.d("requestVirtualCode:", data);

                // An empty code counts as a failure, so a response without virtual_code also sends
                // activeReport into its retry path.
                if (!TextUtils.isEmpty(data)) {
                    // Cached under CACHE_VIRTUAL_CODE in preferences and, when storage permission
                    // is granted, in the file.
                    DlogSdkCache.saveCacheData(context, DlogSdkCache.CACHE_VIRTUAL_CODE, data);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail("数据异常");
                    }
                }
            }

            @Override
            public void onFail(String message) {
                LogUtil.d("requestVirtualCode:", message);
                if (callback != null) {
                    // The server's message is replaced here by a fixed network error text.
                    callback.onFail("网络异常");
                }
            }
        });
    }
}
