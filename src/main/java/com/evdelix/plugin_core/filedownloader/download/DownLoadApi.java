/*
 * Front end for file downloads, held as a singleton. init starts DownLoadService and registers a
 * package install receiver. It then fetches the service's DownLoadManager 100 ms later. Callers
 * start or stop tasks keyed by an md5 and poll getProgress. As each task's listener, the class
 * logs events. On success it installs the file, sends a Umeng download event and stores a
 * downloaded flag in preferences. setManager is also called at each public entry, so a manager
 * that was still null is fetched again.
 */
package com.evdelix.plugin_core.filedownloader.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;
import com.evdelix.plugin_core.filedownloader.download.dbcontrol.FileHelper;
import com.evdelix.plugin_core.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;
import com.evdelix.plugin_core.filedownloader.download.install.InstallUtils;
import com.evdelix.plugin_core.filedownloader.download.receiver.InstallApkBroadCastReceiver;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import java.io.File;
import java.util.List;

public class DownLoadApi implements DownLoadListener {
    private static DownLoadApi instance;

    private Context mContext;
    public DownLoadManager manager;
    public String DOWNLOADED = "DOWNLOADED";
    /**
     * This Handler is built without a Looper, so it runs on the Looper of the thread that creates
     * DownLoadApi. Message 0 carrying a Context triggers setManager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (msg.obj instanceof Context) {
                    setManager();
                }
            }
        }
    };

    private DownLoadApi() {

    }

    /**
     * The instance is created lazily on the first call, and every later call reuses it.
     */
    public static DownLoadApi getInstance() {
        if (instance == null) {
            instance = new DownLoadApi();
        }
        return instance;
    }

    public void init(Context context) {
        this.mContext = context;
        startDownloadService(context);
        registerInstallReceiver(context);
        Message message = new Message();
        message.what = 0;
        message.obj = context;
        // The manager is fetched 100 ms later on the handler's thread, not right away.
        handler.sendMessageDelayed(message, 100);
    }

