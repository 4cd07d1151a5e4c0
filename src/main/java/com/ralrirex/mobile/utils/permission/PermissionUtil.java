/*
 * Requests Android runtime permissions and reports the outcome through one PermissionCallback.
 * requestWithCallback stores the request code and callback in static fields, then either asks the
 * system or reports success at once. The activity must forward its onRequestPermissionsResult to
 * this class, which matches the code and then checks each permission again itself. Only one
 * request is tracked at a time, because each new call overwrites the stored code and callback.
 */
package com.ralrirex.mobile.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public interface PermissionCallback {
        void onAllGranted();
        void onDenied(String[] deniedPermissions, boolean shouldShowRationale);
    }

    /**
     * The value -1 means no request has been made yet. The field keeps its value after a result is
     * handled, so a later result with the same code is dispatched again.
     */
    private static int requestCode = -1;
    private static PermissionCallback callback;

    /**
     * Any failure from the platform call is only printed, and in that case no result callback
     * follows.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        try {
            activity.requestPermissions(permissions, requestCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static boolean shouldShowRationale(Activity activity, String ...permissions) {
        try {
            // Before Android 6.0, permissions are granted at install time, so no rationale is
            // reported. Otherwise the method returns true if any one of the given permissions
            // needs one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            for (String permission : permissions) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    // 请求权限
    public static void requestWithCallback(Activity activity, int requestCode, String[] permissions,
                                           PermissionCallback mPermissionCallback) {
        try {
            // 重置请求码、RequestPermissionCallBack
            PermissionUtil.requestCode = requestCode;
            PermissionUtil.callback = mPermissionCallback;
            // 查找授权失败的权限
            String[] deniedPermissions = getDeniedPermissions(activity, permissions);
            // The whole permissions array is requested, not only the denied entries. Before
            // Android 6.0, or when nothing is denied, onAllGranted fires synchronously before this
            // method returns.
            if ((deniedPermissions.length > 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(activity, permissions, requestCode);
            } else if (PermissionUtil.callback != null) {
                PermissionUtil.callback.onAllGranted();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 权限请求回调处理
    public static void onRequestPermissionsResult(Activity activity, int mRequestCode, String[] permissions,
                                                  int[] grantResults) {
        try {
            if (requestCode == -1 || mRequestCode != requestCode) {
                return;
            }
            if (PermissionUtil.callback != null) {
                // grantResults is not read; the outcome comes from the current permission state
                // instead.
                String[] deniedPermissions = getDeniedPermissions(activity, permissions);
                if (deniedPermissions.length > 0) {
                    // 授权失败
                    boolean shouldShowRationale = shouldShowRationale(activity, permissions);
                    PermissionUtil.callback.onDenied(deniedPermissions, shouldShowRationale);
                } else {
                    // 授权成功
                    PermissionUtil.callback.onAllGranted();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查找获取授权失败的权限列表
    private static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        // 记录授权失败的权限
        List<String> deniedPermissionList = new ArrayList<>();
        try {
            // 循环检查判断
            for (String permission : permissions) {
                // If a check throws, the loop stops and only the permissions collected so far are
                // returned. A failure on the first check therefore reads as all granted.
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    deniedPermissionList.add(permission);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }
}
