/*
 * Static logging helper that writes to Android's Log under one shared tag and drops any message
 * whose fixed level constant is below the level set by setLevel. The timing helpers share one
 * timestamp: startCal sets it, and each Cal reports the elapsed milliseconds through d() and then
 * moves the mark forward. Error output can carry a readable stack trace built by getErrorDetail.
 */
package com.base.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * 按日志级别过滤输出的日志工具,只有不低于当前级别的日志才会输出
 */
public final class LogUtil {
    private static final boolean Log_IN_FILE = false;
    private static final boolean Log_WITH_POSTION = false;

    /**
     * 初始级别,打印细致内容
     */
    public static final int Log_Level_Detail = 1;
    /**
     * 调试级别
     */
    public static final int Log_Level_Debug = 2;
    /**
     * 警告信息
     */
    public static final int Log_Level_Warnning = 3;
    public static final int Log_Level_Error = 4;
    public static final int Log_Level_Info = 0;

    private static long curTime;

    /**
     * Threshold compared with each method's own constant. With the default Error (4), only the e()
     * overloads print; setLevel(2) would let d, w and e through while v (1) and i (0) stay silent.
     */
    private static int logLevel = Log_Level_Error;

    private static String LOG_TAG = "sharesdk";
    private static Context mContext = null;

    public static void setTag(String tag) {
        // A null or empty tag is ignored, so the previous tag stays in use.
        if (tag != null && tag.length() > 0) {
            LOG_TAG = tag;
        }
    }

    public static void setLevel(int Log_Level) {
        logLevel = Log_Level;
    }

    public static void openLog(Context context) {
        mContext = context;
    }

    public static void startCal(String title) {
        curTime = System.currentTimeMillis();
    }

    public static void startCal() {
        curTime = System.currentTimeMillis();
    }

    /**
     * Reports the time since the last startCal or Cal. Before any startCal the mark is 0, so the
     * first figure is milliseconds since the epoch. Output goes through d(), so it appears only
     * when the level is Debug or lower.
     */
    public static void Cal(String log) {
        long time = System.currentTimeMillis();
        d(log + " cost " + (time - curTime));
        curTime = time;
    }

    public static void i(String info) {
        // Info is 0, the lowest constant, so i() prints only when the level is set to 0 or less.
        if (Log_Level_Info >= logLevel) {
            Log.i(LOG_TAG, info);
        }
    }

    /**
     * 输出Detail信息
     */
    public static void v(String msg) {
        if (Log_Level_Detail >= logLevel) {
            Log.v(LOG_TAG, msg);
        }
    }

    /**
     * 输出调试信息
     */
    public static void d(String info) {
        if (Log_Level_Debug >= logLevel) {
            Log.d(LOG_TAG, info);
        }
    }

    /**
     * 输出警告信息
     */
    public static void w(String info) {
        if (Log_Level_Warnning >= logLevel) {
            Log.w(LOG_TAG, info);
        }
    }

    /**
     * 输出错误信息
     */
    public static void e(String info) {
        if (Log_Level_Error >= logLevel) {
            if (info != null) {
                Log.e(LOG_TAG, info);
            } else {
                Log.e(LOG_TAG, "info null");
            }
        }
    }

    public static void e(String title, Throwable e) {
        String msg = null;
        // A null throwable still logs the title, with a ": null" suffix.
        if (e == null) {
            msg = title + ": null";
        } else {
            msg = title + ": " + getErrorDetail(e);
        }
        e(msg);
    }

    public static void e(Throwable e) {
        String msg = getErrorDetail(e);
        e(msg);
    }

    public static boolean writeIntoFile(String log) {
        log = log + "\n";
        return true;
    }

    public static String getErrorDetail(Throwable e) {
        if (e == null) {
            return "Exception null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("Caused By:" + e.toString());
        builder.append("\n");
        // Each frame becomes one line shaped as File(line):Class:method, for example
        // Foo.java(42):com.x.Foo:bar.
        for (StackTraceElement element : e.getStackTrace()) {
            builder.append(element.getFileName());
            builder.append("(");
            builder.append(element.getLineNumber());
            builder.append("):");
            builder.append(element.getClassName());
            builder.append(":");
            builder.append(element.getMethodName());
            builder.append("\n");
        }
        // Only InvocationTargetException is unwrapped. Its target is appended recursively, so a
        // failed reflective call shows the wrapper's frames followed by the real cause; other
        // causes are not followed.
        if (e instanceof InvocationTargetException) {
            builder.append(getErrorDetail(((InvocationTargetException) e).getTargetException()));
        }
        return builder.toString();
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
