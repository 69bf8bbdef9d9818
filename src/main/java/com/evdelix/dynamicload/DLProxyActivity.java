package com.evdelix.dynamicload;

import android.app.Activity;

/**
 * 承载插件界面的代理 Activity
 */
public class DLProxyActivity extends Activity {
}
