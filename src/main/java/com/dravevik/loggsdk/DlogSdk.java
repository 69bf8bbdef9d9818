/*
 * Serves as the single entry point a host app calls, with one instance holding the app id and key
 * read from config, the init context, the logged-in user's id and token, the latest role info and
 * the pay callback. The expected order is onApplicationCreate, then init, then login; once
 * onLoginRespInner fills the user fields, pay and uploadUserData can use them. Lifecycle and login
 * events go to AnalysisManager and role events go to OurAnalysisManager. Each show*Ad method
 * unpacks a loosely typed options map into a call on the shared ChjManager and turns any exception
 * from that call into onError on the load listener.
 */
package com.dravevik.loggsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dravevik.loggsdk.analysis.AnalysisManager;
import com.dravevik.loggsdk.analysis.OurAnalysisManager;
import com.dravevik.loggsdk.common.LogGameInfo;
import com.dravevik.loggsdk.iapi.IDlogCallback;
import com.dravevik.loggsdk.logic.PayInfo;
import com.dravevik.loggsdk.logic.SdkLogic;
import com.dravevik.loggsdk.logic.pay.SdkPayManager;
import com.dravevik.loggsdk.logic.profit.chj.ChjManager;
import com.dravevik.loggsdk.utils.DeviceInfo;
import com.dravevik.loggsdk.utils.LogUtil;
import com.dravevik.loggsdk.utils.PermissionUtils;
import com.dravevik.loggsdk.utils.XmlTools;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import org.json.JSONObject;

public class DlogSdk {
    /**
     * Built when the class loads, so getInstance never returns null and every caller shares this
     * one set of fields.
     */
    private static DlogSdk mInstance = new DlogSdk();
    public static final String ENTER_SERVER = "enter_server";
    private String appId;
    private String appKey;
    private Context context;
    private LogGameInfo mRoleInfo;
    public String mAccessToken;
    /**
     * Set only by onLoginRespInner in this class; while it is null, pay refuses to start.
     */
    public String mUserId;
    /**
     * Replaced on every pay call before the login check, so even a refused call leaves its
     * callback here.
     */
    public IDlogCallback mPayCallback;
    /**
     * One ChjManager serves every show*Ad call for the life of the singleton.
     */
    private ChjManager mChjManager = new ChjManager();

    private DlogSdk() {
    }

    public void login(Activity activity, IDlogCallback<String> callback) {
        LogUtil.d("login report");
        SdkLogic.login(activity, callback);
    }

    public void pay(PayInfo payInfo, IDlogCallback<String> callback) {
        LogUtil.d("pay report");
        mPayCallback = callback;
        // TextUtils.isEmpty treats both null and "" as not logged in, so pay fails until
        // onLoginRespInner has run.
        if (TextUtils.isEmpty(mUserId)) {
            callback.onFail("请先登录");
            return;
        }
        // Uses the context saved by init, so init must have run first; the callback reaches the
        // pay flow only through mPayCallback.
        SdkPayManager.getInstance().enterPayActivity(context, payInfo);
    }

    public void onPause(Activity activity) {
        LogUtil.d("onPause");
        AnalysisManager.newInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        LogUtil.d("onResume");
        AnalysisManager.newInstance().onResume(activity);
    }

    /**
     * isInner switches logging on or off for the whole SDK, and DeviceInfo is set up before any
     * report. With reportActive true the callback is handed to SdkLogic.active; otherwise
     * onSuccess(null) fires at once, before analysis setup. initAnalysis runs last on both paths.
     */
    public void init(Context context, boolean isInner, boolean reportActive, IDlogCallback initCallback) {
        if (isInner) {
            LogUtil.enableLog();
        } else {
            LogUtil.disableLog();
        }
        this.context = context;
        appId = XmlTools.getXmlTagWithKey(context,"DL_APPID");
        appKey = XmlTools.getXmlTagWithKey(context,"DL_APPKEY");
        LogUtil.d("init report");
        DeviceInfo.getInstance().init(context);
        if (reportActive) {
            SdkLogic.active(context, initCallback);
        } else {
            initCallback.onSuccess(null);
        }
        initAnalysis(context);
    }

