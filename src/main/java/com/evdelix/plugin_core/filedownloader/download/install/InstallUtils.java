package com.evdelix.plugin_core.filedownloader.download.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.evdelix.plugin_core.filedownloader.download.dbcontrol.FileHelper;
import com.evdelix.plugin_core.utils.LogUtil;

import java.io.File;

public class InstallUtils {

    /** 打开系统安装界面安装下载目录中的 fileName */
    public static void install(String taskId, String fileName, Context context) {
        File file = new File(FileHelper.getFileDefaultPath(context), fileName);
        if (!file.exists()) {
            LogUtil.e("install " + taskId + ": no file " + file);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".evdelix.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        LogUtil.d("install " + taskId + " " + uri);
        context.startActivity(intent);
    }
}
