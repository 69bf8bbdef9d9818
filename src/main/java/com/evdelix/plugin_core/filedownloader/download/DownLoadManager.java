/*
 * Tasks and listeners live in two maps keyed by taskId, so a listener may be set before or after
 * its task starts. Each Task pairs the TaskInfo returned by getTaskInfo with the SQLDownLoadInfo
 * passed to listeners, and only the download thread updates their sizes. Resuming relies on the
 * temp file's length and a Range header, and stopping only sets a flag that the copy loop checks
 * between reads.
 */
package com.evdelix.plugin_core.filedownloader.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdelix.plugin_core.filedownloader.download.dbcontrol.FileHelper;
import com.evdelix.plugin_core.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;
import com.evdelix.plugin_core.test.BHttpUtil;
import com.evdelix.plugin_core.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载任务：每个任务一个线程，先写到缓存目录的临时文件（可续传），完成后移到 FileHelper 的目录，
 * 以 fileName 保存。监听在主线程调用。
 */
public class DownLoadManager {
    private final Context mContext;
    private final Map<String, Task> mTasks = new ConcurrentHashMap<>();
    private final Map<String, DownLoadListener> mListeners = new ConcurrentHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DownLoadManager(Context context) {
        mContext = context;
    }

    public TaskInfo getTaskInfo(String taskId) {
        Task task = mTasks.get(taskId);
        return task == null ? null : task.info;
    }

    /** 加入并开始任务；任务已存在时继续它 */
    public void addTask(String taskId, String url, String fileName) {
        // The Task is built before the check; if taskId already exists it is thrown away, and the
        // existing task keeps its own url and fileName.
        Task task = new Task();
        task.info.setTaskID(taskId);
        task.info.setFileName(fileName);
        task.record.setTaskID(taskId);
        task.record.setUrl(url);
        task.record.setFileName(fileName);
        task.record.setFilePath(FileHelper.getFileDefaultPath(mContext) + File.separator + fileName);
        if (mTasks.putIfAbsent(taskId, task) != null) {
            startTask(taskId);
        } else {
            start(task);
        }
    }

    public void startTask(String taskId) {
        Task task = mTasks.get(taskId);
        // After success the temp file has been renamed away, so starting the same task again
        // downloads from byte 0.
        if (task != null && !task.info.isOnDownloading()) {
            start(task);
        }
    }

    public void stopTask(String taskId) {
        Task task = mTasks.get(taskId);
        if (task != null) {
            // A thread blocked in connect or read sees the flag only after that call returns or
            // times out.
            task.stopped = true;
        }
    }

    public void setSingleTaskListener(String taskId, DownLoadListener listener) {
        mListeners.put(taskId, listener);
    }

    private void start(final Task task) {
        task.stopped = false;
        // Set here, before the thread exists, because startTask checks it to avoid a second thread
        // for the same task.
        task.info.setOnDownloading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        }, "evdelix-download").start();
    }

    private void download(Task task) {
        SQLDownLoadInfo record = task.record;
        File dir = new File(mContext.getCacheDir(), "evdelix_download_temp");
        dir.mkdirs();
        File temp = new File(dir, record.getTaskID() + ".tmp");
        // length() is 0 for a missing file, so a first run has done 0 and rebuild false.
        long done = temp.length();
        boolean rebuild = done > 0;
        notify(task, 0, rebuild);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(BHttpUtil.serverUrl(record.getUrl())).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (done > 0) {
                // With 1048576 bytes already on disk this asks for "bytes=1048576-".
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // A 200 means the whole file came despite Range, so done is reset and the temp file is
            // overwritten, since append below needs done > 0; a 206 keeps appending.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("http " + code);
            }
            long length = conn.getContentLengthLong();
            // For 206 the length is what remains, so 1048576 done plus 2097152 sent gives 3145728;
            // an unknown length (-1) records 0.
            record.setFileSize(length < 0 ? 0 : done + length);
            task.info.setFileSize(record.getFileSize());
            // -1 makes the first chunk always notify; after that onProgress fires only when the
            // progress value changes, not on every 16384-byte read.
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, done > 0)) {
                byte[] buffer = new byte[16384];
                int n;
                while (!task.stopped && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    record.setDownloadSize(done);
                    task.info.setDownFileSize(done);
                    int percent = task.info.getProgress();
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notify(task, 1, rebuild);
                    }
                }
            }
            // The temp file is kept, so the next start resumes from its length.
            if (task.stopped) {
                task.info.setOnDownloading(false);
                notify(task, 2, rebuild);
                return;
            }
            File target = new File(record.getFilePath());
            // An older file of the same name is removed first so it cannot block the rename.
            target.delete();
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("cannot move " + temp + " to " + target);
            }
            task.info.setOnDownloading(false);
            notify(task, 4, rebuild);
        } catch (Exception e) {
            LogUtil.e("download " + record.getUrl() + " failed: " + e);
            task.info.setOnDownloading(false);
            notify(task, 3, rebuild);
        }
    }

    /** what: 0 开始，1 进度，2 停止，3 出错，4 成功 */
    private void notify(final Task task, final int what, final boolean rebuild) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Looked up at delivery, so with no listener the event is dropped; record keeps
                // changing, so a listener reads its values as of delivery, not posting.
                DownLoadListener listener = mListeners.get(task.record.getTaskID());
                if (listener == null) {
                    return;
                }
                switch (what) {
                    case 0:
                        listener.onStart(task.record);
                        break;
                    case 1:
                        listener.onProgress(task.record, rebuild);
                        break;
                    case 2:
                        listener.onStop(task.record, rebuild);
                        break;
                    case 3:
                        listener.onError(task.record);
                        break;
                    default:
                        listener.onSuccess(task.record);
                        break;
                }
            }
        });
    }

    private static class Task {
        final TaskInfo info = new TaskInfo();
        final SQLDownLoadInfo record = new SQLDownLoadInfo();
        volatile boolean stopped;
    }
}
