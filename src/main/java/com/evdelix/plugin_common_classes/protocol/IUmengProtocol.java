/*
 * Plugin-to-host statistics calls: init, resume and pause, named events with string attributes,
 * page start and end, and a session interval in milliseconds.
 */
package com.evdelix.plugin_common_classes.protocol;

import android.content.Context;

import java.util.Map;

/**
 * 宿主的友盟统计，交给插件调用
 */
public interface IUmengProtocol {
    void init(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onEvent(Context context, String event_id, Map<String, String> maps);

    void onPageStart(String tag);

    void onPageEnd(String tag);

    void setSessionContinueMillis(long interval);
}
