/*
 * Keeps uncaught exceptions across restarts. CrashHandler calls saveCrashLog, which writes the
 * stack trace to a timestamped file in a private directory. uploadCrashLogs later sends every file
 * in that directory to the server through ApiClient. Both go through getDir, which returns null
 * while TfzSDK has no Application, and in that case nothing is saved or sent. A file is deleted
 * only after the server answers with state 200, so failed uploads are retried on the next call.
 */
package com.ralrirex.mobile.crash;

import android.app.Application;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.http.Processor.HttpCallResult;
import com.ralrirex.mobile.http.account.ApiClient;
import com.ralrirex.mobile.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Crash logs kept as files under files/tfz_crash, sent to the server on the next start.
 */
public class CrashLog {

    private static final String DIR = "tfz_crash";

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace also writes the cause chain, so the log holds the whole trace, not just
        // the top exception.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    static void saveCrashLog(Throwable throwable) {
        File dir = getDir();
        if (dir == null) {
            return;
        }
        // Named by the current milliseconds, so two crashes saved in the same millisecond share a
        // name, and the second overwrites the first.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".log"))) {
            out.write(getStackTrace(throwable).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 上传后删除；请求是同步的，放到子线程
    public static void uploadCrashLogs() {
        final File dir = getDir();
        if (dir == null) {
            return;
        }
        // Listed on the calling thread; every file in the directory is sent, not only the crash_
        // ones.
        final File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        // Runs on a new thread because reportSdkError blocks until the server replies.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File file : files) {
                    try {
                        byte[] data = new byte[(int) file.length()];
                        try (FileInputStream in = new FileInputStream(file)) {
                            int read = 0;
                            // One read may return fewer bytes than asked for, so the loop
                            // continues until the buffer is full or the stream ends early.
                            while (read < data.length) {
                                int n = in.read(data, read, data.length - read);
                                if (n < 0) {
                                    break;
                                }
                                read += n;
                            }
                        }
                        HttpCallResult result = new ApiClient().reportSdkError("crash", new String(data, StandardCharsets.UTF_8));
                        // Any other state keeps the file for a later attempt; the per-file try
                        // means one failure does not stop the remaining files.
                        if (result.getState() == 200) {
                            file.delete();
                        }
                    } catch (Throwable e) {
                        LogUtil.e("uploadCrashLogs " + e.getMessage());
                    }
                }
            }
        }).start();
    }

    private static File getDir() {
        Application application = TfzSDK.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        File dir = new File(application.getFilesDir(), DIR);
        // Returns null when the directory can neither be found nor created, which turns both save
        // and upload into no-ops.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
