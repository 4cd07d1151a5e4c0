/*
 * Small request and UI helpers: a 16-character iv drawn from letters and digits with SecureRandom,
 * a one-second tap throttle kept in static state, and dp-to-pixel and screen-size lookups.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;

import java.security.SecureRandom;

public class ToolUtil {

    private static final String IV_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final long CLICK_INTERVAL = 1000L;

    private static final SecureRandom random = new SecureRandom();

    private static long lastClickTime;

    /**
     * 16位随机字符，作为请求的iv（拼在url末尾）
     */
    public static String getHttpIv() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(IV_CHARS.charAt(random.nextInt(IV_CHARS.length())));
        }
        return sb.toString();
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // A rejected tap does not move lastClickTime, so the window counts from the last accepted
        // tap; taps at 0, 600 and 1100 ms give false, true, false. The method is synchronized so
        // two threads cannot both pass the check.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5, which is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
