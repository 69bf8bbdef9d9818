/*
 * Forwards the host's analytics callbacks to the Gism SDK. init reads an app id and an app name
 * from XML config keys and builds a GismConfig that also carries the channel. App launch,
 * registration, payment, role creation, level-up and exit each send one Gism call. login,
 * onResume, onPause and onRequestPermissionsResult do nothing.
 */
package com.evdelix.plugin_core.common.analysis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_core.utils.ChannelUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.XmlUtils;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

public class UcHostPartners implements IHostAnalysisPartners {
    private final String UC_APPID = "uc_appid";
    private final String APPNAME = "analysis_appname";

    @Override
    public void init(Context context) {
        String uc_appid = XmlUtils.getXmlTagWithKey(context, UC_APPID);
        String uc_appname = XmlUtils.getXmlTagWithKey(context, APPNAME);
        // The context is cast to Application, so passing an Activity or any other kind of Context
        // throws ClassCastException here.
        GismSDK.init(GismConfig.newBuilder((Application) context)
                .appID(uc_appid)
                .appName(uc_appname)
                .appChannel(ChannelUtils.getChannal(context))//获取渠道
                .build());
        LogUtil.d("uc Proxy 初始化init uc_appid = " + uc_appid + " uc_name = " + uc_appname);
    }

    @Override
    public void active(Context context, boolean... isRolesChanged) {
        // Each call to active reports one app launch, whatever is passed in isRolesChanged.
        GismSDK.onLaunchApp();
        LogUtil.d("uc Proxy active ");

    }

    @Override
    public void login(String... args) {
    }

    @Override
    public void register(String... args) {
        String type = "fast_register";
        // With no arguments or a null first argument, the type stays "fast_register". For example,
        // register("phone") reports the type "phone".
        if (args.length > 0 && args[0] != null) {
            type = args[0];
        }
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent()//注册成功
                .isRegisterSuccess(true)
                .registerType(type)
                .build());

        LogUtil.d("uc Proxy register");
    }

    @Override
    public void payComplete(PayInfo payInfo, UnionUserInfo info) {

        // A null payInfo sends no event, and nothing is logged.
        if (payInfo != null) {
            // The amount sent is getTotal_charge() divided by 100, so a charge of 600 is reported
            // as 6. The product name becomes the content name.
            GismSDK.onEvent(GismEventBuilder.onPayEvent()//支付成功
                    .isPaySuccess(true)
                    .payAmount(payInfo.getTotal_charge() / 100)
                    .contentName(payInfo.getProduct_name())
                    .build());
            LogUtil.d("uc Proxy payComplete");

        }

    }

    @Override
    public void createRole() {

        GismSDK.onEvent(GismEventBuilder.onRoleEVent()//创建角色
                .build());
        LogUtil.d("uc Proxy createRole");

    }

    @Override
    public void upgrade(int currentLevel) {
        // The level is passed to Gism unchanged.
        GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()//升级
                .level(currentLevel)
                .build());
        LogUtil.d("uc Proxy upgrade");

    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onExit() {
        LogUtil.d("uc Proxy onExit");
        // The exit is logged before GismSDK.onExitApp is called.
        GismSDK.onExitApp();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
