/*
 * Stand-in for the plug-in's user-centre bridge (com.evdelix.user_center.UserCenterCallbackInner inside the plug-in
 * file), reached by reflection from plugin_core's UserCenterCallback through the plug-in's DexClassLoader, whose
 * parent (the app's class loader) finds this class. Logout fires the plug-in's logout callback; the rest record the
 * call or answer from what the stand-in plug-in knows.
 */
package com.evdelix.user_center;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.evdelix.core.UnionSdkInner;
import com.evdelix.core.common.bean.UnionUserInfo;

import java.util.HashMap;

import org.json.JSONObject;

public final class UserCenterCallbackInner {
    private static final String TAG = "UserCenterCallbackInner";

    private UserCenterCallbackInner() {
    }

    public static void logout(Context context, String gamePlayerId) {
        Log.d(TAG, "logout " + gamePlayerId);
        UnionSdkInner.notifyLogout();
    }

    public static void backToLogin(Context context, String msg) {
        Log.d(TAG, "backToLogin " + msg);
        UnionSdkInner.notifyLogout();
    }

    public static void resetLoop(int intervalMillis) {
        Log.d(TAG, "resetLoop " + intervalMillis);
    }

    public static void jumpToBrowser(Context context, String url) {
        Log.d(TAG, "jumpToBrowser " + url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void invokeRealName(Context context) {
        Log.d(TAG, "invokeRealName");
    }

    public static void realNameCallback(Context context, int realNameStatus) {
        Log.d(TAG, "realNameCallback " + realNameStatus);
    }

    public static String getUnionUserInfo() {
        UnionUserInfo user = UnionSdkInner.userInfo;
        JSONObject json = new JSONObject();
        try {
            json.put("union_user_id", user == null ? "" : user.getUnion_user_id());
            json.put("access_token", user == null ? "" : user.getAccess_token());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static String getDebugInfo() {
        return "plugin=stand-in config=" + UnionSdkInner.sdkConfig;
    }

    public static HashMap getDeviceInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os_ver", Build.VERSION.RELEASE);
        return info;
    }
}
