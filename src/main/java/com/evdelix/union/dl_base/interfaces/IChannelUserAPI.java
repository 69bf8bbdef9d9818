/*
 * Contract a channel implementation fills for setup, login state and the Activity lifecycle; most
 * calls take the Activity they act on, and many of them answer through IDispatcherCb.
 */
package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;

import org.json.JSONObject;

/**
 * 渠道账号与生命周期接口，也含各渠道共用的入口（initCfg、init、exit、onApplicationEvent）。
 */
public interface IChannelUserAPI {

    void initCfg();

    void init(Activity activity, boolean debug, IDispatcherCb cb);

    void exit(Activity activity, IDispatcherCb cb);

    /**
     * eventType 2 = Application 创建，args[0] 为 Application。
     */
    void onApplicationEvent(int eventType, Object... args);

    /**
     * The two login forms differ only by a loginPlatform string; both take a listener for later
     * account actions such as logout.
     */
    void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener);

    void login(Activity activity, String loginPlatform, IDispatcherCb cb, IAccountActionListener listener);

    void loginGuest(Activity activity, IDispatcherCb cb, IAccountActionListener listener);

    /**
     * registGuest and switchAccount report through a boolean as well as through the callback.
     */
    boolean registGuest(Activity activity, String tips, IDispatcherCb cb);

    void logout(Activity activity, IDispatcherCb cb);

    boolean isSupportSwitchAccount();

    boolean switchAccount(Activity activity, IDispatcherCb cb);

    boolean onLoginRsp(String loginRsp);

    String getUid();

    String getToken();

    boolean isLogined();

    String getZeusUserId();

    DLUserInfo getUserInfo();

    String getGameChannelId();

    /**
     * Returns a String, not a boolean.
     */
    String hasUserCenter();

    void openUserCenter(Activity activity, IDispatcherCb cb);

    void uploadUserData(Activity activity, JSONObject data);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    /**
     * Of the lifecycle calls, only onResume and onWindowFocusChanged take a callback.
     */
    void onResume(Activity activity, IDispatcherCb cb);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb);

    /**
     * Results forwarded here can be passed on to PermissionTools.onRequestPermissionsResult, which
     * takes the matching parameters.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration configuration);

    void onSaveInstanceState(Activity activity, Bundle outState);
}
