/*
 * Shows a web page in a dialog and exposes the JsBridge methods to page scripts under the name
 * "evdelix". Each bridge method forwards to UserCenterCallback with the dialog's activity. The
 * constructor resolves the final URL and title through the host SDK switch. onCreate builds the
 * WebView, attaches the shared chrome client for file picking, and loads the URL. The activity
 * must forward its results through onActivityResult so a file pick can complete.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_core.configs.HostSdkSwitchManager;
import com.evdelix.plugin_core.configs.IHostSdkSwitch;

/**
 * 用户中心网页弹窗；网页经 JS 对象 "evdelix" 调用 UserCenterCallback
 */
public class UserCenterDialog extends Dialog {
    private final Activity mActivity;
    private final String mUrl;
    private UnionUserInfo mUnionUserInfo;
    private WebView mWebView;

    public UserCenterDialog(Activity activity, int themeResId, String url) {
        super(activity, themeResId);
        mActivity = activity;
        // The url argument is only passed through; the switch returned for this activity decides
        // the address actually loaded and the title.
        IHostSdkSwitch sdkSwitch = HostSdkSwitchManager.getSdkSwitchInstance(activity);
        mUrl = sdkSwitch.getUserCenterDialogUrl(url);
        setTitle(sdkSwitch.getUserCenterWebViewDefaultTitle());
    }

    /**
     * This is read only when the page calls logout, so it may be set after the dialog is shown.
     */
    public void setUnionUserInfo(UnionUserInfo unionUserInfo) {
        mUnionUserInfo = unionUserInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(mActivity);
        // JavaScript must be on for the page to reach the bridge added below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser app.
        mWebView.setWebViewClient(new WebViewClient());
        // getInstance also points the shared client at this activity, so the picker is started
        // from it.
        mWebView.setWebChromeClient(UserCenterChromeClient.getInstance(mActivity));
        // The interface is added before loadUrl so that it is present on the page being loaded.
        mWebView.addJavascriptInterface(new JsBridge(), "evdelix");
        setContentView(mWebView);
        mWebView.loadUrl(mUrl);
    }

    /**
     * The activity has to call this, because the picker was started with startActivityForResult on
     * that activity, not on the dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserCenterChromeClient.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * WebView calls these methods on its own background thread, not the main thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void logout() {
            // When no user info was set, an empty id is passed instead of null.
            UserCenterCallback.logout(mActivity, mUnionUserInfo == null ? "" : mUnionUserInfo.getUnion_user_id());
        }

        @JavascriptInterface
        public void backToLogin(String msg) {
            UserCenterCallback.backToLogin(mActivity, msg);
        }

        @JavascriptInterface
        public void resetLoop(int intervalMillis) {
            UserCenterCallback.resetLoop(intervalMillis);
        }

        @JavascriptInterface
        public void jumpToBrowser(String url) {
            UserCenterCallback.jumpToBrowser(mActivity, url);
        }

        @JavascriptInterface
        public void invokeRealName() {
            UserCenterCallback.invokeRealName(mActivity);
        }

        @JavascriptInterface
        public void realNameCallback(int realNameStatus) {
            UserCenterCallback.realNameCallback(mActivity, realNameStatus);
        }

        @JavascriptInterface
        public String getUnionUserInfo() {
            return UserCenterCallback.getUnionUserInfo();
        }

        @JavascriptInterface
        public String getDebugInfo() {
            return UserCenterCallback.getDebugInfo();
        }
    }
}
