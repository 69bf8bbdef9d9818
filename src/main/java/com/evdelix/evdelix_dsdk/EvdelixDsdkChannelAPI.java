/*
 * Connects a channel dispatcher's lifecycle, account, payment, exit and ad calls to EvdelixSdkApi,
 * DlogSdk, SupereraAnalysisSDK and EvdelixAdApi, and turns their callbacks into numeric result
 * codes on IDispatcherCb. Start-up is split: init starts DlogSdk and answers its own cb, while
 * onCreate starts EvdelixSdkApi and stores that outcome in an InnerInitCallback. login hooks onto
 * that stored outcome, so doLogin runs after EvdelixSdkApi start-up whichever of the two happens
 * first. onLoginRsp stores the server token that buy later puts into each payment. logout and the
 * plug-in's logout callback share logoutCb.
 */
package com.evdelix.evdelix_dsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.base.device.FingerInfo;
import com.evdelix.ad.interfaces.AdLoadListener;
import com.evdelix.ad.interfaces.AdShowListener;
import com.evdelix.ad.interfaces.AppDownloadListener;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.utils.ChannelUtils;
import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.JsonMaker;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.dravevik.loggsdk.DlogSdk;
import com.dravevik.loggsdk.iapi.IDlogCallback;
import com.dravevik.loggsdk.logic.profit.chj.ChjPointManager;
import com.dravevik.loggsdk.utils.XmlTools;
import com.superera.SupereraAnalysisSDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the channel dispatcher to EvdelixSdkApi and DlogSdk. The HAS_REGISTER meta-data flag read
 * in init decides which of the two handles login.
 */
