/*
 * Sets up AppLog and reports logins and purchases through GameReportHelper. init builds an
 * InitConfig from the toutiao_aid config tag and the app channel. register and active are empty,
 * and pause and resume only log. AnalysisManager calls it only when the analysis type is jrtt.
 */
package com.dravevik.loggsdk.analysis;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.dravevik.loggsdk.logic.PayInfo;
import com.dravevik.loggsdk.utils.ChannelUtils;
import com.dravevik.loggsdk.utils.DeviceInfo;
import com.dravevik.loggsdk.utils.LogUtil;
import com.dravevik.loggsdk.utils.XmlTools;

public class JrttPartners implements IAnalysisPartners {

    @Override
    public void init(Context context, AnalysisInfo analysisInfo) {
        // appName is used only in the log line below.
        String appName = DeviceInfo.getInstance().getAppName(context);
        String channel = ChannelUtils.getChannal(context);
        String aidStr = XmlTools.getXmlTagWithKey(context, "toutiao_aid");
        // fails early if the configured aid is not a number
        Integer.parseInt(aidStr);
        LogUtil.d("头条初始化：appName = " + appName + " channel ="+channel+ " aidStr = " +aidStr);
        // If parseInt threw above, AnalysisManager.init catches it and AppLog is never set up; the
        // aid is passed on as the string, not the parsed number.
        final InitConfig config = new InitConfig(aidStr, channel);
        config.setUriConfig(0);//0 国内
        // Turns on AppLog's own logging whatever isInner was set to in DlogSdk.
        AppLog.setEnableLog(true);

        config.setEnablePlay(true);

        AppLog.init(context, config);

    }

    @Override
    public void active(Context context) {

    }

    @Override
    public void register(String... args) {

    }

    @Override
    public void login(String... args) {
        // Expects at least one arg, the user id passed by DlogSdk.onLoginRespInner;
        // AnalysisManager.login does not catch an index error here.
        GameReportHelper.onEventLogin(args[0], true);
        LogUtil.d("今日头条登录" + args[0]);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("今日头条onPause");
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d("今日头条onResume");
    }

    @Override
    public void payComplete(PayInfo payInfo) {
        // A null payInfo reports nothing.
        if(payInfo == null){
            return;
        }
        // product_name fills both of the first two fields, the currency is fixed to ¥, and
        // total_charge is divided by 100, so a charge of 600 is reported as 6.
        GameReportHelper.onEventPurchase(payInfo.product_name,
                payInfo.product_name, payInfo.product_id,
                payInfo.product_amount, payInfo.pay_type, "¥", true,
                (payInfo.total_charge)/100);
        LogUtil.d("今日头条payComplete");
    }

    @Override
    public void onApplicationCreate(Context context) {

    }

}
