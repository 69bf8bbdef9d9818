/*
 * Singleton holding one Context for the channel layer; init keeps the application Context rather
 * than the one passed, and getCommonContext is null before init.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;

/**
 * 渠道层公用的 Context（Application 启动时设置）。
 */
public class UnionSDKManager {

    private static final UnionSDKManager sInstance = new UnionSDKManager();

    private Context mCommonContext;

    public static UnionSDKManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mCommonContext = context.getApplicationContext();
    }

    public Context getCommonContext() {
        return mCommonContext;
    }
}
