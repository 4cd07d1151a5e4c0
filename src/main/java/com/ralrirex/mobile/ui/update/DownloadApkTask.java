/*
 * Runs the APK download on an AsyncTask and, on success, opens the system installer for the
 * downloaded file. onPreExecute shows a DownloadApkPop. doInBackground passes this task to
 * ApkDownloader as the progress listener. onProgress calls from the worker thread go through
 * publishProgress to onProgressUpdate, which updates the popup on the UI thread. onPostExecute
 * reads the saved path from the downloader and builds a content URI or a file URI depending on the
 * Android version, or shows a failure toast.
 */
package com.ralrirex.mobile.ui.update;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.weight.pop.DownloadApkPop;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;

import java.io.File;

/**
 * App下载更新类
 *
 */
public class DownloadApkTask extends AsyncTask<String, Integer, Boolean> implements DownloadProgressListener {
    private String apkPath;
    /**
     * One downloader per task; onPostExecute asks it for the path after the download has run.
     */
    private ApkDownloader apkDownloader = new ApkDownloader();
    private DownloadApkPop downloadApkPop;

    @Override
    public void onProgress(int progress) {
        this.publishProgress(progress);
    }

    @Override
    public void setMax(long max) {
        if (downloadApkPop != null) {
            downloadApkPop.setMax(max);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showDownloadApkPop();
    }

    public void showDownloadApkPop() {
        if (downloadApkPop == null) {
            downloadApkPop = new DownloadApkPop(TfzSDK.getInstance().getContext());
        }
        // The popup is shown inside a post on the content view so it is attached once that view is
        // ready; nothing is shown if the view is not found.
        final View mainview = TfzSDK.getInstance().getContext().getWindow().getDecorView().findViewById(android.R.id.content);
        if (mainview != null) {
            mainview.post(new Runnable() {

                @Override
                public void run() {
                    downloadApkPop.showPopupWindow(mainview);
                }
            });
        }
    }

    /**
     * 执行耗时操作: 下载APK并返回下载结果
     */
    @Override
    protected Boolean doInBackground(String... params) {
        // params[0] must be the APK URL.
        return apkDownloader.download(this, params[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        apkPath = apkDownloader.getApkPath();
        if (result && !TextUtils.isEmpty(apkPath)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uriForFile = FileProvider.getUriForFile(TfzSDK.getInstance().getContext(),
                        "tfz_replace_package_name.fileProvider",
                        new File(apkPath));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            }
            TfzSDK.getInstance().getContext().startActivity(intent);
        } else {
            // Reached when the download returned false or no path was produced.
            ToastUtil.showToast(TfzSDK.getInstance().getContext(), ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_update_fail"));
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first published value is used.
        if (downloadApkPop != null) {
            downloadApkPop.setProgress(values[0]);
        }
    }

}