    /**
     * Shorthand that always reports activation.
     */
    public void init(Context context, boolean isInner, IDlogCallback initCallback) {
        init(context, isInner, true, initCallback);
    }

    //登陆
    public void onLoginRespInner(String accessToken, String userId) {
        // pay and uploadUserData read these fields, so this must run first; a later call replaces
        // the earlier user.
        mUserId = userId;
        mAccessToken = accessToken;
        // Only the jrtt partner acts on login; for any other analysis type this does nothing.
        AnalysisManager.newInstance().login(mUserId);

        LogUtil.d("onLoginResp: uid=" + userId);
    }

    /**
     * initObject must come first because it reads the analysis type that init and active test;
     * before it, both tests are false and the calls do nothing. init gets no AnalysisInfo, so the
     * partners read their keys from config themselves.
     */
    private void initAnalysis(Context context) {
        AnalysisManager.newInstance().initObject(context);
        AnalysisManager.newInstance().init(context, null);
        AnalysisManager.newInstance().active(context);
    }


    /**
     * optString turns missing keys into empty strings. The event is reported with the user's id and
     * token. Each call replaces the earlier role info.
     */
    public void uploadUserData(String event, JSONObject json) {
        LogGameInfo logGameInfo = new LogGameInfo();
        LogUtil.d("" + json);
        logGameInfo.setRole_id(json.optString("roleID"));
        logGameInfo.setRole_level(json.optString("roleLevel"));
        logGameInfo.setRole_name(json.optString("roleName"));
        logGameInfo.setServer_id(json.optString("serverID"));
        logGameInfo.setServer_name(json.optString("serverName"));

        LogUtil.d("logGameInfo:" + logGameInfo.toString());
        // Goes through the singleton, which is this same instance.
        DlogSdk.getInstance().setRoleInfo(logGameInfo);
        // Only the event, user id and token are sent; the role fields stay in mRoleInfo. The id
        // and token are still null if login has not finished.
        OurAnalysisManager.uploadRoleInfo(mUserId, mAccessToken, event);
    }

    public void setRoleInfo(LogGameInfo logGameInfo) {
        this.mRoleInfo = logGameInfo;
    }

    /**
     * 透出的接口，供外部调用
     *
     * @param activity ，当前的activitiy
     * @param requestCode ，申请权限的标示码
     * @param permissions ，所申请的权限
     * @param grantResults ，返回的权限
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult");
        // Other request codes are ignored, and so is a matching code when no permission callback
        // is waiting.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            if (PermissionUtils.mPermissionCallback != null) {
                PermissionUtils.mPermissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Sets up the ad manager holder and crash reporting; init does neither, so a host has to call
     * both methods.
     */
    public void onApplicationCreate(Context context) {
        TTAdManagerHolder.init(context);
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
        LogUtil.d("onApplicationCreate");
    }

