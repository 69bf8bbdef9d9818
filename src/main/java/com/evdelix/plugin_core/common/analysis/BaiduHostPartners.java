/*
 * Reports Baidu conversion events for the host. init configures the SDK from two XML-configured
 * values. register and payComplete log REGISTER and PURCHASE actions, and permission results are
 * forwarded to the SDK; the other callbacks do nothing. init must run before any action is logged.
 */
package com.evdelix.plugin_core.common.analysis;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.action.BaiduAction;
import com.bun.miitmdid.core.JLibrary;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.XmlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduHostPartners implements IHostAnalysisPartners {
    /// 用户行为ID
    private final String BAIDU_USER_ACTION_SET_ID = "baidu_user_action_set_id";
    /// 上报密钥
    private final String BAIDU_APP_SECRET_KEY = "baidu_app_secret_key";
    
    /**
     * Walks a freshly captured stack trace and returns true only if some frame is
     * Instrumentation.callApplicationOnCreate, that is when called during Application.onCreate.
     * Each call allocates a Throwable.
     */
    public static boolean isRunOnApplicationCreate(){
        Throwable t = new Throwable();
        StackTraceElement[] stack = t.getStackTrace();
        for (StackTraceElement it:stack	) {
            if("android.app.Instrumentation".equals(it.getClassName()) && "callApplicationOnCreate".equals(it.getMethodName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void init(Context context) {
        LogUtil.e("isRunOnApplicationCreate:" + isRunOnApplicationCreate());
        JLibrary.InitEntry(context);

        // Long.parseLong throws NumberFormatException when the tag is missing or not numeric,
        // which aborts init before the interval, privacy status and log flag are set.
        BaiduAction.init(context, Long.parseLong(XmlUtils.getXmlTagWithKey(context, BAIDU_USER_ACTION_SET_ID)), XmlUtils.getXmlTagWithKey(context, BAIDU_APP_SECRET_KEY));
        BaiduAction.setActivateInterval(context, 7);   // 设置用户激活上报（活跃用户）重复上报最小时间间隔（单位天）

        //在合规情况下上报数据
        BaiduAction.setPrivacyStatus(1);
        BaiduAction.setPrintLog(true);
    }

    @Override
    public void active(Context context, boolean... isRolesChanged) {

    }

    @Override
    public void register(String... args) {
        LogUtil.d("百度 Proxy register");
        BaiduAction.logAction("REGISTER");
    }

    @Override
    public void login(String... args) {

    }

    @Override
    public void payComplete(PayInfo payInfo, UnionUserInfo unionUserInfo) {
        // Only JSONException is caught, so a null payInfo throws NullPointerException to the
        // caller.
        try {
            JSONObject jsonTemp = new JSONObject();
            jsonTemp.put("purchase_money", payInfo.getTotal_charge() );
            BaiduAction.logAction("PURCHASE", jsonTemp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createRole() {

    }

    @Override
    public void upgrade(int level) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BaiduAction.onRequestPermissionsResult(requestCode, permissions,grantResults);
    }
}
