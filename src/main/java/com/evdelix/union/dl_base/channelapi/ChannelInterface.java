/*
 * Routes every game-side account, payment, lifecycle and ad call through one static ChannelAPI
 * implementation, which loadChannelImp loads by reflection and init must find already set. Init is
 * an asynchronous chain: device info setup, a phone-state permission request, a storage permission
 * request, a device-info server request whose result is only logged, and finally the channel's own
 * init on the UI thread, whose retCode 0 sets isInit. Most account calls check isInit first and
 * throw a runtime exception before that point. Almost all channel calls are posted with
 * runOnUiThread, while the ad, event and SDK-info methods run on the calling thread. Casual-game
 * login and buy add server requests between the channel step and the game's callback.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evdelix.ad.interfaces.AdLoadListener;
import com.evdelix.ad.interfaces.AdShowListener;
import com.evdelix.ad.interfaces.AppDownloadListener;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.utils.IPermissionCallback;
import com.evdelix.union.dl_base.utils.PermissionTools;
import com.evdelix.union.dl_common.common.DeviceInfo;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.exception.EvdelixRuntimeException;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInterface {
    /**
     * Null until loadChannelImp succeeds; init and most forwarding methods dereference it without
     * a check, so loadChannelImp has to run before them.
     */
    private static ChannelAPI _channelAPI = null;

    private static boolean isDebug = false;

    /**
     * Written only from the channel init callback, and never set back to false in this class.
     */
    private static boolean isInit = false;//初始化是否完成
    /**
     * Set true once the storage permission request has finished with either outcome; onResume and
     * onPause do nothing while it is false.
     */
    public static boolean isRequestPermission = false;
    /**
     * Replaced on every init call with the activity passed in.
     */
    public static Activity sActivity;
    /**
     * Returns at once; cb receives the channel init result later, on the UI thread, once both
     * permission requests have finished.
     */
    public static void init(Activity activity, boolean debug, IDispatcherCb cb) {
        LogUtil.d("ChannelInterface AgentSDK init");
        LogUtil.d("ChannelInterface DEBUG MODE: " + debug);
        sActivity = activity;
        //初始化设备信息
        DeviceInfo.getInstance().init(activity);
        //申请权限
        PermissionTools.getInstance().requestReadPhonePermission(activity, new IPermissionCallback() {
            // Both outcomes continue to the storage request, so a denied phone-state permission
            // does not stop initialization.
            @Override
            public void onPermissionSuccess() {
                LogUtil.d("requestReadPhonePermission onPermissionSuccess");
                requestStoragePermission(activity, debug, cb);
            }

            @Override
            public void onPermissionFail() {
                LogUtil.d("requestReadPhonePermission onPermissionFail");
                requestStoragePermission(activity, debug, cb);
            }
        });
    }
    /**
     * As with the phone-state request, success and failure take the same path; initChannel is
     * called before isRequestPermission is set, so lifecycle forwarding is only enabled after
     * channel init has been dispatched.
     */
    private static void requestStoragePermission(Activity activity, boolean debug, IDispatcherCb cb){
        PermissionTools.getInstance().requestStoragePermission(activity, new IPermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                initChannel(activity, debug, cb);
                isRequestPermission = true;
            }

            @Override
            public void onPermissionFail() {
                initChannel(activity, debug, cb);
                isRequestPermission = true;
            }
        });
    }

    /**
     * The device-info request is sent with an empty parameter map and toInit is called without
     * waiting for its reply, so channel init does not depend on whether that request succeeds.
     */
    private static void initChannel(Activity activity, boolean debug, IDispatcherCb cb) {
        LogUtil.e("initChannel");
        Map<String, Object> verify = new HashMap<>();
        RequestManager.request("https://api.union-sdk.example/v1/device/info", verify, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if(result!=null){
                    LogUtil.d("init onSuccess" + result.toString());
                }
            }

            @Override
            public void onFail(int code, String error) {
                LogUtil.d("init onFail code:" +code+",error"+ error);
            }
        });

        Log.e("_update_", "===>OFF");

        toInit(activity, debug, cb);
    }

    /**
     * The channel's callback is posted again to the UI thread before outerCb runs, so outerCb is
     * on the UI thread whichever thread the channel reports from; it is called for every retCode,
     * failures included.
     */
    private static void toInit(final Activity activity, boolean debug, final IDispatcherCb outerCb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.init(activity, debug, new IDispatcherCb() {
                    @Override
                    public void onFinished(final int retCode, final JSONObject data) {
                        LogUtil.d("ChannelInterface AgentSDK init retCode = " + retCode);
                        // Only 0 marks the SDK as initialized. Any other code leaves isInit false,
                        // so every guarded method keeps throwing EvdelixRuntimeException.
                        if (retCode == 0) {
                            ChannelInterface.isInit = true;
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("ChannelInterface  init onFinished");
                                outerCb.onFinished(retCode, data);
                            }

                        });
                    }

                });
            }

        });

    }

    /**
     * Has no isInit check, so it works as soon as _channelAPI is loaded; buy uses it to fill the
     * order's user_id.
     */
    public static String getUid() {
        LogUtil.d("ChannelInterface getUid");

        return _channelAPI.getUserAPI().getUid();
    }

    /**
     * Same guard as getToken, getPayToken and onLoginRsp: called before a successful init, it
     * throws instead of returning a value.
     */
    public static boolean isLogined() {
        LogUtil.d("ChannelInterface isLogined");
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke isLogined, sdk not init");
        }

        return _channelAPI.getUserAPI().isLogined();
    }

    public static String getToken() {
        LogUtil.d("ChannelInterface  getToken");
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke getToken, sdk not init");
        }

        return _channelAPI.getUserAPI().getToken();
    }

    public static String getPayToken() {
        LogUtil.d("ChannelInterface getPayToken");
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke getPayToken, sdk not init");
        }

        // Unlike the other token getter, this reads from the channel's pay API, not its user API.
        return _channelAPI.getPayAPI().getPayToken();
    }

    /**
     * casualLoginLog and casualSecondLogin call this with the JSON they build; if isInit is false
     * the runtime exception leaves their HTTP callback, since they catch only JSONException.
     */
    public static boolean onLoginRsp(String loginRsp) {
        LogUtil.d("ChannelInterface onLoginRsp");
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke onLoginRsp, sdk not init");
        }

        return _channelAPI.getUserAPI().onLoginRsp(loginRsp);
    }

    /**
     * 打开登录界面
     *
     * @param activity
     * @param cb
     * @param accountActionListener void
     */
    public static void login(final Activity activity, final IDispatcherCb cb, final IAccountActionListener accountActionListener) {
        // runOnUiThread runs its action at once when already on the UI thread, so the inner call
        // below executes synchronously inside this runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface login");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The channel's login result goes to cb unchanged, retCode and data alike.
                        _channelAPI.getUserAPI().login(activity, new IDispatcherCb() {
                            @Override
                            public void onFinished(int retCode, JSONObject data) {
                                cb.onFinished(retCode, data);
                            }
                        }, new ActionListenerAdapter() {
                            // Clears the logged-in flag on the cached user info, when one exists,
                            // before passing the logout on to the game's listener.
                            @Override
                            public void onAccountLogout() {
                                if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                    LogUtil.d("setIsLogined for false");
                                    _channelAPI.getUserAPI().getUserInfo().setIsLogined(false);
                                }
                                accountActionListener.onAccountLogout();
                            }
                        });

                    }

                });
            }

        });

    }

    //休闲游戏登录逻辑
    public static void casualGameLogin(final Activity activity, final IDispatcherCb cb, final IAccountActionListener accountActionListener) {
        // Same channel login as login, but cb gets the outcome of a follow-up server step rather
        // than the channel's raw result.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface login");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        _channelAPI.getUserAPI().login(activity, new IDispatcherCb() {
                            @Override
                            public void onFinished(int retCode, JSONObject data) {
                                if (retCode == 0) {
                                    LogUtil.d("登录成功");
                                    // A missing guest key defaults to 1 and counts as a guest:
                                    // {"uid":"a"} goes to casualLoginLog, while {"guest":0,...}
                                    // goes to casualSecondLogin.
                                    boolean isGuest = (data.optInt("guest",1) == 1);
                                    if (isGuest) {
                                        //游客执行登录日志接口
                                        casualLoginLog(data, cb);
                                    } else {
                                        //非游客执行休闲账户二次校验
                                        casualSecondLogin(data, cb);
                                    }
                                } else {
                                    LogUtil.d("登录失败");
                                    // Any nonzero channel retCode becomes 4, with the channel's
                                    // data passed along.
                                    cb.onFinished(4,data);
                                }


                            }
                        }, new ActionListenerAdapter() {
                            // Same logout handling as in login: cached flag cleared first, then
                            // the game's listener.
                            @Override
                            public void onAccountLogout() {
                                if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                    LogUtil.d("setIsLogined for false");
                                    _channelAPI.getUserAPI().getUserInfo().setIsLogined(false);
                                }
                                accountActionListener.onAccountLogout();
                            }
                        });

                    }

                });
            }

        });

    }

    /**
     * Sends the guest uid to the log endpoint; on success it adds loginInfo {uid: user_id, token:
     * access_token} and code "0" to the server reply, passes that to onLoginRsp, then reports 0
     * with it. Null replies and failures report 4 with null data.
     */
    private static void casualLoginLog(JSONObject data, final IDispatcherCb cb){
        Map<String,Object> verify=new HashMap<>();
        verify.put("uid",data.optString("uid"));
        verify.put("session_id",data.optString("uid"));
        verify.put("login_log",true);
        RequestManager.request("https://api.union-sdk.example/v1/leisure/log", verify, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.d("init onSuccess");
                if (result == null) {
                    cb.onFinished(4, null);
                    return;
                }
                try {
                    LogUtil.e("onSuccess 二次校验成功");
                    JSONObject loginInfo = new JSONObject();
                    // optString returns "" for a missing key, so a reply without user_id or
                    // access_token still yields loginInfo, with empty values.
                    String userId = result.optString("user_id");
                    loginInfo.put("uid", userId);
                    loginInfo.put("token", result.optString("access_token"));
                    // The code is stored as the string "0", not a number.
                    result.put("code", "0");
                    result.put("loginInfo", loginInfo);
                    onLoginRsp(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so cb gets 0 with result even when a JSONException stopped
                // onLoginRsp from running.
                cb.onFinished(0,result);
            }

            @Override
            public void onFail(int code, String error) {
                cb.onFinished(4,null);
            }
        });
    }

    /**
     * Sends uid and session_id from the channel login data for a second check; success is handled
     * as in casualLoginLog, but failures report 4 with the original channel login data instead of
     * null.
     */
    private static void casualSecondLogin(JSONObject data, final IDispatcherCb cb){
        Map<String, Object> userData = new HashMap<>();
        userData.put("uid", data.optString("uid"));
        userData.put("session_id", data.optString("session_id"));
        RequestManager.request("https://api.union-sdk.example/v1/login/leisure", userData, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A null result skips onLoginRsp and gives cb code 4 with the login data, as a
                // failure does.
                if(result != null){
                    LogUtil.d("init onSuccess");
                    try {
                        LogUtil.e("onSuccess 二次校验成功");
                        JSONObject loginInfo = new JSONObject();
                        String userId = result.optString("user_id");
                        loginInfo.put("uid", userId);
                        loginInfo.put("token", result.optString("access_token"));
                        result.put("code", "0");
                        result.put("loginInfo", loginInfo);
                        onLoginRsp(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cb.onFinished(0,result);
                } else {
                    cb.onFinished(4, data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                // The HTTP code and error text are dropped; cb only sees 4 and the channel login
                // data.
                cb.onFinished(4,data);
            }
        });
    }
    /**
     * 指定渠道登录
     * @param activity
     * @param loginPlatform
     * @param cb
     * @param accountActionListener
     */
    @Deprecated
    private static void login(final Activity activity, final String loginPlatform, final IDispatcherCb cb, final IAccountActionListener accountActionListener) {
        // The isInit check sits inside the posted runnable, so its exception is thrown on the UI
        // thread, not to the caller.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface login,loginPlatform is " + loginPlatform);
                if (!isInit) {
                    throw new EvdelixRuntimeException("invoke login, sdk not init");
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _channelAPI.getUserAPI().login(activity, loginPlatform, cb, new ActionListenerAdapter() {
                            @Override
                            public void onAccountLogout() {
                                if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                    LogUtil.d("setIsLogined for false");
                                    _channelAPI.getUserAPI().getUserInfo().setIsLogined(false);
                                }
                                accountActionListener.onAccountLogout();
                            }
                        });

                    }

                });
            }

        });

    }

    /**
     * Creates an order on the server first, then hands the server's order_sn and callback_url to
     * the channel's buy in place of orderId and notifyUrl. The game's cb gets 11 with a message
     * for every failure before the channel step, and the channel's retCode otherwise.
     */
    public static void buy(final Activity activity, final String orderId, final String roleUid, final String roleName, final String roleLevel, final String serverId, final String serverName, final String productName, final String productID,
                           final String payInfo, final int productCount, final int realPayMoney, final String notifyUrl, final String extra_data, final IDispatcherCb cb) {
        LogUtil.d("ChannelInterface buy begin");
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke buy, sdk not init");
        }

        // Indeterminate and not cancelable; both HTTP callbacks dismiss it first, so it stays up
        // until the order request ends.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "生成订单中……", true, false);
        if (activity == null || _channelAPI == null) {
            LogUtil.d("activity or _channelAPI is null");
        }
        LogUtil.e("orderId=" + orderId + "\n" +
                "roleId=" + roleUid + "\n"
                + "roleName=" + roleName + "\n"
                + "serverId=" + serverId + "\n"
                + "productName=" + productName + "\n"
                + "productId=" + productID + "\n"
                + "payInfo=" + payInfo + "\n"
                + "productCount=" + productCount + "\n"
                + "realPayMoney=" + realPayMoney + "\n"
                + "notifyUrl=" + notifyUrl + "\n"
        );

        Map<String, Object> map = new HashMap<>();
        // getUid dereferences _channelAPI, so the loaded channel is needed here as well as the
        // isInit check above.
        map.put("user_id", getUid());
        map.put("game_role_id", roleUid);
        map.put("game_role_name", roleName);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("goods_id", productID);
        map.put("goods_name", productName);
        map.put("trade_sn", orderId);
        // realPayMoney is sent as given; productCount and payInfo are not sent to the server but
        // are passed to the channel's buy below.
        map.put("amount", realPayMoney);
        map.put("callback_url", notifyUrl);
        map.put("game_role_level", roleLevel);
        // extra_data is left out of the request when null or empty.
        if (!TextUtils.isEmpty(extra_data)) {
            map.put("extra_data", extra_data);
        }

        LogUtil.e("下单请求1");
        RequestManager.request("https://api.union-sdk.example/v1/payment/order", map, new HttpCallback<JSONObject>() {
            @Override
            public void onFail(final int code, final String error) {
                LogUtil.e("下单结果：" + error);
                progressDialog.dismiss();
                try {
                    JSONObject result = new JSONObject();
                    result.put("msg: ", error + ",code :" + code);
                    cb.onFinished(11, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(final JSONObject result) {
                progressDialog.dismiss();
                JSONObject payResult = new JSONObject();
                try {
                    LogUtil.d("请求独代下单结果：" + result);
                    if (result != null) {
                        String order_sn = result.optString("order_sn");
                        String callback_url = result.optString("callback_url");
                        // Both values must be non-empty: order_sn "A1" with callback_url "" ends
                        // in 11 with a message and never reaches the channel.
                        if (!TextUtils.isEmpty(order_sn) && !TextUtils.isEmpty(callback_url)) {//切换到另一个接口支付
                            _channelAPI.getPayAPI().buy(activity, order_sn, roleUid, roleName, roleLevel, serverId, serverName, productName
                                    , productID, payInfo, productCount, realPayMoney, callback_url, extra_data, new IDispatcherCb() {
                                        @Override
                                        public void onFinished(int retCode, JSONObject data) {
                                            // Only the channel's retCode reaches the game; its
                                            // data is replaced with null.
                                            cb.onFinished(retCode, null);
                                        }
                                    });
                        } else {
                            payResult.put("msg", "order_sn 或者 callback_url 为空");
                            cb.onFinished(11, payResult);
                        }
                        // Returns for any non-null result, so the 支付失败 message below is only
                        // reached when result is null.
                        return;
                    }
                    payResult.put("msg", "支付失败");
                    cb.onFinished(11, payResult);
                } catch (JSONException e) {
                    // If put fails, cb still gets 11, with payResult possibly lacking msg.
                    cb.onFinished(11, payResult);
                }
            }
        });
    }

    /**
     * The isInit check runs on the caller's thread before posting, unlike switchAccount, which
     * checks inside the runnable.
     */
    public static void logout(final Activity activity, final IDispatcherCb cb) {
        LogUtil.d("ChannelInterface logout");
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke logout, sdk not init");
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.getUserAPI().logout(activity, new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, JSONObject data) {
                        // Only retCode 22 clears the cached logged-in flag; every code, 22 or not,
                        // is passed to cb unchanged.
                        if (22 == retCode) {
                            if (_channelAPI.getUserAPI().getUserInfo() != null) {
                                _channelAPI.getUserAPI().getUserInfo().setIsLogined(false);
                            }
                        }
                        cb.onFinished(retCode, data);
                    }
                });
            }

        });

    }

    /**
     * 是否支持切换账号
     *
     * @return
     */
    public static boolean isSupportSwitchAccount() {
        LogUtil.d("ChannelInterface isSupportSwitchAccount");
        if (!isInit) {
            throw new EvdelixRuntimeException("invoke isSupportSwitchAccount, sdk not init");
        }

        return _channelAPI.getUserAPI().isSupportSwitchAccount();
    }

    /**
     * Always returns true right away; the real outcome comes through cb, and an uninitialized SDK
     * throws on the UI thread, not to this caller.
     */
    public static boolean switchAccount(final Activity activity, final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInit) {
                    throw new EvdelixRuntimeException("invoke switchAccount, sdk not init");
                }

                _channelAPI.getUserAPI().switchAccount(activity, cb);
            }

        });

        return true;
    }

    /**
     * Calls made before the permission chain finishes are dropped, not deferred, and the channel's
     * onResume result is ignored.
     */
    public static void onResume(final Activity activity) {
        if (!isRequestPermission) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onResume");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onResume(activity, new IDispatcherCb() {

                        @Override
                        public void onFinished(int retCode, JSONObject data) {
                        }
                    });
                }

            }

        });

    }

    /**
     * Not gated by isRequestPermission, unlike onResume and onPause; it only skips when no channel
     * is loaded.
     */
    public static void onCreate(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onCreate");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onCreate(activity);
                }
            }

        });

    }

    /**
     * Same permission gate as onResume.
     */
    public static void onPause(final Activity activity) {
        if (!isRequestPermission) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onPause");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onPause(activity);
                }
            }

        });

    }

    /**
     * Like onCreate and onRestart, it runs whatever the permission state and only skips when no
     * channel is loaded.
     */
    public static void onStop(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onStop");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onStop(activity);
                }
            }

        });

    }

    public static void onRestart(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onRestart");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onRestart(activity);
                }
            }

        });

    }

    /**
     * DeviceInfo is released on the calling thread before the channel's onDestroy is posted.
     */
    public static void onDestroy(final Activity activity) {
        //释放设备服务
        DeviceInfo.getInstance().onDestroy(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onDestroy");
                if (_channelAPI != null) {
                    _channelAPI.getUserAPI().onDestroy(activity);
                }
            }

        });

    }

    /**
     * If no channel is loaded, cb is never called.
     */
    public static void exit(final Activity activity, final IDispatcherCb cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ChannelInterface exit");
                if (_channelAPI != null) {
                    _channelAPI.exit(activity, cb);
                }
            }

        });

    }

    /**
     * Runs on the calling thread and dereferences _channelAPI without the null check the lifecycle
     * methods use.
     */
    public static void onApplicationEvent(int eventType, Object... args) {
        LogUtil.d("ChannelInterface onApplicationEvent");

        _channelAPI.onApplicationEvent(eventType, args);
    }

    /**
     * Posted to the UI thread, with no null check on _channelAPI.
     */
    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.onActivityResult(activity, requestCode, resultCode, data);
            }

        });

    }

    /**
     * Looks up the implementation class by name and calls its static no-argument instantialize;
     * each of the four caught reflection failures is logged and swallowed, leaving _channelAPI as
     * it was.
     */
    public static void loadChannelImp() {
        LogUtil.d("ChannelInterface load channel implement");
        try {
            Class<?> channelImpInitClz = Class.forName("com.evdelix.union.dl_base.channelapi.Instantializer");
            Method m = channelImpInitClz.getMethod("instantialize");
            // The null target works because instantialize is looked up as a static method; its
            // return value must be a ChannelAPI.
            _channelAPI = (ChannelAPI) m.invoke(null);

            LogUtil.d("ChannelInterface load real channel implement");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            LogUtil.w("while initing current channel imp, 如果只有母包，忽略这个错误. error: " + e.getMessage());
        }

    }

    /**
     * params must contain an Integer under "action": a missing key fails on unboxing and another
     * type fails on the cast, both on the UI thread.
     */
    public static void uploadUserData(final Activity activity, final HashMap<String, Object> params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("ChannelInterface uploadUserData HashMap: " + String.valueOf(params));
                int action = (Integer) params.get("action");
                // Only actions below 6 need init: before init, action 3 throws while action 6 is
                // forwarded.
                if (!isInit && action < 6) {
                    throw new EvdelixRuntimeException("invoke uploadUserData, sdk not init");
                }
                // The map is converted to a JSONObject before the channel gets it.
                _channelAPI.getUserAPI().uploadUserData(activity, new JSONObject(params));
            }
        });

    }

    /**
     * Posted to the UI thread; unlike the other lifecycle methods, there is no null check on
     * _channelAPI.
     */
    public static void onStart(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.getUserAPI().onStart(activity);
            }

        });

    }

    /**
     * Posted to the UI thread with the same unchecked _channelAPI access as onStart.
     */
    public static void onNewIntent(final Activity activity, final Intent intent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _channelAPI.getUserAPI().onNewIntent(activity, intent);
            }

        });

    }

    public static void onWindowFocusChanged(final Activity activity, final boolean hasFocus) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The channel's third argument is always null from this entry point.
                _channelAPI.getUserAPI().onWindowFocusChanged(activity, hasFocus,null);
            }

        });

    }

    /**
     * PermissionTools sees the result first, since its callbacks continue the init chain; the
     * channel gets the same arrays afterwards, on the calling thread.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionTools.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        _channelAPI.getUserAPI().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * @param context
     * @param params
     * @param loadListener     广告加载监听
     * @param showListener     广告显示监听
     * @param downloadListener 应用广告下载监听
     */
    public static void showBannerAd(Activity context, Map<String, Object> params, AdLoadListener loadListener, AdShowListener showListener, AppDownloadListener downloadListener) {
        // The ad methods pass everything through on the calling thread, with no isInit or null
        // check.
        _channelAPI.showBannerAd(context, params, loadListener, showListener, downloadListener);
    }

    public static void showRewardVideoAd(Activity context, Map<String, Object> params, AdLoadListener loadListener, AdShowListener showListener, AppDownloadListener downListener) {
        _channelAPI.showRewardVideoAd(context, params, loadListener, showListener, downListener);
    }

    public static void showFullScreenAd(Activity context, Map<String, Object> params, AdLoadListener loadListener, AdShowListener showListener, AppDownloadListener downListener) {
        _channelAPI.showFullScreenAd(context, params, loadListener, showListener, downListener);
    }

    public static void showNativeExpressAd(Activity context, Map<String, Object> params, AdLoadListener loadListener, AdShowListener showListener, AppDownloadListener downListener) {
        _channelAPI.showNativeExpressAd(context, params, loadListener, showListener, downListener);
    }

    /**
     * Forwarded as given on the calling thread; the three strings are not checked here.
     */
    public static void reportAdPoint(String ad_type, String ad_eventType, String adId) {
        _channelAPI.reportAdPoint(ad_type, ad_eventType, adId);
    }

    public static void showSplashAd(Activity activity, Map<String, Object> data, AdLoadListener adLoadListener, AdShowListener adShowListener, AppDownloadListener appDownLoadListener) {
        _channelAPI.showSplashAd(activity, data, adLoadListener, adShowListener, appDownLoadListener);
    }

    /**
     * These getters read static SDK info and do not touch _channelAPI, so they work before
     * loadChannelImp or init.
     */
    public static String getChannelID() {
        return UnionSdkInfo.getInstance().getChannelId();
    }

    public static String getGameChannelId() {
        return UnionSdkInfo.getInstance().getGameChannelId();
    }

    public static String getGameId() {
        return UnionSdkInfo.getInstance().getGameId();
    }

    /**
     * The game name comes from DeviceInfo's app name, while version, IDs and channel come from
     * UnionSdkInfo.
     */
    public static String getGameName(){
        return DeviceInfo.getInstance().getAppName();
    }

    public static String getGameVersion(){
        return UnionSdkInfo.getInstance().getVersionName();
    }
}
