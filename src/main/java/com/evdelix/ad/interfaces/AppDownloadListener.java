/*
 * Stages of an ad's app download, from idle through active, paused or failed, to finished and
 * installed, with byte counts and names.
 */
package com.evdelix.ad.interfaces;

/**
 * 应用类广告下载监听。
 */
public interface AppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
