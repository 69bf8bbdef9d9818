/*
 * Streams files through MD5, copies one stream into another, deletes a path and lists the plain
 * files of a directory; the four static helpers share no state.
 */
package com.evdelix.plugin_core.utils;

import com.evdelix.plugin_core.test.ServiceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /** 小写十六进制 md5，出错时为 "" */
    public static String getMd5ByFile(File file) {
        // Any failure, a missing file included, is logged and gives "", and the stream is closed
        // on every path.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return ServiceInfo.bytesToHex(md.digest());
        } catch (Exception e) {
            LogUtil.e("md5 of " + file + " failed: " + e);
            return "";
        }
    }

    /** 把 in 的全部内容写到 out */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Neither stream is closed or flushed here; the caller owns both.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static boolean deleteFile(String path) {
        // False for a null path or whenever File.delete refuses, such as for a missing file.
        return path != null && new File(path).delete();
    }

    /** 目录下的文件名，目录不存在时为 null */
    public static List<String> getFilesAllName(String dir) {
        // A null dir, a missing path or a path that is not a directory all give null, not an empty
        // list.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            // Subdirectories are skipped, not searched; names come back without their directory,
            // in the order listFiles gives.
            if (file.isFile()) {
                names.add(file.getName());
            }
        }
        return names;
    }
}
