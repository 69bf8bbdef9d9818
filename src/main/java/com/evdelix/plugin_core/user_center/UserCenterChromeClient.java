/*
 * Connects a WebView's file picker to an activity result. onShowFileChooser keeps the page's
 * callback and starts the picker intent under FILE_CHOOSER_REQUEST_CODE. The owning screen must
 * pass its onActivityResult here so the chosen URIs reach the page. One shared instance holds the
 * latest context and a single pending callback, so only one pick is outstanding at a time.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 用户中心网页的文件选择：保存网页的回调，选择结果经 onActivityResult 交回
 */
public class UserCenterChromeClient extends WebChromeClient {
    public static final int FILE_CHOOSER_REQUEST_CODE = 0x7e01;
    private static UserCenterChromeClient mInstance;
    private Context mContext;
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Each call with a non-null context replaces the stored one, so the last caller's activity is
     * the one that starts the picker. A null context keeps the previous one.
     */
    public static synchronized UserCenterChromeClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserCenterChromeClient();
        }
        if (context != null) {
            mInstance.mContext = context;
        }
        return mInstance;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Without an Activity the picker can't be started for a result, so false hands the request
        // back to WebView.
        if (!(mContext instanceof Activity)) {
            return false;
        }
        // A pick that is still pending is answered with null first, which ends that request before
        // the new callback takes its place.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        ((Activity) mContext).startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code are ignored. So are results that arrive after the
        // callback was already answered.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        // parseResult turns the result into URIs, or null when the user cancelled. Clearing the
        // field afterwards drops any repeated result.
        mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        mFilePathCallback = null;
    }
}
