/*
 * Calls a plugin makes into the host's analytics at app and game events: init, activation,
 * register, login, pause and resume, payment, role creation, level-up, exit and forwarded
 * permission results.
 */
package com.evdelix.plugin_common_classes.protocol;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;

/**
 * 宿主的统计服务，交给插件调用
 */
public interface IHostAnalysisProtocol {
    void init(Context context);

    void active(Context context, boolean... isRolesChanged);

    void register(String... args);

    void login(String... args);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void payComplete(PayInfo payInfo, UnionUserInfo unionUserInfo);

    void createRole();

    void upgrade(int level);

    void onExit();

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
