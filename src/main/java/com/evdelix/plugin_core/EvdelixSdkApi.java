/*
 * Exposes the plugin SDK to the host game and routes each call into the separately loaded plugin.
 * At application start, onApplicationCreate readies downloads, the OAID request, analytics and
 * feedback. init then starts loading the plugin, and the loader is handed in through
 * setDexClassLoader. initSdk and setLogoutCallBack queue their work on pluginInitCallback, while
 * login, pay and the other calls go through at once. The Activity lifecycle forwarders skip the
 * call while no loader is set, and static state shared by all calls holds the loader, the last
 * created Activity, the OAID, the last login result and a real-name callback.
 */
package com.evdelix.plugin_core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_core.callback.PluginInitCallback;
import com.evdelix.plugin_core.callback.RealNameCallback;
import com.evdelix.plugin_core.common.analysis.HostAnalysisProxyImpl;
import com.evdelix.plugin_core.common.analysis.PgyFeebackManager;
import com.evdelix.plugin_core.filedownloader.download.DownLoadApi;
import com.evdelix.plugin_core.proxy.ProxyImpl;
import com.evdelix.plugin_core.test.HostAnalysisManager;
import com.evdelix.plugin_core.test.PluginManager;
import com.evdelix.plugin_core.user_center.DialogManger;
import com.evdelix.plugin_core.user_center.UserCenterChromeClient;
import com.evdelix.plugin_core.utils.ChannelUtils;
import com.evdelix.plugin_core.utils.ConfigUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Host-side facade for the plugin SDK. Every call is forwarded by reflection to static methods of
 * com.evdelix.core.UnionSdkInner, loaded through mDexClassLoader. Parameter classes are resolved by
 * this class's loader, so getMethod only matches when the plugin loader yields the same Class
 * objects. Reflection failures are caught and printed, so no exception reaches the caller.
 */
public class EvdelixSdkApi {

    /**
     * Set by setDexClassLoader and null until then; every plugin class lookup below goes through
     * it.
     */
    private static DexClassLoader mDexClassLoader;
    /**
     * The Activity last passed to onCreate. onActivityResult hands it to UserCenterChromeClient,
     * and getContext returns it.
     */
    private static Context mContext;

    /**
     * Starts as "0" and is replaced only when the listener in initOaid receives a supported
     * supplier.
     */
    public static String oaid="0";

    /**
     * Holds the callbacks that initSdk and setLogoutCallBack add, so their plugin calls run from
     * its onSuccess or onFailure rather than at the moment they are requested.
     */
    public static PluginInitCallback pluginInitCallback = new PluginInitCallback();

    /**
     * Last login result passed to onLoginRsp, kept even when forwarding it to the plugin fails.
     */
    public static UnionUserInfo mUnionUserInfo;

    /**
     * The start event is logged and sent before loading begins, whatever the outcome; the return
     * value is whatever PluginManager.loadPluginApk reports.
     */
    public static boolean init(Context context) {
        LogUtil.d("plugin init start time:" + System.currentTimeMillis());
        HostAnalysisManager.onEvent(context, "dl_sdk_start_load_plugin");
        return PluginManager.loadPluginApk(context);
    }

    public static void setDexClassLoader(DexClassLoader dexClassLoader) {
        mDexClassLoader = dexClassLoader;
    }

