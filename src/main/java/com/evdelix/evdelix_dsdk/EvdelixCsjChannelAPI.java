/*
 * Adapts a game's channel calls to EvdelixSdkApi, DlogSdk and EvdelixAdApi, and answers each
 * request with an IDispatcherCb result code. Login returns the SDK authorize code as the session
 * ID. The server reply later reaches onLoginRsp, which stores its token and uid and hands them
 * back to EvdelixSdkApi. buy reads that stored token, so a purchase relies on onLoginRsp having
 * parsed a reply first. A logout started by the game parks its callback in logoutCb until the
 * logout callback registered in init answers it, and lifecycle and permission events are forwarded
 * to one or both SDKs.
 */
package com.evdelix.evdelix_dsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.evdelix.ad.interfaces.AdLoadListener;
import com.evdelix.ad.interfaces.AdShowListener;
import com.evdelix.ad.interfaces.AppDownloadListener;
import com.evdelix.socket.SocketManager;
import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.JsonMaker;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.login.LoginResponse;
import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.iapi.IDlogCallback;
import com.dravevik.loggsdk.logic.profit.chj.ChjPointManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel adapter that routes the base SDK calls to UnionSDK for account, pay and exit, to DlogSdk
 * for logging, and to EvdelixAdApi for ads. Results go back through IDispatcherCb codes.
 */
public class EvdelixCsjChannelAPI extends SingleSDKChannelAPI.SingleSDK {
    /**
     * Set only in onLoginRsp from loginInfo.token, and sent by buy as the access token, so it
     * stays null until a login reply has been parsed.
     */
    private String accessToken;
    /**
     * Taken from loginInfo.uid and passed, together with the token, to EvdelixSdkApi.onLoginRsp.
     */
    private String union_user_id;
    /**
     * Callback of a pending logout() call. The SDK logout callback in init answers it and then
     * clears it.
     */
    private IDispatcherCb logoutCb;
    /**
     * Activity from the last login call. onLoginRsp receives no activity of its own, so it passes
     * this one to EvdelixSdkApi.onLoginRsp.
     */
    private Activity mActivity;

