/*
 * Starts an app update only after the storage permissions are granted and the network allows it.
 * startUpdate requests read and write external storage with request code 2, through a
 * StoragePermissionCallback that keeps the update arguments. When the permissions are granted, the
 * callback checks connectivity. On Wi-Fi, or when mobile data is allowed, it starts
 * DownloadApkService directly. Otherwise it shows a DownloadApkTipsPop whose update action starts
 * the service. The static canShowTip flag is cleared when that prompt is shown and is not set back
 * in this class.
 */
package com.ralrirex.mobile.ui.update;

import android.Manifest;
import android.app.Activity;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.service.DownloadApkService;
import com.ralrirex.mobile.ui.weight.pop.DownloadApkTipsPop;
import com.ralrirex.mobile.utils.NetUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.permission.PermissionUtil;

public class UpdateHelper {
    /**
     * Package-visible guard for the mobile-data prompt; once false, later grants on mobile data
     * return without doing anything.
     */
    static boolean canShowTip = true;

    public static void startUpdate(Activity activity, String apkDownloadUrl, String updateDes, boolean mobileAllowUpdate, boolean isForceUpdate) {
        PermissionUtil.requestWithCallback(
                activity,
                2,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new StoragePermissionCallback(activity, mobileAllowUpdate, apkDownloadUrl, isForceUpdate, updateDes));
    }

    /**
     * Holds the update arguments so they are still available when the asynchronous permission
     * result arrives.
     */
    static final class StoragePermissionCallback implements PermissionUtil.PermissionCallback {
        final Activity activity;
        final boolean mobileAllowUpdate;
        final String apkDownloadUrl;
        final boolean isForceUpdate;
        final String updateDes;

        StoragePermissionCallback(Activity activity, boolean mobileAllowUpdate, String apkDownloadUrl, boolean isForceUpdate, String updateDes) {
            this.activity = activity;
            this.mobileAllowUpdate = mobileAllowUpdate;
            this.apkDownloadUrl = apkDownloadUrl;
            this.isForceUpdate = isForceUpdate;
            this.updateDes = updateDes;
        }

        /**
         * Only update acts; cancel leaves the download unstarted.
         */
        class UpdateTipsListener implements DownloadApkTipsPop.DownloadApktipsListener {
            final StoragePermissionCallback callback;

            UpdateTipsListener(StoragePermissionCallback callback) {
                this.callback = callback;
            }

            @Override
            public void update() {
                DownloadApkService.startDownloadService(callback.activity, callback.apkDownloadUrl, callback.isForceUpdate);
            }

            @Override
            public void cancel() {

            }
        }

        @Override
        public void onAllGranted() {
            // Without a network, a toast is shown and nothing starts.
            if (!NetUtils.isNetWorkAvailable(activity)) {
                ToastUtil.showToast(activity, TfzSDK.getInstance().getApplication().getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_the_network_is_not_available")));
                return;
            }
            // Example: on a mobile connection with mobileAllowUpdate false, the first call shows
            // the prompt and any later call returns silently. On Wi-Fi, or with mobileAllowUpdate
            // true, the service starts at once.
            if (!NetUtils.getNetworkType().equals("WIFI") && !mobileAllowUpdate) {
                if (!canShowTip) {
                    return;
                }
                canShowTip = false;
                DownloadApkTipsPop downloadApkTipsPop = new DownloadApkTipsPop(activity, updateDes, false, new UpdateTipsListener(StoragePermissionCallback.this));
                downloadApkTipsPop.showPopupWindow();
            } else {
                DownloadApkService.startDownloadService(activity, apkDownloadUrl, isForceUpdate);
            }
        }

        @Override
        public void onDenied(String[] deniedPermissions, boolean quickDeniedForever) {
            // Denial only shows a toast; quickDeniedForever is not used.
            ToastUtil.showToast(activity, ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_denied_external_storage_permission"));
        }
    }
}