public class EvdelixDsdkChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    /**
     * Taken from loginInfo.token in onLoginRsp and read by buy, so a purchase made before a login
     * reply is parsed passes null here.
     */
    private String accessToken;
    /**
     * Created with the object, so it already exists when initSdk in onCreate reports, and it holds
     * that result until login attaches the real callback.
     */
    private InnerInitCallback callBack = new InnerInitCallback();
    /**
     * Set only by logout and cleared by the logout callback registered in onCreate after one use.
     */
    private IDispatcherCb logoutCb;
    private String union_user_id;
    /**
     * Stays null until login runs, and onLoginRsp passes it to EvdelixSdkApi.
     */
    private Activity mActivity;
    /**
     * A boxed flag read in init and unboxed in init and doLogin, so init must run before any
     * login.
     */
    private Boolean hasRegister;

    @Override
    public void init(Activity activity, boolean isDebug, final IDispatcherCb cb) {
        // This must be read before the DlogSdk call below, which uses its negation.
        hasRegister = XmlTools.getBooleanMetaData(activity, "HAS_REGISTER");

        LogUtil.d("UnionRebuild init");
        // The negated flag is passed here, so DlogSdk gets true exactly when EvdelixSdkApi will not
        // handle login.
        DlogSdk.getInstance().init(activity, isDebug, !hasRegister, new IDlogCallback() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(activity, "onSuccess", Toast.LENGTH_LONG).show();
                // Only DlogSdk's result completes init's cb; EvdelixSdkApi's start-up result
                // reaches the dispatcher later through login instead.
                cb.onFinished(0, null);
            }

            @Override
            public void onFail(String s) {
                Toast.makeText(activity, "onFail", Toast.LENGTH_LONG).show();
                cb.onFinished(8, null);

            }
        });

        // Runtime permissions start at Android M, so older devices can read the IMEI at once; on M
        // and later it is set in onRequestPermissionsResult once READ_PHONE_STATE is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SupereraAnalysisSDK.setImeiData(FingerInfo.getFinger(activity).getImei(activity));
        }
    }


    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        EvdelixSdkApi.init(activity);
        // logoutCb answers the game's own logout once and is then cleared, so a later logout from
        // the plug-in reaches accountActionListener.
        EvdelixSdkApi.setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCb != null) {
                    LogUtil.d("UnionRebuild logoutCb");
                    logoutCb.onFinished(22, null);
                    logoutCb = null;
                } else if (accountActionListener != null) {
                    LogUtil.d("UnionRebuild accountActionListener");
                    //游戏侧调用退出
                    accountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                // A failed logout is reported, as code 23, only when logout started it; a failure
                // the plug-in raises on its own is dropped.
                if (logoutCb != null) {
                    logoutCb.onFinished(23, null);
                    logoutCb = null;
                }

            }
        });
        // The result goes into callBack rather than straight to the dispatcher, because login may
        // not have been called yet.
        EvdelixSdkApi.initSdk(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.d("UnionRebuild init onSuccess");
                callBack.onSuccess(null);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("UnionRebuild init onFailure : " + msg);
                callBack.onFailure(msg);
            }
        });
    }


    @Override
    public void login(final Activity activity, final IDispatcherCb cb, IAccountActionListener accountActionListener) {
        super.login(activity, cb, accountActionListener);
        LogUtil.d("UnionRebuild  login");

        // If start-up has already finished, setRealInitCallback replays the result at once, so
        // doLogin can run before this method returns and before mActivity is set below. A second
        // login replaces the callback from the first.
        callBack.setRealInitCallback(new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                doLogin(activity, cb);
            }

            @Override
            public void onFailure(String msg) {
                // A failed EvdelixSdkApi start-up reaches the game as code 4, the same code as a
                // failed login.
                cb.onFinished(4, null);

            }
        });
        mActivity = activity;
    }

    /**
     * With hasRegister true, EvdelixSdkApi logs in and its authorize code becomes the session id.
     * Otherwise DlogSdk supplies only a uid, with an empty session id and true passed to
     * makeLoginResponse.
     */
    private void doLogin(final Activity activity, final IDispatcherCb cb) {
        if (hasRegister) {
            LogUtil.d("UnionRebuild  doLogin");
            EvdelixSdkApi.login(activity, new UnionCallBack<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse responseData) {
                    LogUtil.i("UnionRebuild login success");
                    String authorizeCode = responseData.getAuthorizeCode();
                    LogUtil.i("UnionRebuild authorize_code received");
                    // dLUserInfo is replaced, not updated, on each successful login, so no fields
                    // carry over from an earlier account.
                    dLUserInfo = new DLUserInfo();
                    dLUserInfo.uid = responseData.getUnionUserId();
                    dLUserInfo.name = "";
                    dLUserInfo.sessionID = authorizeCode;
                    JSONObject json = JsonMaker.makeLoginResponse(dLUserInfo.uid, dLUserInfo.name, dLUserInfo.sessionID, mChannelId, false, "");
                    cb.onFinished(0, json);
                    LogUtil.d("userInfo = " + dLUserInfo);
                }

                @Override
                public void onFailure(String msg) {
                    LogUtil.d("UnionRebuild login onFailure : " + msg);
                    cb.onFinished(4, null);
                }
            });
        } else {
            // This branch never touches EvdelixSdkApi login, so the later onLoginRsp is what
            // passes its token to EvdelixSdkApi.
            DlogSdk.getInstance().login(activity, new IDlogCallback<String>() {
                @Override
                public void onSuccess(String uid) {
                    dLUserInfo = new DLUserInfo();
                    dLUserInfo.uid = uid;
                    dLUserInfo.name = "";
                    dLUserInfo.sessionID = "";
                    JSONObject json = JsonMaker.makeLoginResponse(dLUserInfo.uid, dLUserInfo.name, dLUserInfo.sessionID, mChannelId, true, "");
                    cb.onFinished(0, json);
                }

                @Override
                public void onFail(String s) {
                    cb.onFinished(4, null);
                }
            });
        }


    }

    @Override
    public void logout(Activity activity, final IDispatcherCb cb) {
        LogUtil.d("UnionRebuild logout");
        // The cb is saved before the call because the result comes back through the logout
        // callback set in onCreate, not the empty one below. Calling logout again before that
        // result arrives overwrites the first cb, which is then never answered.
        logoutCb = cb;
        EvdelixSdkApi.logout(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void buy(Activity activity, String trade_sn, String rid, String rname, String level, String serverId,
                    String serverName, String productName, String productID, String productDesc, int price, int amount,
                    String callback_url, String customInfo, final IDispatcherCb cb) {

        PayInfo mPayInfo = new PayInfo();
        // trade_sn is sent twice, as out_trade_no and again as the extend field.
        mPayInfo.setOut_trade_no(trade_sn);
        // amount becomes the total charge and price the product amount; the rate below is computed
        // from both.
        mPayInfo.setTotal_charge(amount);
        // This is null until onLoginRsp has parsed a token.
        mPayInfo.setAccess_token(accessToken);
        mPayInfo.setAsync_callback_url(callback_url);
        mPayInfo.setProduct_id(productID);
        mPayInfo.setProduct_name(productName);
        mPayInfo.setProduct_amount(price);
        mPayInfo.setProduct_desc(productDesc);
        // Integer arithmetic truncates, for example price 10 and amount 3 give 333, and price 600
        // and amount 6 give 10000. amount 0 gives rate 0.
        mPayInfo.setRate(amount == 0 ? 0 : 100 * price / amount);
        mPayInfo.setRole_id(rid);
        mPayInfo.setRole_name(rname);
        mPayInfo.setServer_id(serverId);

        mPayInfo.setExtend(trade_sn);

        EvdelixSdkApi.pay(activity, mPayInfo, new UnionCallBack<Void>() {
            @Override
            public void onSuccess(Void obj) {
                LogUtil.d("UnionRebuild buy onSuccess");
                cb.onFinished(0, null);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("UnionRebuild buy onFailure : " + msg);
                // Every payment failure is reported as code 11, and msg is logged but not passed
                // on.
                cb.onFinished(11, null);
            }
        });
    }

    @Override
    public void exit(Activity activity, final IDispatcherCb cb) {
        LogUtil.d("UnionRebuild exit");

        // Both outcomes report code 25, and the game tells them apart by content, 32 for leaving
        // and 33 for staying.
        EvdelixSdkApi.exit(activity, new ExitCallBack() {
            @Override
            public void onExitGame() {
                LogUtil.d("UnionRebuild exit onExitGame 退出游戏");
                JSONObject cbJSon = new JSONObject();
                try {
                    cbJSon.put("msg", "退出游戏");
                    cbJSon.put("content", 32);
                    cbJSon.put("extra", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cb.onFinished(25, cbJSon);
            }

            @Override
            public void onContinueGame() {
                LogUtil.d("UnionRebuild exit onContinueGame 继续游戏");
                JSONObject cbJSon = new JSONObject();
                try {
                    cbJSon.put("msg", "继续游戏");
                    cbJSon.put("content", 33);
                    cbJSon.put("extra", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cb.onFinished(25, cbJSon);
            }
        });
    }

    @Override
    public boolean onLoginRsp(String rsp) {
        LogUtil.d("UnionRebuild loginRsp received");
        try {
            // This expects {"loginInfo":{"token":…,"uid":…}}; a missing key throws before
            // EvdelixSdkApi.onLoginRsp runs, leaving accessToken as it was.
            JSONObject jsonObjet = new JSONObject(rsp).getJSONObject("loginInfo");
            accessToken = jsonObjet.getString("token");
            union_user_id = jsonObjet.getString("uid");
            LogUtil.d("token received");
            LogUtil.d("union_user_id = " + union_user_id);


            UnionUserInfo unionUserInfo = new UnionUserInfo();

            unionUserInfo.setAccess_token(accessToken);
            unionUserInfo.setUnion_user_id(union_user_id);

            EvdelixSdkApi.onLoginRsp(mActivity, unionUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base handling runs and its result is returned even when parsing failed.
        return super.onLoginRsp(rsp);
    }

    @Override
    public void onResume(Activity activity, final IDispatcherCb cb) {
        LogUtil.d("UnionRebuild onResume");
        // Only onResume and onPause also notify SupereraAnalysisSDK; the other lifecycle methods
        // forward to EvdelixSdkApi alone.
        EvdelixSdkApi.onResume(activity);
        SupereraAnalysisSDK.onResume();

        super.onResume(activity, cb);
    }

    @Override
    public void onPause(Activity activity) {

        LogUtil.d("UnionRebuild onPause");
        EvdelixSdkApi.onPause(activity);
        SupereraAnalysisSDK.onPause();

        super.onPause(activity);

    }

    /**
     * These bodies are empty and do not call super, so the base class's handling of these events
     * does not run.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void openUserCenter(Activity activity, IDispatcherCb callback) {
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.d("UnionRebuild onStart");
        EvdelixSdkApi.onStart(activity);
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d("UnionRebuild onStop");
        EvdelixSdkApi.onStop(activity);
        super.onStop(activity);

    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d("UnionRebuild onDestroy");
        EvdelixSdkApi.onDestroy(activity);

        super.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        EvdelixSdkApi.onRestart(activity);
        LogUtil.d("UnionRebuild onRestart");

        super.onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

        LogUtil.d("UnionRebuild onActivityResult");

        // EvdelixSdkApi receives only the result values, not the activity.
        EvdelixSdkApi.onActivityResult(requestCode, resultCode, intent);

        super.onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onApplicationEvent(int eventType, Object... objects) {
        super.onApplicationEvent(eventType, objects);
        // 2: application created
        if (2 == eventType) {
            // For event 2 the first argument is cast to Application, and any other type throws
            // ClassCastException.
            Application application = (Application) objects[0];

            // EvdelixSdkApi and DlogSdk get the application before SupereraAnalysisSDK is set up
            // with the channel name and the ZHUODONG_APP_NAME tag.
            EvdelixSdkApi.onApplicationCreate(application);
            DlogSdk.getInstance().onApplicationCreate(application);
            String channal = ChannelUtils.getChannal(application);
            SupereraAnalysisSDK.initSDK(application, "", channal, "evdelix", XmlTools.getXmlTagWithKey(application, "ZHUODONG_APP_NAME"));
        }
    }

    @Override
    public void uploadUserData(Activity activity, JSONObject data) {
        super.uploadUserData(activity, data);
        EvdelixSdkApi.uploadUserData(activity, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // All three receivers see every permission result, whatever the requestCode.
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        EvdelixSdkApi.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        DlogSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // The permission is checked again after each result, so the IMEI is set again each time a
        // result arrives while READ_PHONE_STATE is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("SupereraAnalysisSDK", "权限以获取");
                SupereraAnalysisSDK.setImeiData(FingerInfo.getFinger(activity).getImei(activity));
            }
        }


    }

    @Override
    public void showBannerAd(Activity activity, Map<String, Object> data, AdLoadListener adLoadCallback, AdShowListener adShowCallback, AppDownloadListener adDownloadCallback) {
        // The ad calls are passed to EvdelixAdApi unchanged, with all three listeners.
        EvdelixAdApi.showBannerAd(activity, data, adLoadCallback, adShowCallback, adDownloadCallback);

    }

    @Override
    public void showRewardVideoAd(Activity activity, Map<String, Object> data, AdLoadListener adLoadCallback, AdShowListener adShowCallback, AppDownloadListener adDownloadCallback) {
        EvdelixAdApi.showRewardVideoAd(activity, data, adLoadCallback, adShowCallback, adDownloadCallback);
    }

    @Override
    public void showFullScreenAd(Activity activity, Map<String, Object> data, AdLoadListener adLoadCallback, AdShowListener adShowCallback, AppDownloadListener adDownloadCallback) {
        EvdelixAdApi.showFullScreenAd(activity, data, adLoadCallback, adShowCallback, adDownloadCallback);
    }

    @Override
    public void showNativeExpressAd(Activity activity, Map<String, Object> data, AdLoadListener adLoadCallback, AdShowListener adShowCallback, AppDownloadListener adDownloadCallback) {
        // The native express slot is served by EvdelixAdApi's express ad call.
        EvdelixAdApi.showExpressAd(activity, data, adLoadCallback, adShowCallback, adDownloadCallback);

    }

    @Override
    public void showSplashAd(Activity activity, Map<String, Object> data, AdLoadListener adLoadCallback, AdShowListener adShowCallback, AppDownloadListener adDownloadCallback) {
        EvdelixAdApi.showSplashAd(activity, data, adLoadCallback, adShowCallback, adDownloadCallback);

    }

    @Override
    public void reportAdPoint(String adType, String adEventType, String adId) {
        // Ad events go to ChjPointManager over HTTP, not through EvdelixAdApi.
        ChjPointManager.reportAdPointHttp(adType, adEventType, adId);

    }

}