    /**
     * The parameter type is ISdkProtocol as resolved by this class's loader. initSdk calls this
     * with a new ProxyImpl before it calls setSdkConfig and init.
     */
    public static void registerSdkProtocol(ISdkProtocol sdkProtocol) {
        try {
            final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = unionSdkClass.getMethod("registerSdkProtocol", ISdkProtocol.class);
            method.invoke(null, sdkProtocol);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The plugin call is deferred into pluginInitCallback. If that reports failure, the empty
     * onFailure drops the request, so callBack is never registered with the plugin and is not
     * told.
     */
    public static void setLogoutCallBack(final UnionCallBack callBack) {
        pluginInitCallback.addUnionCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                    Method method = unionSdkClass.getMethod("setLogoutCallBack", com.evdelix.core.interfaces.UnionCallBack.class);
                    method.invoke(null, callBack);
                    LogUtil.e("====>set logoutCallback");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("====>" + e.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Runs only after the plugin loads. If loading or init fails, callBack gets onFailure.
     */
    public static void initSdk(final Context context, final UnionCallBack callBack) {
        // Posting to the main looper makes registerSdkProtocol, setSdkConfig and init run on the
        // main thread, whichever thread delivers onSuccess.
        pluginInitCallback.addUnionCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Read first; it becomes the String channel argument of the plugin's
                            // init.
                            String unionChannel = ChannelUtils.getChannal(context);
                            // The protocol and config JSON are handed to UnionSdkInner before its
                            // init is called. If any step throws, the rest are skipped, including
                            // init, and callBack gets onFailure.
                            registerSdkProtocol(new ProxyImpl());
                            final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                            Method configMethod = unionSdkClass.getMethod("setSdkConfig", JSONObject.class);
                            configMethod.invoke(null, ConfigUtils.getConfigJson(context));
                            Method method = unionSdkClass.getMethod("init", Context.class, String.class, com.evdelix.core.interfaces.UnionCallBack.class);
                            method.invoke(null, context, unionChannel, callBack);
                            LogUtil.e("====>initSdk");

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("====>" + e.getMessage());
                            callBack.onFailure(String.valueOf(e));
                        }
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // A load failure reaches the caller with the message passed through unchanged.
                callBack.onFailure(message);
            }
        });

    }


    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        try {
            // Stored before the loader check, so getContext and onActivityResult see this Activity
            // even while the plugin is not loaded.
            mContext = activity;
            // The lifecycle forwarders check the loader first. The other calls skip this check and
            // leave a missing loader to the catch.
            if (mDexClassLoader != null) {
                final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = unionSdkClass.getMethod("onCreate", Activity.class, Bundle.class);
                method.invoke(null, activity, savedInstanceState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the lookup or invocation fails, unionCallBack gets onFailure.
     */
    public static void login(Context activity, UnionCallBack unionCallBack) {
        try {

            // There is no null check on the loader here. Before setDexClassLoader runs, this
            // lookup throws and control ends in the catch.
            final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = unionSdkClass.getMethod("login", Context.class, com.evdelix.core.interfaces.UnionCallBack.class);
            method.invoke(null, activity, unionCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            unionCallBack.onFailure(String.valueOf(e));
        }

    }

    /**
     * Failures are only printed; no callback exists to report them.
     */
    public static void showFloatWindow() {
        try {
            final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = unionSdkClass.getMethod("showFloatWindow");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setPackageName(String packageName) {
        try {

            final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = unionSdkClass.getMethod("setPackageName", String.class);
            method.invoke(null, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Unlike login and pay, a failed lookup or invocation here is only printed, and unionCallBack
     * is not called.
     */
    public static void logout(Context activity, UnionCallBack unionCallBack) {

        try {
            final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = unionSdkClass.getMethod("logout", Context.class, com.evdelix.core.interfaces.UnionCallBack.class);
            method.invoke(null, activity, unionCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As with login, a failed lookup or invocation gives unionCallBack onFailure.
     */
    public static void pay(Context activity, PayInfo payInfo, UnionCallBack unionCallBack) {

        try {
            final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = unionSdkClass.getMethod("pay", Context.class, PayInfo.class, com.evdelix.core.interfaces.UnionCallBack.class);
            method.invoke(null, activity, payInfo, unionCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            unionCallBack.onFailure(String.valueOf(e));
        }
    }

    /**
     * 请放到application.nOnCreate
     *
     * @param application
     */
    public static void onApplicationCreate(Context application) {
        // The order is fixed: the downloader first, then the OAID request, then analytics and
        // feedback registration.
        DownLoadApi.getInstance().init(application);
        EvdelixSdkApi.initOaid(application);
        HostAnalysisProxyImpl.newInstance().init(application);
        PgyFeebackManager.getInstance().register(application);
    }

    private static void initOaid(final Context application) {
        // SDK_INT > O means API 27 and later. On API 26 and below nothing is requested, and oaid
        // stays "0" in memory and is not written to preferences.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            try {
                JLibrary.InitEntry(application);
                MdidSdkHelper.InitSdk(application, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        // With a null or unsupported supplier the current oaid is kept. On a first
                        // run, for example, "0" is what gets logged and stored under the "oaid"
                        // preference key.
                        if (idSupplier != null && idSupplier.isSupported()) {
                            LogUtil.d("oaid isSupported = " + idSupplier.isSupported());
                            oaid = idSupplier.getOAID();
                        }
                        LogUtil.d("oaid = " + oaid);
                        PreferenceUtil.putString(application, "oaid", oaid);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onLoginRsp(Context context, UnionUserInfo unionUserInfo) {
        // Assigned before the plugin call, so the value survives a failed lookup or invocation.
        mUnionUserInfo = unionUserInfo;
        try {
            final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = unionSdkClass.getMethod("onLoginRsp", Context.class, UnionUserInfo.class);
            method.invoke(null, context, unionUserInfo);
            // Runs only after the plugin call returned without throwing. A null unionUserInfo
            // throws here, and the catch absorbs it.
            PgyFeebackManager.getInstance().feebackByActivity(context, unionUserInfo.getUnion_user_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadUserData(Activity context, JSONObject user_data) {
        try {
            final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = unionSdkClass.getMethod("uploadUserData", Activity.class, JSONObject.class);
            method.invoke(null, context, user_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = unionSdkClass.getMethod("onActivityResult", int.class, int.class, Intent.class);
            method.invoke(null, requestCode, resultCode, data);
            // Inside the try, so the user-center web client gets the result only when the plugin
            // call did not throw.
            UserCenterChromeClient.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so an open user-center dialog, if any, receives the result even when
        // the plugin call failed.
        if (DialogManger.getUserCenterDialog() != null) {
            DialogManger.getUserCenterDialog().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * When the plug-in cannot ask, a failed lookup or invocation goes on with the exit the caller
     * asked for.
     */
    public static void exit(Context activity, ExitCallBack exitCallBack) {

        try {
            final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            Method method = unionSdkClass.getMethod("exit", Context.class, com.evdelix.core.interfaces.ExitCallBack.class);
            method.invoke(null, activity, exitCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            exitCallBack.onExitGame();
        }

    }

    public static void onResume(Activity activity) {
        try {
            if (mDexClassLoader != null) {
                final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = unionSdkClass.getMethod("onResume", Activity.class);
                method.invoke(null, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStart(Activity activity) {
        try {
            if (mDexClassLoader != null) {
                final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = unionSdkClass.getMethod("onStart", Activity.class);
                method.invoke(null, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStop(Activity activity) {
        try {
            if (mDexClassLoader != null) {
                final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = unionSdkClass.getMethod("onStop", Activity.class);
                method.invoke(null, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onPause(Activity activity) {
        try {
            if (mDexClassLoader != null) {
                final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = unionSdkClass.getMethod("onPause", Activity.class);
                method.invoke(null, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy(Activity activity) {
        try {
            if (mDexClassLoader != null) {
                final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = unionSdkClass.getMethod("onDestroy", Activity.class);
                method.invoke(null, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRestart(Activity activity) {
        try {
            if (mDexClassLoader != null) {
                final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = unionSdkClass.getMethod("onRestart", Activity.class);
                method.invoke(null, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (mDexClassLoader != null) {
                final Class<?> unionSdkClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
                Method method = unionSdkClass.getMethod("onRequestPermissionsResult", Activity.class, int.class, String[].class, int[].class);
                method.invoke(null, activity, requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so the analytics proxy sees permission results whether or not the
        // plugin is loaded or its call succeeded.
        HostAnalysisProxyImpl.newInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Only held here for other code to fetch through getRealNameCallback; nothing in this class
     * invokes it.
     */
    private static RealNameCallback mRealNameCallback;

    public static void setmRealNameCallback(RealNameCallback realNameCallback) {
        mRealNameCallback = realNameCallback;
    }


    public static Context getContext() {
        return mContext;
    }

    private static DexClassLoader getDexClassLoader() {
        return mDexClassLoader;
    }


    public static RealNameCallback getRealNameCallback() {
        return mRealNameCallback;
    }
}