    /**
     * Map values must have exactly the cast types, e.g. Integer, not Long. A value of another type
     * or a missing number throws, which is caught and reported to the load listener's onError.
     */
    public void showRewardVideoAd(Context mContext, Map<String, Object> map, TTAdNative.RewardVideoAdListener rewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener, TTAppDownloadListener ttAppDownloadListener) {
        try {
            mChjManager.showRewardVideoAd(mContext, (String) map.get("reward_name"), (Integer) map.get("reward_amount"), (String) map.get("user_id"),
                    (Integer) map.get("orientation"), (String) map.get("codeId"), rewardVideoAdListener, rewardAdInteractionListener, ttAppDownloadListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Code -1 plus the exception's text marks a failure raised during this call; an
            // exception thrown later on another thread would not reach this catch.
            rewardVideoAdListener.onError(-1, String.valueOf(e));
        }
    }

    /**
     * Same pattern as showRewardVideoAd: the width, height and closeIntervalTime entries must be
     * Integer, contain a ViewGroup and codeId a String.
     */
    public void showBannerExpressAd(Activity mContext, Map<String, Object> map, TTAdNative.NativeExpressAdListener listener, TTNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener, TTAppDownloadListener ttAppDownloadListener) {
        try {
            mChjManager.showBannerExpressAd(mContext, (Integer) map.get("width"), (Integer) map.get("height"), (ViewGroup) map.get("contain"), (String) map.get("codeId"),
                    listener, expressAdInteractionListener, ttAppDownloadListener, (Integer) map.get("closeIntervalTime"));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(-1, String.valueOf(e));
        }
    }

    /**
     * The container comes from splashContainer; a wrong type under any key ends as onError(-1,
     * ...) on splashAdListener.
     */
    public void showSplashAd(Activity mContext, Map<String, Object> map, TTAdNative.SplashAdListener splashAdListener, TTSplashAd.AdInteractionListener adInteractionListener, TTAppDownloadListener ttAppDownloadListener) {
        try {
            mChjManager.showSplashAd(mContext, (ViewGroup) map.get("splashContainer"), (String) map.get("codeId"),
                    (Integer) map.get("width"), (Integer) map.get("height"), splashAdListener, adInteractionListener, ttAppDownloadListener);
        } catch (Exception e) {
            e.printStackTrace();
            splashAdListener.onError(-1, String.valueOf(e));
        }
    }

    /**
     * Reads nativeExpressContainer as the container and also takes a dislike callback; failures go
     * to the load listener.
     */
    public void showNativeExpressAd(Activity mContext, Map<String, Object> map, TTAdNative.NativeExpressAdListener listener, TTNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener, TTAdDislike.DislikeInteractionCallback dislikeInteractionCallback, TTAppDownloadListener ttAppDownloadListener) {
        try {
            mChjManager.showNativeExpressAd(mContext, (ViewGroup) map.get("nativeExpressContainer"), (String) map.get("codeId"), (Integer) map.get("adCount"),
                    (Integer) map.get("width"), (Integer) map.get("height"), listener, expressAdInteractionListener, dislikeInteractionCallback, ttAppDownloadListener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(-1, String.valueOf(e));
        }
    }

    /**
     * Needs only codeId and orientation; failures go to fullScreenVideoAdListener.
     */
    public void showFullScreenAd(Activity mContext, Map<String, Object> map, TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener, TTAppDownloadListener ttAppDownloadListener){
        try {
        mChjManager.showFullScreenAd(mContext, (String) map.get("codeId"), (Integer) map.get("orientation"),
                fullScreenVideoAdListener, fullScreenVideoAdInteractionListener, ttAppDownloadListener);
    } catch (Exception e) {
        e.printStackTrace();
        fullScreenVideoAdListener.onError(-1, String.valueOf(e));
    }
}

    /**
     * Unlike showNativeExpressAd, no container is read from the map.
     */
    public void showInteractionExpressAd(Activity mContext, Map<String, Object> map, TTAdNative.NativeExpressAdListener listener, TTNativeExpressAd.AdInteractionListener adInteractionListener, TTAppDownloadListener ttAppDownloadListener) {
        try {
            mChjManager.showInteractionExpressAd(mContext, (String) map.get("codeId"), (Integer) map.get("adCount"),
                    (Integer) map.get("width"), (Integer) map.get("height"), listener, adInteractionListener, ttAppDownloadListener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(-1, String.valueOf(e));
        }
    }

    public static DlogSdk getInstance() {
        return mInstance;
    }

    /**
     * Null before init, and taken from the DL_APPID config tag rather than from the caller.
     */
    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Null until uploadUserData or setRoleInfo has run.
     */
    public LogGameInfo getRoleInfo() {
        return mRoleInfo;
    }
}
