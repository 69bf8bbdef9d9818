/*
 * Stand-in for the maker's sign-in and billing plug-in (com.evdelix.core.UnionSdkInner inside the plug-in file),
 * which can't be had. It sits on the host class path on purpose: PluginManager's DexClassLoader has the app's class
 * loader as parent, so Class.forName("com.evdelix.core.UnionSdkInner", true, dexLoader) finds it here.
 * Sign-in hands back a local account computed from the device; pay answers unpaid (only a test may replace `billing`);
 * logout fires the callback given to setLogoutCallBack; exit asks continue / quit; the rest record the call.
 */
package com.evdelix.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_core.test.ServiceInfo;

import java.util.Arrays;

import org.json.JSONObject;

public final class UnionSdkInner {
    private static final String TAG = "UnionSdkInner";

    /** The billing answer for a purchase. */
    public interface Billing {
        void pay(PayInfo payInfo, UnionCallBack callBack);
    }

    /** Billing answers unpaid; only code among the tests may put another answer in {@link #billing}. */
    public static final Billing UNPAID = new Billing() {
        @Override
        public void pay(PayInfo payInfo, UnionCallBack callBack) {
            callBack.onFailure("未支付");
        }
    };

    public static volatile Billing billing = UNPAID;

    public static ISdkProtocol sdkProtocol;
    public static JSONObject sdkConfig;
    public static UnionUserInfo userInfo;
    private static UnionCallBack logoutCallBack;

    private UnionSdkInner() {
    }

    private static void record(String call) {
        Log.d(TAG, call);
    }

    public static void registerSdkProtocol(ISdkProtocol protocol) {
        sdkProtocol = protocol;
        record("registerSdkProtocol " + (protocol == null ? null : protocol.getClass().getName()));
    }

    public static void setLogoutCallBack(UnionCallBack callBack) {
        logoutCallBack = callBack;
        record("setLogoutCallBack");
    }

    public static void setSdkConfig(JSONObject config) {
        sdkConfig = config;
        record("setSdkConfig " + config);
    }

    public static void init(Context context, String channel, UnionCallBack callBack) {
        record("init channel=" + channel);
        callBack.onSuccess(null);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        record("onCreate " + activity.getClass().getSimpleName());
    }

    /** A local account: its id is derived from the device's ANDROID_ID; new on the first login on the device. */
    public static void login(Context context, UnionCallBack callBack) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = ServiceInfo.md5((androidId == null ? "" : androidId) + "|" + context.getPackageName());
        String userId = String.valueOf(Long.parseLong(seed.substring(0, 12), 16));
        SharedPreferences sp = context.getSharedPreferences("union_sdk_inner", Context.MODE_PRIVATE);
        int logins = sp.getInt(userId, 0) + 1;
        sp.edit().putInt(userId, logins).apply();
        LoginResponse response = new LoginResponse();
        response.setUnionUserId(userId);
        response.setUnionUserAccount("guest_" + seed.substring(0, 8));
        response.setUserShowName("游客" + seed.substring(0, 4));
        response.setAuthorizeCode(ServiceInfo.md5(userId + "|" + logins));
        response.setAutoLoginToken(ServiceInfo.md5(seed + "|token"));
        response.setNewUser(logins == 1);
        record("login uid=" + userId + " new=" + response.isNewUser());
        callBack.onSuccess(response);
    }

    public static void showFloatWindow() {
        record("showFloatWindow");
    }

    public static void setPackageName(String packageName) {
        record("setPackageName " + packageName);
    }

    public static void logout(Context context, UnionCallBack callBack) {
        record("logout");
        notifyLogout();
    }

    public static void pay(Context context, PayInfo payInfo, UnionCallBack callBack) {
        record("pay " + payInfo.getOut_trade_no() + " " + payInfo.getTotal_charge());
        billing.pay(payInfo, callBack);
    }

    public static void onLoginRsp(Context context, UnionUserInfo unionUserInfo) {
        userInfo = unionUserInfo;
        record("onLoginRsp " + unionUserInfo.getUnion_user_id());
    }

    public static void uploadUserData(Activity activity, JSONObject data) {
        record("uploadUserData " + data);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void exit(Context context, final ExitCallBack exitCallBack) {
        record("exit");
        new AlertDialog.Builder(context)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallBack.onExitGame();
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallBack.onContinueGame();
                    }
                })
                .show();
    }

    public static void onResume(Activity activity) {
        record("onResume");
    }

    public static void onStart(Activity activity) {
        record("onStart");
    }

    public static void onStop(Activity activity) {
        record("onStop");
    }

    public static void onPause(Activity activity) {
        record("onPause");
    }

    public static void onDestroy(Activity activity) {
        record("onDestroy");
    }

    public static void onRestart(Activity activity) {
        record("onRestart");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    /** Fires the logout callback, as a logout from the user centre does. */
    public static void notifyLogout() {
        userInfo = null;
        if (logoutCallBack != null) {
            logoutCallBack.onSuccess(null);
        }
    }
}
