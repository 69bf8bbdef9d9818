/*
 * Receives a failed ad load as a numeric code and message.
 */
package com.evdelix.ad.interfaces;

/**
 * 广告加载监听。
 */
public interface AdLoadListener {
    void onError(int code, String message);
}
