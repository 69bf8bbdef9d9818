/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it finishes
 * every Activity that UnionApplication still tracks, then passes the crash on to the handler it
 * replaced.
 */
package com.evdelix.plugin_core;

import com.evdelix.plugin_core.utils.LogUtil;

public class SdkCrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

    /**
     * Captures the previous default before replacing it; a second call would capture this instance
     * itself.
     */
    public void init() {
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.e("sdk uncaughtException:" + e.getMessage());
        UnionApplication.finishAllActivity();
        mDefaultCrashHandler.uncaughtException(t, e);
    }

    /**
     * The instance is created on the first getInstance call, and class initialization keeps it
     * single.
     */
    private static class SdkCrashHandlerHolder {
        static final SdkCrashHandler mInstance = new SdkCrashHandler();
    }

    public static SdkCrashHandler getInstance() {
        return SdkCrashHandlerHolder.mInstance;
    }

}
