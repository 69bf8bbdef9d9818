/*
 * Application entry point that starts the channel SDK, tracks live Activities and installs
 * SdkCrashHandler. onCreate keeps the application context, registers lifecycle callbacks, then
 * starts the channel layer before installing the crash handler. The static Activity list is filled
 * and trimmed by the lifecycle callbacks and walked by finishAllActivity when a crash is handled.
 */
package com.evdelix.plugin_core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.XmlUtils;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.common.UnionSDKManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;

import java.util.ArrayList;
import java.util.List;

public class UnionApplication extends Application {

    private static Context sContext;
    private int mVisibleCount = 0;
    private boolean mApForeground = true;
    /**
     * Activities created and not yet destroyed, in creation order. It is static so
     * finishAllActivity can reach it from the crash handler.
     */
    private static List<Activity> mActivies = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // Registered before the channel start, so Activities created from that point on are
        // tracked.
        registerActivityLife();
        initChannelSdk();
        // After the channel start (which may install other crash reporters), and only once per process.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof SdkCrashHandler)) {
            initCrashHandler();
        }
    }


    private void initChannelSdk() {
        UnionSDKManager.getInstance().init(this);
        // The channel, game channel and game IDs are read from XML config by key, together with
        // the app version name. All of this is set before the channel implementation is loaded and
        // the application event is sent.
        UnionSdkInfo.getInstance().setInfo(XmlUtils.getXmlTagWithKey(this, "CHANNEL_ID"),
                XmlUtils.getXmlTagWithKey(this, "GAME_CHANNEL_ID"), XmlUtils.getXmlTagWithKey(this, "GAME_ID"),
                getVersionName());
        ChannelInterface.loadChannelImp();
        ChannelInterface.onApplicationEvent(2, this);
        initAnalysisConfig();
    }

    private String getVersionName() {
        // Any lookup failure yields an empty string instead of an exception.
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private void initAnalysisConfig(){



    }


    private void registerActivityLife() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.e("onActivityCreated:" + activity.getLocalClassName());
                mActivies.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.e("onActivityDestroyed:" + activity.getLocalClassName());
                mActivies.remove(activity);
            }
        });
    }

    private void initCrashHandler() {
        SdkCrashHandler.getInstance().init();
    }


    /**
     * Finishes each Activity still in the list. Entries are removed through onActivityDestroyed,
     * not in this loop.
     */
    public static void finishAllActivity() {
        for (Activity activity :
                mActivies) {
            LogUtil.e("crash activity:" + activity.getLocalClassName());
            activity.finish();
        }
    }


    public static Context getContext() {
        return sContext;
    }


}
