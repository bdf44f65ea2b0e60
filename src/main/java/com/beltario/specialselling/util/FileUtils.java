/*
 * File and stream helpers built around the app's storage root. They read a stream fully, fetch
 * bytes over HTTP, sum a directory's size and read an archive's versionCode.
 */
package com.beltario.specialselling.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.beltario.specialselling.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {

    /**
     * 下载图片的字节
     */
    public static byte[] getImage(String url) throws Exception {
        // A plain GET with 10-second connect and read timeouts; an error status makes
        // getInputStream throw to the caller.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        byte[] data = readStream(conn.getInputStream());
        conn.disconnect();
        return data;
    }

    /**
     * 读完并关闭输入流
     */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads in 4 KB chunks until read returns -1 at the end of the stream.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * 图片缓存目录
     */
    public static String getIconPath() {
        return Constants.FOLDER_ROOT + "/icon";
    }

    public static long getDirSize(File dir) {
        long size = 0;
        // listFiles returns null for a missing path or a plain file, which gives a size of 0.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Recurses into subdirectories and adds up file lengths; directory entries
                // themselves add nothing.
                size += file.isDirectory() ? getDirSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * apk 文件的 versionCode, 0 when the file is no package.
     */
    public static int getApkFileVcode(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? 0 : info.versionCode;
    }
}