    private void startDownloadService(Context context) {
        //启动下载服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, DownLoadService.class));
        } else {
            context.startService(new Intent(context, DownLoadService.class));
        }
    }

    private void setManager() {
        // The manager is fetched only while it is null. If the service returns null, the next call
        // tries again.
        if (manager == null) {
            manager = DownLoadService.getDownLoadManager();
        }
    }

    /**
     * 注册安装广播监听
     * @param context
     */
    private void registerInstallReceiver(Context context) {
        // 注册广播接收下载完成后安装广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");  //应用安装广播
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");  //应用替换广播
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");   //应用删除广播
        // Package broadcasts carry a package: URI, so the filter matches them only with this data
        // scheme.
        intentFilter.addDataScheme("package");
        InstallApkBroadCastReceiver installApkBroadCastReceiver = new InstallApkBroadCastReceiver();
        context.registerReceiver(installApkBroadCastReceiver, intentFilter);
    }

    /**
     * 停止下载
     * @param md5 md5
     */
    public void stop(String md5) {
        setManager();
        manager.stopTask(md5);
    }

    /**
     * 开始下载
     * @param context 上下文
     * @param md5 md5
     * @param url 下载地址
     */
    public void startDownLoad(Context context,String md5,String url) {
        // The context must be an Activity, since it is used for runOnUiThread and the permission
        // request.
        final Activity activity = (Activity) context;
        //android 6.0需要动态申请权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("下载申请存储权限");
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},  1);
                }
            });
            return;
        }
        setManager();
        // An empty md5 shows a toast and returns without creating a task.
        if (TextUtils.isEmpty(md5)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "获取下载任务失败，md5为空，请稍后", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The file name is the text after the last "/", so "a/b/game.apk" gives "game.apk". A URL
        // with no "/" is used whole.
        String file_name = url.substring(url.lastIndexOf("/") + 1);
        String fullpath = FileHelper.getFileDefaultPath(context) + File.separator + "(" + md5 + ")" + file_name;
        //判断任务是否存在,存在则继续下载
        TaskInfo taskInfo = manager.getTaskInfo(md5);
        // An existing task with this md5 is resumed; otherwise a new task is added with the md5 as
        // its id.
        if (taskInfo != null) {
            manager.startTask(md5);
        } else {
            manager.addTask(md5, url, file_name);
        }
        // This object becomes the task's listener, so onSuccess can install the file when the
        // download finishes.
        manager.setSingleTaskListener(md5, this);
    }

    /**
     * 保存下载进度
     * @param context 上下文
     * @param key 关键字
     * @param value 进度
     */
    private void saveProgress(Context context, String key, int value) {
        LogUtil.d("md5 " + key + "保存进度：" + value);
        PreferenceUtil.putInt(context, key, value);
    }

    /**
     * 检测应用是否安装
     * @param context 上下文
     * @param appName 应用名
     * @return 安装成功检测结果
     */
    private boolean checkAppInstalled(Context context, String appName) {
        // The check compares display labels, not package names, and walks every installed package
        // until one matches.
        if (appName == null || appName.isEmpty()) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo == null || pinfo.isEmpty()) {
            return false;
        }
        boolean contain = false;
        for (int i = 0; i < pinfo.size(); i++) {
            String applicationName = pinfo.get(i).applicationInfo.loadLabel(context.getPackageManager()).toString();
            if (appName.equals(applicationName)) {
                contain = true;
                break;
            }
        }
        return contain;
    }


    /**
     * 获取下载进度
     *
     * @param context 上下文
     * @param md5     key
     * @param url     url
     * @return -1：没有下载任务 0-100：具体进度，100屏幕上显示 安装
     */
    public int getProgress(Context context, String md5, String posname, String url) {
        setManager();
        String file_name = url.substring(url.lastIndexOf("/") + 1);
        if (checkAppInstalled(context, posname)) {
            return 101;
        }
        String fullpath = FileHelper.getFileDefaultPath(context) + File.separator + "/" + file_name;
        File file = new File(fullpath);
        if (file.exists()) {
            // A downloaded file on disk also sets the stored downloaded flag.
            getInstance().setDownloaded(context, true);
            return 100;
        }
        //检查任务是否存在，存在但未在下载则重新开始
        TaskInfo taskInfo = manager.getTaskInfo(md5);
        if (taskInfo != null) {
            //获取任务信息
            if (taskInfo.getProgress() >= 0 && taskInfo.getProgress() <= 100 && !taskInfo.isOnDownloading()) {
                startDownLoad(context, md5, url);
                //重新设置监听
                manager.setSingleTaskListener(md5, this);
            }
            return taskInfo.getProgress();
        }
        return -1;
    }


    @Override
    public void onStart(SQLDownLoadInfo result) {
        LogUtil.d("downLoadManager 开始下载");
    }

    @Override
    public void onProgress(SQLDownLoadInfo result, boolean rebuild) {
        // Progress is logged as a whole percent: 512 of 2048 bytes logs 25.
        LogUtil.d("downLoadManager 1 更新进度 " + (result.getDownloadSize() * 100 / result.getFileSize()));
    }

    @Override
    public void onStop(SQLDownLoadInfo result, boolean rebuild) {
        LogUtil.d("downLoadManager 停止下载");
    }

    @Override
    public void onError(SQLDownLoadInfo result) {
        LogUtil.d("downLoadManager 下载出错");
    }

    @Override
    public void onSuccess(SQLDownLoadInfo result) {
        LogUtil.d("downLoadManager 下载成功");
        // Install gets the task id and file name. The Umeng event and the downloaded flag use the
        // context stored by init.
        InstallUtils.install(result.getTaskID(), result.getFileName(), mContext);
        UmengProxyImpl.newInstance().onEvent(mContext, UmengProxyImpl.DOWNLOAD_SUCCESS, null);
        setDownloaded(mContext, true);
    }

    public void setDownloaded(Context context, boolean downloaded) {
        PreferenceUtil.putBoolean(context, DOWNLOADED, downloaded);
    }

    public boolean getDownloaded(Context context) {
        // This ignores the stored flag. It returns true when the default download folder holds at
        // least one file.
        List<String> files = FileUtils.getFilesAllName(FileHelper.getFileDefaultPath(context));
        if (files != null && files.size() >= 1) {
            return true;
        }
        return false;
    }
}