    /**
     * The caller's callback is finished only when DlogSdk init reports back: code 0 on success and
     * 8 on failure, each with a long toast. The EvdelixSdkApi logout callback is registered
     * whatever Dlog reports, so it exists before any logout call. The Evdelix SDK itself starts in
     * onCreate.
     */
    @Override
    public void init(Activity activity, boolean debug, IDispatcherCb cb) {
        //dlog 初始化
        DlogSdk.getInstance().init(activity, debug, new IDlogCallback() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(activity, "onSuccess", Toast.LENGTH_LONG).show();
                cb.onFinished(0, null);

            }

            @Override
            public void onFail(String s) {
                Toast.makeText(activity, "onFail", Toast.LENGTH_LONG).show();
                cb.onFinished(8, null);
            }
        });
        //sdk 登出回调
        LogUtil.d("UnionRebuild init");
        // On success, a pending logout() caller gets code 22. With none pending, the logout is
        // reported to the inherited accountActionListener, and if that is null as well it is only
        // logged.
        EvdelixSdkApi.setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCb != null) {
                    LogUtil.d("UnionRebuild logoutCb");
                    // logoutCb answers the game's own logout() once and is then cleared, so a
                    // later SDK logout reaches accountActionListener.
                    logoutCb.onFinished(22, null);
                    logoutCb = null;
                } else if (accountActionListener != null) {
                    LogUtil.d("UnionRebuild accountActionListener");
                    accountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d("UnionRebuild setLogoutCallBack onFailure");
                // A failure with no pending caller is only logged and never reaches
                // accountActionListener. A pending caller gets code 23, and the slot is cleared so
                // the next SDK logout counts as one the SDK started.
                if (logoutCb != null) {
                    logoutCb.onFinished(23, null);
                    logoutCb = null;
                }
            }
        });
    }

    /**
     * super runs first, then EvdelixSdkApi.init and initSdk. The initSdk outcome is only logged
     * and never reaches a dispatcher callback.
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        EvdelixSdkApi.init(activity);
        EvdelixSdkApi.initSdk(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d("UnionRebuild init onSuccess");
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d("UnionRebuild init onFailure : " + s);
            }
        });
    }

    @Override
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
        // Saved before anything else so that onLoginRsp can pass it on later.
        mActivity = activity;
        super.login(activity, cb, listener);
        LogUtil.d("UnionRebuild  login");
        EvdelixSdkApi.login(activity, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                //登录成功，getAuthorizeCode 即登录授权码
                LogUtil.i("UnionRebuild login success");
                // The authorize code becomes sessionID, the union user account becomes uid, and
                // name stays empty. JsonMaker wraps these with the inherited mChannelId, false and
                // an empty string into the JSON sent with code 0.
                String authorizeCode = loginResponse.getAuthorizeCode();
                LogUtil.i("UnionRebuild authorize_code received");
                DLUserInfo info = new DLUserInfo();
                info.uid = loginResponse.getUnionUserAccount();
                info.name = "";
                info.sessionID = authorizeCode;
                JSONObject json = JsonMaker.makeLoginResponse(
                        info.uid,
                        info.name,
                        info.sessionID,
                        mChannelId,
                        false,
                        "");
                cb.onFinished(0, json);
                LogUtil.d("userInfo = " + info);
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d("UnionRebuild login onFailure : " + s);
                // Any login failure maps to code 4, and the reason string is only logged.
                cb.onFinished(4, null);
            }
        });
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild logout");
        // A second logout before the first is answered replaces this callback, so only the latest
        // caller gets a result.
        logoutCb = cb;
        // No callback is passed here, so the result comes back only through the logout callback
        // set in init.
        EvdelixSdkApi.logout(activity, null);
    }

    @Override
    public void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel,
                    String serverId, String serverName, String productName, String productID, String payInfo,
                    int productCount, int realPayMoney, String notifyUrl, String extra_info, IDispatcherCb cb) {

        PayInfo mPayInfo = new PayInfo();
        mPayInfo.setOut_trade_no(
                orderId);//cp 生成的唯一订单号（必传参数），即针对相同用户的 out_trade_no 不能出现重复
        mPayInfo.setTotal_charge(realPayMoney);// 订单金额（必传参数），单位为分
        mPayInfo.setAccess_token(accessToken); //必传参数， 登录成功保存下的 access_token 或者 CP 可以用自己的参数替换
        mPayInfo.setAsync_callback_url(notifyUrl); // 服务器异步回调地址（必传参数），即你的回调地址（CP 获得充值结果）
        mPayInfo.setProduct_id(productID);//可选参数，充值的商品 id
        mPayInfo.setProduct_name(productName);//可选参数，充值的商品名称
        mPayInfo.setProduct_amount(productCount); //可选参数，充值的商品数量
        mPayInfo.setProduct_desc(payInfo); //可选参数，充值的商品描述，如：钻石，金币
        // Integer division truncates. For example, 600 items at 600 fen gives 600*100/600 = 100,
        // and 1 item at 300 fen gives 0. A realPayMoney of 0 gives rate 0.
        mPayInfo.setRate(realPayMoney == 0 ? 0 : productCount*100/realPayMoney); //可选参数，充值的商品和货币兑换比例，比例为 100A*: M元 (比例为 100 A:M)， 如 100 钻石等于 1 元则比例就是: 100 金币: 1 元，比例为 100:1
        mPayInfo.setRole_id(roleId); //可选参数，充值的用户用户的角色 id
        mPayInfo.setRole_name(roleName); //可选参数，充值的用户用户的角色名
        mPayInfo.setServer_id(serverId); //可选参数，服务器 id4 该参数作用是稍后发货需要根据这个服务器
        // The game's order ID fills extend as well as out_trade_no.
        mPayInfo.setExtend(orderId); //可选参数，用户自定义 key/value，如：vip 等级
        // Currency is fixed to CNY for every order.
        mPayInfo.setCurrency_code("CNY");
        // Pay success maps to code 0 and failure to code 11. The failure reason is only logged.
        EvdelixSdkApi.pay(activity, mPayInfo, new UnionCallBack<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.d("UnionRebuild buy onSuccess");
                cb.onFinished(0,null);
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d("UnionRebuild buy onFailure : " + s);
                cb.onFinished(11,null);
            }
        });
    }

    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild exit");
        // Both choices answer with code 25 and a JSON of msg, content and an empty extra. The game
        // tells them apart only by content: 33 when the player continues and 32 when the player
        // exits.
        EvdelixSdkApi.exit(activity, new ExitCallBack() {
            @Override
            public void onContinueGame() {
                LogUtil.d("UnionRebuild exit onContinueGame 继续游戏");
                JSONObject cbJSon = new JSONObject();
                try {
                    cbJSon.put("msg", "继续游戏");
                    cbJSon.put("content", 33);	                                                    // 用户继续游戏，cp 玩家继续游戏
                    cbJSon.put("extra","");
                } catch (JSONException e) {
                    // The catch only prints a stack trace, and cb is still called with whatever
                    // was put before the error.
                    e.printStackTrace();
                }
                cb.onFinished(25, cbJSon);
            }
            @Override
            public void onExitGame() {
                LogUtil.d("UnionRebuild exit onExitGame 退出游戏");
                JSONObject cbJSon = new JSONObject();
                try {
                    cbJSon.put("msg", "退出游戏");
                    cbJSon.put("content", 32);	                                                    // 用户退出游戏
                    cbJSon.put("extra","");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cb.onFinished(25, cbJSon);
            }
        });
    }

    /**
     * Expects JSON such as {"loginInfo":{"token":"t","uid":"u"}}. Any parse error prints a stack
     * trace and skips EvdelixSdkApi.onLoginRsp. The return value always comes from super, whether
     * or not parsing succeeded.
     */
    @Override
    public boolean onLoginRsp(String loginRsp) {
        LogUtil.d("UnionRebuild loginRsp received");
        try {
            JSONObject loginJS = new JSONObject(loginRsp);
            JSONObject loginInfoJS = loginJS.getJSONObject("loginInfo");
            // The token is stored before uid is read. If uid is missing, the new token is kept
            // alongside the previous user ID.
            accessToken = loginInfoJS.getString("token");
            union_user_id = loginInfoJS.getString("uid");


            LogUtil.d("token received");
            LogUtil.d("union_user_id = "+union_user_id);
            UnionUserInfo unionUserInfo = new UnionUserInfo();
            unionUserInfo.setAccess_token(accessToken);
            unionUserInfo.setUnion_user_id(union_user_id);
            EvdelixSdkApi.onLoginRsp(mActivity,unionUserInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.onLoginRsp(loginRsp);
    }

    @Override
    public void openUserCenter(Activity activity, IDispatcherCb callback) {

    }

    @Override
    public void uploadUserData(Activity context, JSONObject data) {
        // The full data object goes to super and then to EvdelixSdkApi before the Dlog copy is
        // built, so those two uploads happen even if the copy fails.
        super.uploadUserData(context, data);
        //厂商上传
        // serverID
        // serverName
        // roleID
        // roleLevel
        // roleName
        //Dlog 非厂商上传
        EvdelixSdkApi.uploadUserData(context, data);
        JSONObject dlogServiceData = new JSONObject();
        try {
            // Five fields are copied into a Dlog "enter_server" event. getInt accepts a numeric
            // string for roleLevel, such as "12". A missing field or a non-numeric level stops the
            // Dlog upload.
            dlogServiceData.put("serverID",data.getString("serverID"));
            dlogServiceData.put("serverName",data.getString("serverName"));
            dlogServiceData.put("roleID",data.getString("roleID"));
            dlogServiceData.put("roleLevel",data.getInt("roleLevel"));
            dlogServiceData.put("roleName",data.getString("roleName"));
            DlogSdk.getInstance().uploadUserData("enter_server",dlogServiceData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Only the request code, result code and intent are forwarded; the activity argument is
        // not.
        EvdelixSdkApi.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onResume(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild onResume");
        // Both SDKs get the resume event before super runs with cb.
        EvdelixSdkApi.onResume(activity);
        DlogSdk.getInstance().onResume(activity);
        super.onResume(activity, cb);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("UnionRebuild onPause");
        // Both SDKs are paused before super, in the same order as onResume.
        EvdelixSdkApi.onPause(activity);
        DlogSdk.getInstance().onPause(activity);
        super.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        // Only EvdelixSdkApi is told of a restart; DlogSdk is not.
        EvdelixSdkApi.onRestart(activity);
        LogUtil.d("UnionRebuild onRestart");
        super.onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Releases the socket of the shared SocketManager after super. Neither SDK receives a
        // destroy call here.
        SocketManager.getInstance().releaseSocket();
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {

    }

    @Override
    public void onApplicationEvent(int eventType, Object... objects) {
        super.onApplicationEvent(eventType, objects);
        // 2: application onCreate
        if(2==eventType){
            Application application = (Application) objects[0];
            DlogSdk.getInstance().onApplicationCreate(application);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // Permission results are forwarded to DlogSdk only, after super.
        DlogSdk.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    @Override
    public void showBannerAd(Activity activity, Map<String, Object> params, AdLoadListener loadListener,
                             AdShowListener showListener, AppDownloadListener downLoadListener) {
         // Each ad method forwards its parameters and listeners unchanged to the matching static
         // EvdelixAdApi method.
         EvdelixAdApi.showBannerAd(activity,params, loadListener, showListener, downLoadListener);
    }


    @Override
    public void showRewardVideoAd(Activity context, Map<String, Object> params, AdLoadListener adLoadListener,
                                  AdShowListener adShowListener, AppDownloadListener downlistener) {
        EvdelixAdApi.showRewardVideoAd(context, params, adLoadListener, adShowListener, downlistener);
    }

    @Override
    public void showFullScreenAd(Activity activity, Map<String, Object> params, AdLoadListener loadlistener,
                                 AdShowListener showlistener, AppDownloadListener downloadlistener) {
        EvdelixAdApi.showFullScreenAd(activity, params, loadlistener, showlistener, downloadlistener);
    }

    @Override
    public void showNativeExpressAd(Activity activity, Map<String, Object> params, AdLoadListener loadlistener,
                                    AdShowListener showlistener, AppDownloadListener downloadlistener) {
        // Native express requests are served by EvdelixAdApi.showExpressAd.
        EvdelixAdApi.showExpressAd(activity, params, loadlistener, showlistener, downloadlistener);
    }

    @Override
    public void reportAdPoint(String ad_type, String ad_eventType, String adId) {
        // The three strings go unchanged to ChjPointManager.reportAdPointHttp, and no result is
        // returned to the caller.
        ChjPointManager.reportAdPointHttp(ad_type,ad_eventType,adId);
    }

    @Override
    public void showSplashAd(Activity activity, Map<String, Object> params, AdLoadListener loadlistener,
                             AdShowListener showlistener, AppDownloadListener downloadlistener) {
        EvdelixAdApi.showSplashAd(activity,params,loadlistener,showlistener,downloadlistener);
    }

}
