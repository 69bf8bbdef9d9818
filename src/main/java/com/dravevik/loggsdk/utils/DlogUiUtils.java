/*
 * Keeps at most one ProgressDialog in a static field that is touched only on the main thread,
 * because show and dismiss both post their work through a main-looper Handler.
 */
package com.dravevik.loggsdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * One modal loading dialog; dismissLoading may be called from any thread, also when nothing shows.
 */
public class DlogUiUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ProgressDialog sLoading;

    public static void showLoading(final Activity activity) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Closes any earlier dialog first, so two showLoading calls leave only the newer
                // one.
                dismiss();
                // A null or finishing Activity gets no dialog, though the old one has still been
                // closed.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                sLoading = new ProgressDialog(activity);
                sLoading.setMessage("加载中...");
                sLoading.setCancelable(false);
                sLoading.show();
            }
        });
    }

    public static void dismissLoading() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (sLoading != null) {
            if (sLoading.isShowing()) {
                sLoading.dismiss();
            }
            // Cleared even when already hidden, so the next show starts from nothing.
            sLoading = null;
        }
    }
}
