package com.evdelix.plugin_core.callback;

/**
 * 实名认证结果
 */
public interface RealNameCallback {
}
