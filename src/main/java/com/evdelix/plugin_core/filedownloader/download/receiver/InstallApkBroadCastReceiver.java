package com.evdelix.plugin_core.filedownloader.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;
import com.evdelix.plugin_core.utils.LogUtil;

/**
 * 应用安装、替换、删除广播：安装或替换成功时上报 install_success
 */
public class InstallApkBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d("package broadcast " + action + " " + intent.getDataString());
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            UmengProxyImpl.newInstance().onEvent(context, UmengProxyImpl.INSTALL_SUCCESS, null);
        }
    }
}
