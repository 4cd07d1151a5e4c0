/*
 * Writes logcat lines prefixed with the caller's class, method and line number, and only while
 * SWITCH is true. init turns SWITCH on when either the bundled log config asset or the stored
 * "swlLog" preference is non-empty. Each message is split into chunks of at most LOG_MAXLENGTH
 * characters. Every chunk but the last is tagged with TAG plus its index.
 */
package com.ralrirex.mobile.utils;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.Locale;

public final class LogUtil {

    public static final String CONNECTOR = ":<--->:";
    public static final String MATCH = "%s->%s->%d";
    public static final String TAG = "350SDK";
    public static boolean SWITCH = false;
    private static int LOG_MAXLENGTH = 2000;

    /**
     * Levels other than the five listed, such as ASSERT, are dropped with no output.
     */
    private static void LogWithPriority(String tag, String content, int level) {
        switch (level) {
            // SHOW ALL LOGS
            case Log.VERBOSE:
                Log.v(tag, content);
                break;
            // SHOW DEBUG ABOVE LOGS
            case Log.DEBUG:
                Log.d(tag, content);
                break;
            // SHOW INFO ABOVE LOGS
            case Log.INFO:
                Log.i(tag, content);
                break;
            // SHOW WARN ABOVE LOGS
            case Log.WARN:
                Log.w(tag, content);
                break;
            // SHOW ERROR ABOVE LOGS
            case Log.ERROR:
                Log.e(tag, content);
                break;
        }
    }

    public static String buildHeader() {
        // get class name, method name and line number
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        final String header = String.format(Locale.getDefault(), MATCH,
                caller.getClassName(), caller.getMethodName(), caller.getLineNumber());
        return header + CONNECTOR;
    }

    public static void d(Object content) {
        if (SWITCH) {
            output(buildHeader() + content, Log.DEBUG);
        }
    }

    public static void e(Object content) {
        if (SWITCH) {
            output(buildHeader() + content, Log.ERROR);
        }
    }

    public static void i(Object content) {
        if (SWITCH) {
            output(buildHeader() + content, Log.INFO);
        }
    }

    public static void init(Application application) {
        String cfLog = AssetsUtil.getString(application, "tfzLogConfig.ini");
        String swlLog = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("swlLog", "");
        // SWITCH stays false only when both sources are empty. A missing asset counts as empty
        // because getString returns "".
        SWITCH = !(TextUtils.isEmpty(cfLog) && TextUtils.isEmpty(swlLog));
    }

    private static void output(Object content, int log_level) {
        try {
            // Each level method passes a String concatenation, so the cast holds. Any exception
            // here is printed and the message is lost.
            int strLength = ((String) content).length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            // Example: 4500 characters go out as 0–2000 under "350SDK0", 2000–4000 under
            // "350SDK1", and 4000–4500 under "350SDK". After 100 chunks the loop stops, so text
            // past 200000 characters is not written.
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (strLength > end) {
                    LogWithPriority(TAG + i, ((String) content).substring(start, end), log_level);
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    LogWithPriority(TAG, ((String) content).substring(start, strLength), log_level);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(Object content) {
        if (SWITCH) {
            output(buildHeader() + content, Log.VERBOSE);
        }
    }

    public static void w(Object content) {
        if (SWITCH) {
            output(buildHeader() + content, Log.WARN);
        }
    }
}
