package com.evdelix.plugin_core.filedownloader.download.dbcontrol;

import android.content.Context;

import java.io.File;

public class FileHelper {

    /** 下载完成的文件所在目录（应用专属存储） */
    public static String getFileDefaultPath(Context context) {
        File dir = context.getExternalFilesDir("evdelix_download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "evdelix_download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
