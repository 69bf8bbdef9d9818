/*
 * Contract for an analytics partner: set up with context and settings, then receive lifecycle,
 * account and purchase events.
 */
package com.dravevik.loggsdk.analysis;

import android.app.Activity;
import android.content.Context;

import com.dravevik.loggsdk.logic.PayInfo;

public interface IAnalysisPartners {
    void init(Context context, AnalysisInfo analysisInfo);

    void active(Context context);

    void register(String... args);

    void login(String... args);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void payComplete(PayInfo payInfo);

    void onApplicationCreate(Context context);
}
