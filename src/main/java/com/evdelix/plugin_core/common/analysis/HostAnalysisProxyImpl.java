/*
 * Dispatches host analytics events to one partner SDK, chosen by the ANALYSIS_SDK_TYPE value that
 * init reads. A partner is selected only when that value is exactly "gdt", "baidu" or "uc".
 * Because the value is a single string, at most one use* check is true, so each event reaches at
 * most one partner, and none before init has run. Partners are created by reflection on first use
 * and cached. Umeng is initialized by init whatever the type.
 */
package com.evdelix.plugin_core.common.analysis;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_common_classes.protocol.IHostAnalysisProtocol;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.XmlUtils;

public class HostAnalysisProxyImpl implements IHostAnalysisProtocol {
    private static final String ANALYSIS_SDK_TYPE = "ANALYSIS_SDK_TYPE";
    private static final String GDT = "gdt";
    private static final String BAIDU = "baidu";
    private static final String UC = "uc";
    /**
     * Null until init runs; every use* check compares against it with equals, so null selects no
     * partner.
     */
    private String mAnalysisType;
    private static HostAnalysisProxyImpl mInstance;
    private IHostAnalysisPartners mGdtPartners;
    private IHostAnalysisPartners mUcPartners;
    private IHostAnalysisPartners mBaiduPartners;

    /**
     * Synchronized lazy singleton; every caller shares one instance and its cached partners.
     */
    public static synchronized HostAnalysisProxyImpl newInstance() {
        if (mInstance == null) {
            mInstance = new HostAnalysisProxyImpl();
        }
        return mInstance;
    }

    @Override
    public void init(Context context) {
        mAnalysisType = XmlUtils.getXmlTagWithKey(context, ANALYSIS_SDK_TYPE);
        // Exceptions from partner setup are printed and swallowed, including the
        // NullPointerException from a partner that failed to load, so the Umeng init below still
        // runs.
        try {
            if (useGdtSdk()) {
                getGdtPartners().init(context);
            }
            if (useBaiduSdk()) {
                getBaiduPartners().init(context);
            }
            if (useUcSdk()) {
                getUcPartners().init(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after partner setup whatever the type, and outside the try block, so its exceptions
        // reach the caller.
        UmengProxyImpl.newInstance().init(context);
    }

    @Override
    public void active(Context context, boolean... isRolesChanged) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().active(context, isRolesChanged);
            }
            if (useUcSdk()) {
                getUcPartners().active(context, isRolesChanged);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void register(String... args) {
        try {
            if (useGdtSdk()) {
                // The GDT partner is called without the arguments; the Baidu and UC partners
                // receive them.
                getGdtPartners().register();
            }
            if (useBaiduSdk()) {
                getBaiduPartners().register(args);
            }
            if (useUcSdk()) {
                getUcPartners().register(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void login(String... args) {

    }

    @Override
    public void onPause(Activity activity) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().onPause(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume(Activity activity) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().onResume(activity);
            }
            if (useBaiduSdk()) {
                getBaiduPartners().onResume(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void payComplete(PayInfo payInfo, UnionUserInfo unionUserInfo) {
        try {
            if (useGdtSdk()) {
                getGdtPartners().payComplete(payInfo, unionUserInfo);
            }
            if (useBaiduSdk()) {
                getBaiduPartners().payComplete(payInfo, unionUserInfo);
            }
            if (useUcSdk()) {
                getUcPartners().payComplete(payInfo, unionUserInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void createRole() {
        // createRole, upgrade, onExit and onRequestPermissionsResult have no try block. Exceptions
        // from the partner reach the caller, including a NullPointerException from a partner that
        // failed to load.
        if (useUcSdk()) {
            getUcPartners().createRole();
        }
    }

    @Override
    public void upgrade(int level) {
        // The level is passed on unchanged; the GDT partner reads certain negative values as
        // command codes.
        if (useUcSdk()) {
            getUcPartners().upgrade(level);
        }
        if (useGdtSdk()) {
            getGdtPartners().upgrade(level);
        }
    }

    @Override
    public void onExit() {
        if (useUcSdk()) {
            getUcPartners().onExit();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (useBaiduSdk()) {
            getBaiduPartners().onRequestPermissionsResult(activity, requestCode,permissions,grantResults);
        }

    }

    /**
     * Keys for productPartners; each maps to one partner class name.
     */
    public enum AnalysisType {
        GDT,
        BAIDU,
        UC
    }

    /**
     * Loads the partner class by fully qualified name and calls its public no-arg constructor. Any
     * failure is logged and yields null, as does a null type.
     */
    public static IHostAnalysisPartners productPartners(AnalysisType type) {

        if (type == AnalysisType.GDT) {
            Object object = null;
            try {
                object = Class.forName("com.evdelix.plugin_core.common.analysis.GdtHostPartners").getConstructor().newInstance();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            return (IHostAnalysisPartners) object;
        } else if (type == AnalysisType.UC) {
            Object object = null;
            try {
                object = Class.forName("com.evdelix.plugin_core.common.analysis.UcHostPartners").getConstructor().newInstance();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            return (IHostAnalysisPartners) object;
        } else if (type == AnalysisType.BAIDU) {
            Object object = null;
            try {
                object = Class.forName("com.evdelix.plugin_core.common.analysis.BaiduHostPartners").getConstructor().newInstance();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            return (IHostAnalysisPartners) object;
        }
        return null;
    }



    /**
     * Creates and caches the partner on first use; a null result is not cached, so loading is
     * retried on the next call.
     */
    public IHostAnalysisPartners getGdtPartners() {
        if (mGdtPartners == null) {
            mGdtPartners = productPartners(AnalysisType.GDT);
        }
        return mGdtPartners;
    }

    private IHostAnalysisPartners getBaiduPartners() {
        if (mBaiduPartners == null) {
            mBaiduPartners = productPartners(AnalysisType.BAIDU);
        }
        return mBaiduPartners;
    }

    private IHostAnalysisPartners getUcPartners() {
        if (mUcPartners == null) {
            mUcPartners = productPartners(AnalysisType.UC);
        }
        return mUcPartners;
    }

    public boolean useBaiduSdk() {
        return BAIDU.equals(mAnalysisType);
    }

    /**
     * True only when the configured type equals "gdt" exactly, case included.
     */
    public boolean useGdtSdk() {
        return GDT.equals(mAnalysisType);
    }

    public boolean useUcSdk() {
        return UC.equals(mAnalysisType);
    }

}
