/*
 * Downloads an APK over HttpURLConnection into a folder under external storage, and resumes from
 * the bytes already on disk when the server reports a content length. download delegates to
 * doDownload. doDownload first rewrites the static apkFileName from the URL and gets the size from
 * getRemoteLength with a separate request. It then compares that size with getLocalLength to
 * return early, send a Range header, or write from zero. Progress percentages go to the listener
 * as bytes arrive. Because apkFileName is static and rewritten per call, getApkPath names the file
 * just downloaded only when it is called after download.
 */
package com.ralrirex.mobile.ui.update;

import android.os.Environment;

import com.ralrirex.mobile.info.AppInfo;
import com.ralrirex.mobile.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
    /**
     * Base folder is the external storage root plus Android/data/<package name>; doDownload and
     * getApkPath both append the app name as a further subfolder.
     */
    private static String cacheDir = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + AppInfo.getInstance().getPackageName();
    /**
     * Default name is the app name followed by the version code; doDownload replaces it from the
     * URL, and every instance shares it.
     */
    private static String apkFileName = AppInfo.getInstance().getAppName() + AppInfo.getInstance().getVersionCode() + ".apk";
    /**
     * Bytes already on disk before the request; reset to zero when the server answers 200 so
     * counting starts over.
     */
    private long resumeOffset;
    /**
     * Last percentage reported, so the listener is called only when the whole-number percent
     * changes.
     */
    private int lastProgress;

    boolean download(DownloadProgressListener listener, String urlStr) {
        return doDownload(listener, urlStr);
    }

    private boolean doDownload(DownloadProgressListener listener, String urlStr) {

        try {
            String[] urlSplit = urlStr.split("/");
            if (urlSplit.length > 0) {
                // Example: for a URL ending in /game.apk and version code 7, the segment game.apk
                // loses ".apk" and becomes game_7.apk.
                apkFileName = urlSplit[urlSplit.length - 1];
                apkFileName = apkFileName.replace(".apk", "");
                apkFileName = apkFileName + "_" + AppInfo.getInstance().getVersionCode() + ".apk";
                LogUtil.i("apkName = " + apkFileName);
            }
            URL url = new URL(urlStr);
            int responseCode;
            int progress;
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            File cacheFile = new File(cacheDir + File.separator + AppInfo.getInstance().getAppName());
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            File apkFile = new File(cacheFile, apkFileName);
            // Mode rwd writes each content update synchronously to the device; the file is closed
            // on the early-return, non-success and completion paths.
            RandomAccessFile rfile = new RandomAccessFile(apkFile, "rwd");
            // Content-Length from a separate request; -1 when the server sends none, which skips
            // the resume branch below.
            int fileLength = getRemoteLength(urlStr);
            if (listener != null) {
                listener.setMax(fileLength);
            }
            if (apkFile.exists()) {
                resumeOffset = getLocalLength(apkFile);
                // 能获取到文件长度时才做断点续传
                if (fileLength != -1) {
                    // A local file at least as long as the remote one is reported as 100 percent
                    // without reading from the network.
                    if (resumeOffset >= fileLength) {
                        // 已经下载完成
                        if (listener != null) {
                            listener.onProgress(100);
                        }
                        rfile.close();
                        return true;
                    }
                    // The write position and the Range header both start at resumeOffset, and the
                    // header must be set before connect(). Example: 4096 bytes on disk sends
                    // bytes=4096- and appends from byte 4096.
                    rfile.seek(resumeOffset);
                    conn.setRequestProperty("Range", "bytes=" + resumeOffset + "-");
                }
            }
            conn.connect();
            responseCode = conn.getResponseCode();
            // 200 carries the full body and 206 the requested tail; any other code closes the file
            // and returns false.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // 服务器未按 Range 续传, 整个文件重新写入
                    rfile.setLength(0);
                    resumeOffset = 0;
                }
                BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
                byte[] buffer = new byte[1024];
                // Counting starts at the resumed offset, so percentages cover the whole file and
                // not just this request.
                long readLength = resumeOffset;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    rfile.write(buffer, 0, len);
                    readLength += len;
                    // Example: 512000 of 1024000 bytes gives (512000 / 1024000) * 100 = 50.
                    progress = (int) (((float) readLength / fileLength) * 100);
                    if (lastProgress != progress && null != listener) {
                        listener.onProgress(progress);
                    }
                    lastProgress = progress;
                }
                rfile.close();
                is.close();
            } else {
                rfile.close();
                return false;
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an I/O failure, is printed and reported as
            // false.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Length comes from FileInputStream.available() on a fresh stream; -1 if the file cannot be
     * opened.
     */
    private long getLocalLength(File apkFile) {
        try {
            FileInputStream fis = new FileInputStream(apkFile);
            int available = fis.available();
            fis.close();
            return available;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Opens and disconnects a connection only to read Content-Length; exceptions propagate to
     * doDownload's catch.
     */
    private int getRemoteLength(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.connect();
        int fileLength = conn.getContentLength();
        conn.disconnect();
        return fileLength;
    }

    /**
     * Rebuilds the same path doDownload writes to, from the current static apkFileName.
     */
    String getApkPath() {
        return cacheDir + File.separator + AppInfo.getInstance().getAppName() + File.separator + apkFileName;
    }
}
