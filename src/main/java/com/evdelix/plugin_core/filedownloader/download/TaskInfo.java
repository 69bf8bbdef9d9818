/*
 * Holds one download task's state: id, file name, total and downloaded byte counts, and a
 * downloading flag. From these it works out a whole percent and a lowercase file extension.
 * DownLoadApi reads progress and the downloading flag to decide whether to restart a task.
 */
package com.evdelix.plugin_core.filedownloader.download;

public class TaskInfo {
    private long fileSize;
    private long downFileSize;
    private boolean isOnDownloading;
    private String fileName;
    private String taskID;

    public TaskInfo() {
        fileSize = 0;
        downFileSize = 0;
    }

    public void setOnDownloading(boolean onDownloading) {
        isOnDownloading = onDownloading;
    }

    /**
     * A zero total size gives 0, and the result is cut to a whole number. For example, 750 of 1000
     * bytes gives 75, and 999 of 1000 gives 99.
     */
    public int getProgress() {
        if (fileSize == 0) return 0;
        return (int) (downFileSize * 100 / fileSize);
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The extension includes the dot and is taken after the last dot, in lowercase. "Game.APK"
     * gives ".apk" and "a.tar.gz" gives ".gz". The result is null for a null name or a name with
     * no dot.
     */
    public String getType() {
        String type = null;
        if (fileName != null) {
            String lowerCase = fileName.toLowerCase();
            if (lowerCase.contains(".")) {
                type = lowerCase.substring(lowerCase.lastIndexOf("."), lowerCase.length());
            }
        }
        return type;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getTaskID() {
        return taskID;
    }

    public boolean isOnDownloading() {
        return isOnDownloading;
    }
}
