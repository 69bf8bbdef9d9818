/*
 * Reports GDT conversion events and relays numbered control commands to the GDT SDK. init reads
 * two keys and two boolean switches from configuration. Depending on the multiple-callback switch,
 * it initializes the SDK at once or only if upgrade has already received PROTOCOL_FLAG.
 * payComplete logs a purchase. When the cart switch is on, it also logs ADD_TO_CART once per
 * account found in a per-day account list kept in preferences under RIGISTER_DATE. upgrade treats
 * its level argument as a command code.
 */
package com.evdelix.plugin_core.common.analysis;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.dynamicload.DLProxyActivity;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.plugin_core.utils.XmlUtils;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.g_2;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class GdtHostPartners implements IHostAnalysisPartners {
    private static final String APP_SECRET_KEY = "APP_SECRET_KEY";
    private static final String USER_ACTION_SET_ID = "USER_ACTION_SET_ID";

    private static final String TAG = GdtHostPartners.class.getName();
    /**
     * Set only by init; addToCart reads and writes preferences through it, and saveRegisterAccount
     * does nothing while it is null.
     */
    private Context mContext;

    private static final String GDT_PERCENT_EVENT_SWITCH = "GDT_PERCENT_EVENT_SWITCH";
    private static final String GDT_SPECIAL_SWITCH = "GDT_SPECIAL_SWITCH";
    /**
     * When true, purchases carry no outer_action_id and trigger the cart report instead.
     */
    private boolean gdtSpecialSwitch = false;//defalt false
    private boolean gdtMultipleCallback = false;
    /**
     * Set by upgrade(PROTOCOL_FLAG) and read only in init, so it matters only if that command
     * arrives before init runs while the multiple-callback switch is on.
     */
    private boolean toInitGdtSdk = false;
    private static final String PAY_REPORT_FLAG = "pay_report_flag";
    /**
     * Preference key holding the account list: account names joined by "=", with the save day
     * appended last.
     */
    private static final String rigisterDate = "RIGISTER_DATE";

    private static final int PROTOCOL_FLAG = -17040448;
    private static final int PROTOCOL_SET_START_ACTIVITY_ACOUNT = -17040455;
    private static final int PROTOCOL_SET_STOP_ACTIVITY_ACOUNT = -17040456;
    private static final int PROTOCOL_CALL_GAME_ACTIVITY_ONRESUME = -17040449;
    private static final int PROTOCOL_CALL_GAME_ACTIVITY_ONPAUSE = -17040450;
    private static final int PROTOCOL_CALL_SDK_ACTIVITY_ONRESUME = -17040451;
    private static final int PROTOCOL_CALL_SDK_ACTIVITY_ONPAUSE = -17040452;
    private static final int PROTOCOL_CALL_ONFORKGROUND = -17040454;
    private static final int PROTOCOL_CALL_ONBACKGROUND = -17040453;

    @Override
    public void init(Context context) {
        this.mContext = context;
        String secretKey_gdt = XmlUtils.getXmlTagWithKey(context, APP_SECRET_KEY);
        String userActionSetId = XmlUtils.getXmlTagWithKey(context, USER_ACTION_SET_ID);

        gdtSpecialSwitch = XmlUtils.getBooleanMetaData(context, GDT_SPECIAL_SWITCH);//宿主读取当购物车标识.

        gdtMultipleCallback = XmlUtils.getBooleanMetaData(context, GDT_PERCENT_EVENT_SWITCH);
        // With the multiple-callback switch on, init skips SDK setup unless PROTOCOL_FLAG was seen
        // earlier; with it off, setup always happens here.
        if (gdtMultipleCallback) {
            LogUtil.d(TAG + " gdt multiple callback init");
            if (toInitGdtSdk) {
                hostInitGdtSdk(context, userActionSetId, secretKey_gdt);
            }
        } else {
            hostInitGdtSdk(context, userActionSetId, secretKey_gdt);
        }

    }

    private void hostInitGdtSdk(Context context, String userActionSetId, String secretKey_gdt) {
        GDTAction.init(context, userActionSetId, secretKey_gdt);
        LogUtil.d(TAG + " gdt Proxy init  购物车上报 = " + gdtSpecialSwitch + " gdtMultipleCallback:" + gdtMultipleCallback);
        LogUtil.d(TAG + " gdt Proxy init");
    }

    @Override
    public void active(Context context, boolean... isRolesChanged) {
        // Logged on every call; the varargs flag is not consulted.
        GDTAction.logAction("START_APP");
        LogUtil.d(TAG + " host active");
    }

    @Override
    public void register(String... args) {
        LogUtil.d(TAG + " gdt Proxy register");
        GDTAction.logAction("REGISTER");
    }

    @Override
    public void login(String... args) {

    }

    @Override
    public void payComplete(PayInfo payInfo, UnionUserInfo unionUserInfo) {
        // A null payInfo reports nothing, not even the cart action.
        if (payInfo != null) {
            try {
                JSONObject jsonTemp = new JSONObject();
                jsonTemp.put("value", payInfo.getTotal_charge());
                jsonTemp.put("name", payInfo.getProduct_name());
                // The union user id becomes outer_action_id only in the non-cart mode; in cart
                // mode the purchase is logged without it.
                if (unionUserInfo != null && !gdtSpecialSwitch) {
                    jsonTemp.put("outer_action_id", unionUserInfo.getUnion_user_id());
                    LogUtil.d("gdt pay 去重");
                }
                GDTAction.logAction("PURCHASE", jsonTemp);
                LogUtil.d("gdt proxy payComplete");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is outside the try, so an exception from addToCart reaches the caller. Without
            // user info there is no account to add to the cart.
            if (gdtSpecialSwitch && unionUserInfo != null) {//购物车上报
                addToCart(unionUserInfo);
            }
        }
    }

    @Override
    public void createRole() {

    }

    @Override
    public void upgrade(int level) {
        // Each code acts only while g_2.mInstance is non-null and is skipped otherwise; codes that
        // match no case are ignored.
        switch (level) {
            case PROTOCOL_SET_START_ACTIVITY_ACOUNT:
                if (g_2.mInstance!= null) {
                    g_2.mInstance.setA(1);

                }
                break;
            case PROTOCOL_SET_STOP_ACTIVITY_ACOUNT:
                if (g_2.mInstance!= null) {
                    g_2.mInstance.setB(1);

                }
                break;
            case PROTOCOL_CALL_GAME_ACTIVITY_ONRESUME:
                if (g_2.mInstance!= null) {
                    // Throws ClassCastException if EvdelixSdkApi.getContext() is not an Activity.
                    g_2.mInstance.onResumeAndPause((Activity) EvdelixSdkApi.getContext(),"RESUME");

                }
                break;
            case PROTOCOL_CALL_GAME_ACTIVITY_ONPAUSE:
                if (g_2.mInstance!= null) {
                    g_2.mInstance.onResumeAndPause((Activity) EvdelixSdkApi.getContext(),"PAUSE");

                }
                break;
            case PROTOCOL_CALL_SDK_ACTIVITY_ONRESUME:
                if (g_2.mInstance!= null) {
                    // A newly constructed DLProxyActivity is handed over on each call, not an
                    // activity started by the system.
                    DLProxyActivity dlProxyActivity = new DLProxyActivity();
                    g_2.mInstance.onResumeAndPause(dlProxyActivity,"RESUME");

                }
                break;
            case PROTOCOL_CALL_SDK_ACTIVITY_ONPAUSE:
                if (g_2.mInstance!= null) {
                    DLProxyActivity proxyActivity = new DLProxyActivity();
                    g_2.mInstance.onResumeAndPause(proxyActivity,"PAUSE");

                }
                break;
            case PROTOCOL_CALL_ONFORKGROUND:
                if (g_2.mInstance!= null) {
                    g_2.mInstance.foreground();

                }
                break;
            case PROTOCOL_CALL_ONBACKGROUND:
                if (g_2.mInstance!= null) {
                    g_2.mInstance.background();

                }
                break;
            case PROTOCOL_FLAG:
                // Only sets the flag; the SDK is initialized later by init, not here.
                toInitGdtSdk = true;
                break;
        }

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

    }

    private void addToCart(UnionUserInfo unionUserInfo) {
        // getLastRegisterAccounts discards accounts saved on a previous day, so the set only holds
        // entries saved today in GMT+8.
        Set<String> rigisterAccoutns = getLastRegisterAccounts(mContext);
        if (rigisterAccoutns.size() == 0) {
            LogUtil.d("gdt上报购物数量 = " + rigisterAccoutns.size());
            return;
        }
        String useraccount = unionUserInfo.getUnion_user_account();
        // Each account triggers ADD_TO_CART at most once: it is removed and the smaller list is
        // written back, which also stamps it with the current day.
        if (rigisterAccoutns.contains(useraccount)) {
            GDTAction.logAction("ADD_TO_CART");
            LogUtil.d("gdt上报购物车");
            rigisterAccoutns.remove(useraccount);
            saveRegisterAccount(mContext, rigisterAccoutns);
        }

    }

    /** 保存注册时间 */
    private void saveRegisterAccount(Context mContext, Set<String> rigisterAccoutns) {
        if (mContext == null) {
            return;
        }
        // An empty set clears the key instead of storing a bare day, so the next read returns an
        // empty set at once.
        if (rigisterAccoutns.size() == 0) {
            PreferenceUtil.putString(mContext, rigisterDate, "");
            return;
        }
        // Example: accounts a and b produce "a=b=" followed by today's yyyy-mm-dd string; HashSet
        // iteration order decides which account comes first.
        StringBuilder newRegisterAccounts = new StringBuilder();
        for (String oneAccount : rigisterAccoutns) {
            newRegisterAccounts.append(oneAccount + "=");
        }
        newRegisterAccounts.append(nowDay());
        LogUtil.d("gdt上报购物车本次保存 = " + newRegisterAccounts.toString());
        PreferenceUtil.putString(mContext, rigisterDate, newRegisterAccounts.toString());
    }

    /** 获得注册时间 */
    private Set<String> getLastRegisterAccounts(Context context) {
        // Reads the list written by saveRegisterAccount; everything after the last "=" is taken as
        // the save day.
        String oldRegisterStr = PreferenceUtil.getString(context, rigisterDate);
        Set<String> rigisterAccoutns = new HashSet<String>();
        if (TextUtils.isEmpty(oldRegisterStr)) {
            return rigisterAccoutns;
        }
        String lastTiemStr = "";
        if (!TextUtils.isEmpty(oldRegisterStr)) {
            lastTiemStr = oldRegisterStr.substring(oldRegisterStr.lastIndexOf("=") + 1);
        }
        LogUtil.d("gdt注册旧串 = " + oldRegisterStr + "上次保存的时间 = " + lastTiemStr);
        if (!TextUtils.isEmpty(oldRegisterStr) && nowDay().equals(lastTiemStr)) {
            //取前面的用户名.
            String[] accounts = oldRegisterStr.split("=");
            // Splitting "a=b=day" gives three parts; the loop stops before the last one, so only a
            // and b are added.
            for (int i = 0; i < accounts.length - 1; i++) {
                rigisterAccoutns.add(accounts[i]);
            }
        } else {
            // A day that does not match today clears the stored list, and an empty set is
            // returned.
            PreferenceUtil.putString(context, rigisterDate, "");
        }
        return rigisterAccoutns;
    }

    private String nowDay() {
        // Days are computed in GMT+8 whatever the device time zone, giving yyyy-mm-dd strings for
        // the day comparison in getLastRegisterAccounts.
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        //时间格式化
        String timeFormat = "%Y-%m-%d";
        return t.format(timeFormat);
    }

}
