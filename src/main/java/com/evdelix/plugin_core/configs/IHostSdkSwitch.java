/*
 * HostSdkSwitchManager creates one implementation per call; it supplies the type, the web and
 * service URLs, the web view title and the logout-page logo.
 */
package com.evdelix.plugin_core.configs;

import android.view.View;

/**
 * 不同版本（evdelix / xiyou）的差异
 */
public interface IHostSdkSwitch {
    int getSdkType();

    String getUserCenterDialogUrl(String pageUrl);

    String getAnalysisUrl();

    String getPluginRecallUrl();

    String getPluginUpdateUrl();

    String getUserCenterWebViewDefaultTitle();

    void showLogoInLogoutPage(View view);
}
