/*
 * Routes analytics events to at most one partner, chosen by the ANALYSIS_SDK_TYPE config value:
 * "gdt" picks GdtPartners, "jrtt" picks JrttPartners, and any other value turns every call into a
 * no-op. initObject must be called first on the lazily created singleton, since it stores the
 * context and reads that type. Each partner is built by productPartners on first use and then
 * cached. init, active and register swallow exceptions from partners, while login, onPause,
 * onResume and payComplete let them reach the caller.
 */
package com.dravevik.loggsdk.analysis;

import android.app.Activity;
import android.content.Context;

import com.dravevik.loggsdk.logic.PayInfo;
import com.dravevik.loggsdk.utils.LogUtil;
import com.dravevik.loggsdk.utils.XmlTools;

public class AnalysisManager implements IAnalysisPartners {
    private static final String TOUTIAO = "jrtt";
    private static final String GDT = "gdt";
    private static AnalysisManager mInstance;
    private String mAnalysisType;
    private static final String ANALYSIS_SDK_TYPE = "ANALYSIS_SDK_TYPE";
    private IAnalysisPartners mJrttPartners;
    private IAnalysisPartners mGdtPartners;
    private Context mContext;

    private AnalysisManager() {
    }

    /**
     * synchronized so two threads cannot each create an instance; despite the name, every call
     * returns the same object.
     */
    public static synchronized AnalysisManager newInstance() {
        if (null == mInstance) {
            mInstance = new AnalysisManager();
        }
        return mInstance;
    }

    public void initObject(Context context) {
        mContext = context;
        mAnalysisType = XmlTools.getXmlTagWithKey(mContext,ANALYSIS_SDK_TYPE);
        LogUtil.d("AnalysisManager type "+mAnalysisType);
    }

    @Override
    public void init(Context context, AnalysisInfo analysisInfo) {
        try{
            // A NumberFormatException from JrttPartners for a non-numeric toutiao_aid ends up in
            // this catch.
            if(useGdtSdk())
                getGdtPartners().init(context,analysisInfo);
            if (useJrttSdk()){
                getJrttPartners().init(context,analysisInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void active(Context context) {
        try{
            // Only the gdt partner is told about activation.
            if (useGdtSdk())
                getGdtPartners().active(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void register(String... args) {
        try{
            // The gdt partner ignores args, so none are passed on.
            if (useGdtSdk())
                getGdtPartners().register();
            if (useJrttSdk()) {
                getJrttPartners().register(args);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void login(String... args) {
        if (useJrttSdk()) {
            getJrttPartners().login(args);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (useJrttSdk())
        getJrttPartners().onPause(activity);
        if (useGdtSdk()) {
            getGdtPartners().onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (useJrttSdk())
        getJrttPartners().onResume(activity);
        if(useGdtSdk()){
            getGdtPartners().onResume(activity);
        }
    }

    //获取广点通实例
    public IAnalysisPartners getGdtPartners(){
        if (mGdtPartners == null) {
            mGdtPartners = productPartners(AnalysisType.GDT);
        }
        return mGdtPartners;
    }

    //获取头条实例
    private IAnalysisPartners getJrttPartners() {
        if (mJrttPartners == null) {
            mJrttPartners = productPartners(AnalysisType.TOUTIAO);
        }
        return mJrttPartners;
    }


    public enum AnalysisType {
        GDT, TOUTIAO,
    }

    /**
     * 根据分析类型生产对应的工作对象
     */
    public static IAnalysisPartners productPartners(AnalysisType type) {
        // Returns a new object on every call; only the getters cache it. A null type yields null.
        if (type == AnalysisType.GDT) {
            return new GdtPartners();
        } else if (type == AnalysisType.TOUTIAO) {
            return new JrttPartners();
        } else {
            return null;
        }
    }


    @Override
    public void payComplete(PayInfo payInfo) {
        if (useGdtSdk())
            getGdtPartners().payComplete(payInfo);
        if (useJrttSdk()) {
            getJrttPartners().payComplete(payInfo);
        }
    }

    /**
     * Both checks are false while mAnalysisType is null, as before initObject, and since the type
     * is one string at most one can be true.
     */
    public boolean useGdtSdk(){
        return GDT.equals(mAnalysisType);
    }

    public boolean useJrttSdk(){
        return TOUTIAO.equals(mAnalysisType);
    }

    /**
     * Not forwarded to either partner.
     */
    @Override
    public void onApplicationCreate(Context context) {

    }
}
