/*
 * Wraps Umeng analytics behind IUmengProtocol as a lazily created singleton. init stores the
 * context and reads the app key from XML config. It builds the channel from the SDK version in the
 * config JSON. Umeng is initialised only when the key is non-empty, and that result is kept in a
 * flag that onEvent checks. Resume, pause, page and session calls go straight to MobclickAgent
 * without checking the flag. onEvent and reportFailureError use the context stored by init, not
 * one passed in later.
 */
package com.evdelix.plugin_core.common.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.plugin_common_classes.protocol.IUmengProtocol;
import com.evdelix.plugin_core.test.NetworkUtils;
import com.evdelix.plugin_core.test.TimeUtils;
import com.evdelix.plugin_core.utils.ConfigUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.XmlUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.Map;

import org.json.JSONObject;

public class UmengProxyImpl implements IUmengProtocol {
    private static UmengProxyImpl mInstance = null;
    private final String UMENG_APPKEY = "umeng_appkey";
    private final String SDK_VERSION = "sdk_version";
    public static final String DOWNLOAD_SUCCESS = "download_success";
    public static final String INSTALL_SUCCESS = "install_success";
    private String umengAppkey;
    private String umengChannel;
    private Context mContext;
    /**
     * This is true only after init found a non-empty app key. Before init, or when the key is
     * empty, it stays false.
     */
    private boolean umengOpen;

    private UmengProxyImpl() {
    }

    /**
     * The method is synchronized, so two threads making the first call at the same time still
     * share one instance.
     */
    public static synchronized UmengProxyImpl newInstance() {
        if (mInstance == null) {
            mInstance = new UmengProxyImpl();
        }
        return mInstance;
    }

    @Override
    public void init(Context context) {
        mContext = context;
        umengAppkey = XmlUtils.getXmlTagWithKey(context, UMENG_APPKEY);
        // The channel is "dsdk_" followed by the configured version. Version "2.1" gives
        // "dsdk_2.1", and a missing version gives just "dsdk_".
        umengChannel = "dsdk_" + getPluginVersion(context);
        umengOpen = !TextUtils.isEmpty(umengAppkey);
        if (umengOpen) {
            UMConfigure.init(context, umengAppkey, umengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
            LogUtil.d("youmeng proxy 初始化init");
            // AUTO page mode lets Umeng track Activity pages by itself, alongside the manual
            // onPageStart and onPageEnd calls.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

            String[] info = getTestDeviceInfo(context);
            LogUtil.d("youmeng device id =" + info[0] + " mac = " + info[1] + " umengChannel = " + umengChannel);
        }
    }

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
        LogUtil.d("youmeng proxy onResume");
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
        LogUtil.d("youmeng proxy onPause");
    }

    @Override
    public void onEvent(Context context, String event_id, Map<String, String> maps) {
        if (umengOpen) {
            // Only the event id is reported. The map argument is ignored, and the context stored
            // at init is used instead of the one passed in.
            MobclickAgent.onEvent(mContext, event_id);
            LogUtil.d("youmeng proxy event_id " + event_id);
        }
    }

    @Override
    public void onPageStart(String tag) {
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPageEnd(String tag) {
        MobclickAgent.onPageEnd(tag);
    }

    public void reportFailureError(String url, int code, String error) {
        // The report has one field per line, each ending in \r\n, in this order: url, error
        // message, error code, network type and time.
        StringBuilder errorData = new StringBuilder();
        errorData.append("url:" + url + "\r\n");
        errorData.append("error_msg:" + error + "\r\n");
        errorData.append("error_code:" + code + "\r\n");
        String networkType = NetworkUtils.getCurrentNetworkType(mContext);
        errorData.append("new_type:" + networkType + "\r\n");
        String nowTime = TimeUtils.getDateAndTime();
        errorData.append("error_time:" + nowTime + "\r\n");
        MobclickAgent.reportError(mContext, errorData.toString());
        LogUtil.d("youmeng proxy reportError: errorData=" + errorData.toString());
    }

    @Override
    public void setSessionContinueMillis(long interval) {
        MobclickAgent.setSessionContinueMillis(interval);
        LogUtil.d("youmeng proxy setSessionContinueMillis");
    }

    public static String[] getTestDeviceInfo(Context context) {
        // The result always has two slots, device id then MAC. Both stay null if the context is
        // null or if either lookup throws, and the exception is swallowed.
        String[] devInfo = new String[2];

        if (context != null) {
            try {
                devInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                devInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        return devInfo;
    }

    private String getPluginVersion(Context context) {
        String version = "";
        JSONObject json = ConfigUtils.getConfigJson(context);
        if (json != null) {
            // This reads the literal key "SDK_VERSION". optString returns an empty string when the
            // key is absent, and a null JSON object also yields an empty string.
            version = json.optString("SDK_VERSION");
        }
        return version;
    }

}
