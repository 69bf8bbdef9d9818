/*
 * Switch settings for SDK type 2. It matches the type-1 switch in its URLs and its user-center
 * fallback, but it uses a different default webview title and hides the logo on the logout page.
 */
package com.evdelix.plugin_core.configs;

import android.text.TextUtils;
import android.view.View;

import com.evdelix.core.Url;

public class SwitchXiyou implements IHostSdkSwitch {
    @Override
    public int getSdkType() {
        return 2;
    }

    @Override
    public String getUserCenterDialogUrl(String pageUrl) {
        // A null or empty page URL falls back to the default user-center URL; any other value is
        // returned as given.
        if (TextUtils.isEmpty(pageUrl)) {
            return Url.USER_CENTER_URL;
        }
        return pageUrl;
    }

    @Override
    public void showLogoInLogoutPage(View view) {
        // Only a visible view is changed, to INVISIBLE, so it keeps its layout space. A null view,
        // or one already invisible or gone, is left as it is.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public String getAnalysisUrl() {
        //统计
        return "https://data.sdkvendor.example/v1/getClickData";
    }

    @Override
    public String getPluginRecallUrl() {
        return Url.RECALL_URL;
    }

    @Override
    public String getPluginUpdateUrl() {
        return "https://authorize.sdkvendor.example/v1/game/sdkReplacePlan";
    }

    @Override
    public String getUserCenterWebViewDefaultTitle() {
        return "游戏中心";
    }

}
