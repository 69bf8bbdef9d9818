/*
 * Reports app start, registration and a first purchase through GDTAction, which init sets up from
 * the USER_ACTION_SET_ID and APP_SECRET_KEY config tags. init also keeps the context that
 * payComplete needs for its preference flag, so it has to run before a purchase is reported. The
 * AnalysisInfo argument, login, pause and resume go unused.
 */
package com.dravevik.loggsdk.analysis;

import android.app.Activity;
import android.content.Context;

import com.dravevik.loggsdk.logic.PayInfo;
import com.dravevik.loggsdk.utils.LogUtil;
import com.dravevik.loggsdk.utils.PreferenceUtil;
import com.dravevik.loggsdk.utils.XmlTools;
import com.qq.gdt.action.GDTAction;

public class GdtPartners implements IAnalysisPartners {
    private static final String TAG = GdtPartners.class.getName();
    private final String gdt_pay_report = "GDT_PAY_REPORT";
    private static final String USER_ACTION_SET_ID = "USER_ACTION_SET_ID";
    private static final String APP_SECRET_KEY = "APP_SECRET_KEY";
    private Context mContext = null;

    @Override
    public void init(Context context, AnalysisInfo analysisInfo) {
        String appSecretKey = XmlTools.getXmlTagWithKey(context,APP_SECRET_KEY);
        String userActionSetId = XmlTools.getXmlTagWithKey(context,USER_ACTION_SET_ID);
        // The analysisInfo argument is ignored; both values always come from config.
        GDTAction.init(context,userActionSetId , appSecretKey);
        mContext = context;
        LogUtil.d(TAG+" init");
    }

    @Override
    public void active(Context context) {
    }

    @Override
    public void register(String... args) {
        // active is empty, so START_APP is logged only when register is called, together with
        // REGISTER.
        GDTAction.logAction("START_APP");
        LogUtil.d(TAG+" 广点通 active ");

        LogUtil.d(TAG + " 广点通 register。。。。。");
        GDTAction.logAction("REGISTER");
    }

    @Override
    public void login(String... args) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void payComplete(PayInfo payInfo) {
        LogUtil.d(TAG+" payComplete");
        // The flag is stored in preferences and survives restarts, so PURCHASE is logged once at
        // most, however many payments follow.
        boolean isGdtPayReported = PreferenceUtil.getBoolean(mContext, gdt_pay_report);

        if (!isGdtPayReported) {
            GDTAction.logAction("PURCHASE");
            PreferenceUtil.putBoolean(mContext, gdt_pay_report, true);
        }
    }

    @Override
    public void onApplicationCreate(Context context) {

    }

}
