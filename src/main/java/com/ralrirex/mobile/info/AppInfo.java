/*
 * Collects facts about the host app: its display name, version code and name, package name and
 * target SDK, plus a JSON list of which of a fixed set of other packages are installed. One lazily
 * created shared instance reads the package record once in its constructor. Each getter then falls
 * back to that record, or to the application context, while its field is still empty or zero.
 * Failures are printed and swallowed, so callers get defaults ("" or 0, or null for the package
 * list) rather than exceptions.
 */
package com.ralrirex.mobile.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 获取当前安装app信息
 */
public class AppInfo {
    /**
     * Set in the constructor, or by getPackList when it is still null there.
     */
    private PackageManager packageManager;
    /**
     * Kept so the getters can fill fields the constructor did not set; null when the lookup in the
     * constructor threw.
     */
    private PackageInfo packageInfo;

    private static AppInfo appInfo;

    /**
     * A failure at any step keeps the fields set before it and leaves the rest at their defaults.
     * For example, if getPackageInfo throws, appName is filled but the version and package name
     * stay empty until their getters retry.
     */
    public AppInfo() {
        try {
            Context application = TfzSDK.getInstance().getApplication();
            packageManager = application.getPackageManager();
            appName = getApplicationName(application);
            packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用程序名称
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;

        // A label resource id of 0 means the label was given as a literal string, so that raw
        // label is used; otherwise the resource is resolved in the current locale.
        return labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(labelRes);
    }

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static AppInfo getInstance() {
        if (appInfo == null) {
            synchronized (AppInfo.class) {
                if (appInfo == null) {
                    appInfo = new AppInfo();
                }
            }
        }

        return appInfo;
    }

    private long versionCode;

    private String versionName = "";

    private String appName = "";

    /**
     * JSON array of matched package names, cached after the first non-empty result.
     */
    private String packList;

    private String packageName = "";

    /**
     * The constructor never sets this; its getter fills it on first use.
     */
    private int targetSdkVerion;

    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = getApplicationName(TfzSDK.getInstance().getApplication());
        }
        return appName;
    }

    public String getPackList() {
        try {
            // If no listed package was found last time, packList is still null, so each call scans
            // the installed packages again.
            if (TextUtils.isEmpty(packList)) {
                if (packageManager == null) {
                    packageManager = TfzSDK.getInstance().getApplication().getPackageManager();
                }
                //Return a List of all packages that are installed on the device.
                List<PackageInfo> packageinfo = null;
                List<String> packageList = new ArrayList<>();
                packageinfo = packageManager.getInstalledPackages(0);
                for (PackageInfo packageInfo : packageinfo) {
                    String packagename = packageInfo.packageName;
                    // Only these ten exact package names are kept. For example, if two of them are
                    // installed, the result is a two-element JSON array holding those two names.
                    if (packagename.equals("com.tencent.mm") ||
                            packagename.equals("com.eg.android.AlipayGphone") ||
                            packagename.equals("com.ss.android.ugc.aweme") ||
                            packagename.equals("com.sankuai.meituan") ||
                            packagename.equals("com.sankuai.meituan.takeoutnew") ||
                            packagename.equals("me.ele") ||
                            packagename.equals("com.taobao.taobao") ||
                            packagename.equals("com.tmall.wireless") ||
                            packagename.equals("com.jingdong.app.mall") ||
                            packagename.equals("com.xunmeng.pinduoduo")) {
                        packageList.add(packagename);
                    }
                }
                if (packageList.size() > 0) {
                    packList = GsonUtil.getInstance().toJson(packageList);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return packList;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName) && packageInfo != null) {
            packageName = packageInfo.packageName;
        }
        return packageName;
    }

    public int getTargetSdkVerion() {
        // Zero doubles as "not read yet", so the value is read from packageInfo on first call and
        // kept afterwards.
        if (targetSdkVerion == 0 && packageInfo != null) {
            targetSdkVerion = packageInfo.applicationInfo.targetSdkVersion;
        }
        return targetSdkVerion;
    }

    public long getVersionCode() {
        if (versionCode == 0 && packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(versionName) && packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

}
