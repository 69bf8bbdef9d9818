package com.evdelix.plugin_core.filedownloader.download.dbcontrol;

import android.content.Context;

import java.io.File;

public class FileHelper {

    /** 下载完成的文件所在目录（应用专属存储） */
    public static String getFileDefaultPath(Context context) {
        File root = context.getExternalFilesDir(null);
        File dir = new File(root == null ? context.getFilesDir() : root, "evdelix_download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
