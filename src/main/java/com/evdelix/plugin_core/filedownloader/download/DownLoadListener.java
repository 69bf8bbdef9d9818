/*
 * DownLoadManager posts onStart first, onProgress whenever progress changes, then one of onStop,
 * onError or onSuccess for each run.
 */
package com.evdelix.plugin_core.filedownloader.download;

import com.evdelix.plugin_core.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

/**
 * 下载任务的进度回调（在主线程调用）；rebuild 表示任务是否为续传
 */
public interface DownLoadListener {
    void onStart(SQLDownLoadInfo info);

    void onProgress(SQLDownLoadInfo info, boolean rebuild);

    void onStop(SQLDownLoadInfo info, boolean rebuild);

    void onError(SQLDownLoadInfo info);

    void onSuccess(SQLDownLoadInfo info);
}
