/*
 * Checks whether Alipay or WeChat is installed by asking the package manager for each app's
 * package info.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtil {

    public static boolean isAlipayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * A missing package throws NameNotFoundException, which is read as not installed.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
