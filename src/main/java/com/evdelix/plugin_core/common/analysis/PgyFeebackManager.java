/*
 * Wraps the Pgyer crash and feedback SDKs for the game as a lazily created singleton. register
 * stores the context and registers crash reporting. If the saved shake switch allows, it also
 * registers shake-to-open feedback with no uid. feebackByActivity builds the feedback screen with
 * app, channel and SDK details and saves the switch. feebackSwitch rebuilds it with the context
 * and uid from earlier calls, so register must come first.
 */
package com.evdelix.plugin_core.common.analysis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evdelix.plugin_core.common.SdkUtils;
import com.evdelix.plugin_core.utils.ChannelUtils;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.plugin_core.utils.XmlUtils;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyerFeedbackManager;

public class PgyFeebackManager {
    public static final String SHAKE_SWITCH_KEY = "shake_switch";
    PgyerFeedbackManager.PgyerFeedbackBuilder builder;
    Context mContext;
    PgyerFeedbackManager manager;
    /**
     * Last uid passed to feebackByActivity; feebackSwitch reuses it.
     */
    String uid = "";


    private PgyFeebackManager() {
    }

    public void register(Context context) {
        this.mContext = context;
        PgyCrashManager.register();
        //注册反馈功能
        feebackByActivity(context, "");
    }

    public void feebackByDialog() {
        new PgyerFeedbackManager.PgyerFeedbackBuilder().builder().register();

    }

    public void feebackByActivity(Context context, String uid) {
        // The switch defaults to on; when the saved value is off, this overload does nothing,
        // leaving uid and builder untouched.
        boolean isOpen = PreferenceUtil.getBoolean(context, SHAKE_SWITCH_KEY, true);
        if (isOpen) {
            feebackByActivity(context, isOpen, uid);
        }
    }

    public void feebackByActivity(Context context, boolean isOpen, String uid) {
        this.uid = uid;
        String now_sdk_version = XmlUtils.getXmlTagWithKey(context, "sdk_version");

        builder = new PgyerFeedbackManager.PgyerFeedbackBuilder()
                .setShakeInvoke(true)       //设置摇一摇打开反馈(shakingThreshold才起作用)
                .setBarImmersive(true)      //沉浸状态栏(5.0以上才支持)
                .setDisplayType(PgyerFeedbackManager.TYPE.ACTIVITY_TYPE)//设置弹出类型
                .setMoreParam("sdk版本号", now_sdk_version) //设置更多的自定义参数
                .setMoreParam("游戏名称", getAppName(context))
                .setMoreParam("游戏包名", getPackageName(context))
                .setMoreParam("游戏版本号", getVersionCode(context) + "")
                .setMoreParam("网盟标识", ChannelUtils.getChannal(context))
                .setMoreParam("映射app_id", SdkUtils.getAppId(context));
        // An empty or null uid adds no uid parameter.
        if (!TextUtils.isEmpty(uid)) {
            builder.setMoreParam("用户uid", uid);
        }
        // A closed switch still registers feedback, only with threshold 95000 instead of 1000.
        if (isOpen) {
            builder.setShakingThreshold(1000);
        } else {
            builder.setShakingThreshold(95000);
        }
        builder.builder().register();

        // Persisted so later feebackByActivity(Context, String) calls honour it.
        PreferenceUtil.putBoolean(context, SHAKE_SWITCH_KEY, isOpen);
    }

    public void feebackSwitch(boolean isOppen) {
        // mContext is null until register runs.
        feebackByActivity(mContext, isOppen, uid);
    }

    private synchronized String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the label is not a resource; getString then throws, and the catch
            // returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private synchronized int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 signals failure; the caller appends it as text.
        return 0;
    }

    private synchronized String getPackageName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The nested holder class is initialized, and the instance created, on the first call; the JVM
     * runs that initialization once.
     */
    public static PgyFeebackManager getInstance() {
        return SingletonClassInstance.instance;
    }

    private static class SingletonClassInstance {
        private static final PgyFeebackManager instance = new PgyFeebackManager();
    }

}
