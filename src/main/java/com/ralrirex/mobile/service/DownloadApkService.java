/*
 * Runs an APK download inside a service. startDownloadService packs the URL into an intent and, on
 * Android O and later, starts the service in the foreground. onStartCommand reads the URL back and
 * hands it to a DownloadApkTask. Repeated starts reach the same service instance, so the task
 * field decides whether a running download is shown again or a new task is created.
 */
package com.ralrirex.mobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.info.AppInfo;
import com.ralrirex.mobile.ui.update.DownloadApkTask;
import com.ralrirex.mobile.utils.LogUtil;

/**
 * 下载apk服务
 */
public class DownloadApkService extends Service {

    /**
     * The channel id is the app name, read once when the class loads; the pay-result service
     * builds its id the same way, so both services post to the same channel.
     */
    private static final String notificationChannelId = AppInfo.getInstance().getAppName();

    /**
     * Holds the current or last download across start commands, so a second start while a download
     * runs does not launch a parallel one.
     */
    private DownloadApkTask downloadTask;

    /**
     * 开始下载服务
     */
    public static void startDownloadService(Context context, String url, boolean isForced) {
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra("downloadUrl", url);
        intent.putExtra("isForced", isForced);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started through startForegroundService must call startForeground shortly
            // afterwards, and this extra makes onStartCommand do so.
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String downloadUrl = intent.getStringExtra("downloadUrl");
            boolean startForeground = intent.getBooleanExtra("startForeground", false);
            if (startForeground) {
                // 创建渠道
                NotificationChannel mNotificationChannel = new NotificationChannel(notificationChannelId,
                        "main_service", NotificationManager.IMPORTANCE_HIGH);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mNotificationChannel);

                Notification notification = new Notification.Builder(this)
                        .setChannelId(notificationChannelId)
                        .getNotification();

                // A foreground notification id must be nonzero, so an app ID of 0 falls back to 1.
                startForeground(TfzSDK.getInstance().getAppID() == 0 ? 1 :
                        TfzSDK.getInstance().getAppID(), notification);

                // 立马取消通知栏
                stopForeground(true);
            }

            if (null == downloadTask) {
                downloadTask = new DownloadApkTask();
                downloadTask.execute(downloadUrl);
            } else {
                // A task that is still running only has its popup shown again; a finished one is
                // replaced by a new task for the new URL.
                if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    downloadTask.showDownloadApkPop();
                } else {
                    // AsyncTask 只能执行一次，需重新创建
                    downloadTask = new DownloadApkTask();
                    downloadTask.execute(downloadUrl);
                }

                LogUtil.i("downloadApkTask not == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
