/*
 * Guesses whether the app runs in an emulator from three checks made in order, stopping at the
 * first hit. The checks are the device model name, installed apps whose labels match a fixed list,
 * and /proc/cpuinfo text naming an x86 vendor.
 */
package com.ralrirex.mobile.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;

import java.util.Arrays;
import java.util.List;

public class SimulatorChecker {

    private static final String[] emulatorAppLabels = new String[]{"雷电核心服务", "逍遥市场", "逍遥向导", "逍遥下载"};

    private static boolean hasEmulatorApp() {
        int flags = 0;
        // From Android N, MATCH_UNINSTALLED_PACKAGES also lists packages that were removed but
        // kept their data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            flags = PackageManager.MATCH_UNINSTALLED_PACKAGES;
        }
        List<PackageInfo> packageInfos = TfzSDK.getInstance().getApplication().getPackageManager().getInstalledPackages(flags);
        for (PackageInfo packageInfo : packageInfos) {
            String label = packageInfo.applicationInfo.loadLabel(TfzSDK.getInstance().getApplication().getPackageManager()).toString();
            // The label match is exact and case-sensitive.
            if (Arrays.asList(emulatorAppLabels).contains(label)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCpuEmulator() {
        ShellUtil.CommandResult result = ShellUtil.execCommand("cat /proc/cpuinfo", false);
        // A null result or empty output counts as not an emulator.
        String cpuInfo = result == null ? "" : result.output;
        LogUtil.e("isEmulatorFromCpu "+cpuInfo);
        if (!TextUtils.isEmpty(cpuInfo)) {
            // This is a plain substring test on the lower-cased text, so any occurrence of "intel"
            // or "amd" anywhere in the output matches.
            if (cpuInfo.toLowerCase().contains("intel") || cpuInfo.toLowerCase().contains("amd")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator() {
        // 硬件信息
        if (Build.MODEL.contains("MuMu") || Build.MODEL.contains("virtual")) {
            return true;
        }

        if (hasEmulatorApp()) {
            return true;
        }

        if (isCpuEmulator()) {
            return true;
        }

        return false;
    }
}
