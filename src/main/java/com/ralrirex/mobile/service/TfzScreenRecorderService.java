/*
 * Takes one screenshot through MediaProjection, using the consent result that startRecorder passes
 * in. onStartCommand goes foreground first when asked, stores the result code, intent and screen
 * size, and calls startCapture. startCapture mirrors the screen into an ImageReader through a
 * virtual display. The first frame acquired stops the projection, whose callback releases the
 * display; the frame is copied into a bitmap, saved by ScreenshotUtils and announced with a toast,
 * and then the service stops itself.
 */
package com.ralrirex.mobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.info.AppInfo;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ScreenshotUtils;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.ToolUtil;

import java.nio.ByteBuffer;

public class TfzScreenRecorderService extends Service {


    /**
     * The channel id is the app name, fixed when the class loads.
     */
    private static final String channelId = AppInfo.getInstance().getAppName();
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no consent result, so nothing is captured.
        if (intent != null) {

            // startRecorder sets this extra on O and later, where a service started with
            // startForegroundService must call startForeground soon after it starts.
            if (intent.getBooleanExtra("startForeground", false)) {
                // 启动前台服务
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId,
                        "main_service",
                        NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
                Notification.Builder builder = new Notification.Builder(this).setChannelId(channelId);
                Notification notification = builder.getNotification();// 获取构建好的通知
                // The notification id must be non-zero, so an app id of 0 is mapped to 1.
                int appId = TfzSDK.getInstance().getAppID() == 0 ? 1 : TfzSDK.getInstance().getAppID();
                startForeground(appId, notification);
            }

            // Consent result from the screen-capture permission prompt, plus the size and density
            // used by startCapture, which needs all of them set first.
            resultCode = intent.getIntExtra("code", -1);
            resultData = intent.getParcelableExtra("data");
            screenHeight = ToolUtil.getHeight(this);
            screenWidth = ToolUtil.getWidth(this);
            screenDensity = getResources().getDisplayMetrics().densityDpi;
            startCapture();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private int resultCode;
    private Intent resultData;

    private int screenWidth;
    private int screenHeight;
    private int screenDensity;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;


    public void startCapture() {

        try {
            projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(MEDIA_PROJECTION_SERVICE);
            // A rejected consent gives no projection; the next call then throws, and the catch
            // stops the service.
            mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
            //注册回调
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    // Runs when the projection stops, including the stop issued after the first
                    // frame. It releases the display and detaches the frame listener so no more
                    // frames are handled.
                    super.onStop();
                    if (virtualDisplay != null) {
                        virtualDisplay.release();
                    }
                    // 释放资源
                    if (imageReader != null) {
                        imageReader.setOnImageAvailableListener(null, null);
                    }
                    // 注销MediaProjection Callback
                    mediaProjection.unregisterCallback(this);

                }
            }, null);
            // Holds up to two RGBA frames at full screen size, and the virtual display below draws
            // into its surface.
            imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
            virtualDisplay = mediaProjection.createVirtualDisplay("tfzScreenShot", screenWidth, screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, imageReader.getSurface(), null, null);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(final ImageReader reader) {
                    LogUtil.i("onImageAvailable");
                    // Moves the work off the callback thread; it waits 100 ms, and then
                    // acquireLatestImage takes the newest frame and discards older ones.
                    new Thread(new Runnable() {
                        public void run() {
                            Bitmap bitmap = null;
                            Image image = null;
                            try {
                                SystemClock.sleep(100);
                                image = reader.acquireLatestImage();
                                if (image != null) {
                                    // Stops the projection as soon as one frame is in hand, so
                                    // only one screenshot is taken.
                                    mediaProjection.stop();
                                    Image.Plane[] planes = image.getPlanes();
                                    ByteBuffer buffer = planes[0].getBuffer();
                                    //每个像素的间距
                                    int pixelStride = planes[0].getPixelStride();
                                    //总的间距
                                    int rowStride = planes[0].getRowStride();
                                    // Rows may carry padding. For example, width 1080 with
                                    // pixelStride 4 and rowStride 4352 gives rowPadding 32 bytes,
                                    // so the bitmap is made 1080 + 32/4 = 1088 pixels wide to
                                    // match the buffer layout. The copy is then cropped back to
                                    // 1080.
                                    int rowPadding = rowStride - pixelStride * screenWidth;
                                    bitmap = Bitmap.createBitmap(screenWidth + rowPadding / pixelStride, screenHeight, Bitmap.Config.ARGB_8888);
                                    //写入数据
                                    bitmap.copyPixelsFromBuffer(buffer);
                                    //裁掉行尾的填充
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight);
                                    boolean save = ScreenshotUtils.savePic(bitmap);
                                    // The toast needs the SDK activity; without one the screenshot
                                    // is saved with no message.
                                    if (save && TfzSDK.getInstance().getContext() != null) {
                                        TfzSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast(TfzSDK.getInstance().getContext(), TfzSDK.getInstance().getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_screenshot_success")));
                                            }
                                        });
                                    }

                                    LogUtil.i("onImageAvailable1");
                                    // Once a frame has been acquired, the service ends whether or
                                    // not saving succeeded.
                                    stopForeground(true);
                                    stopSelf();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Frees the bitmap and returns the image to the reader even when
                                // saving throws.
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }

                                if (image != null) {
                                    image.close();
                                }
                            }
                        }
                    }).start();


                }
            },
                    null);

        } catch (Throwable e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    /**
     * Entry point after the user grants screen capture; it forwards the result code and data
     * intent. On O and later it starts a foreground service, which onStartCommand answers with
     * startForeground.
     */
    public static void startRecorder(Context context, int resultCode, Intent resultData) {
        Intent intent = new Intent(context, TfzScreenRecorderService.class);
        intent.putExtra("code", resultCode);
        intent.putExtra("data", resultData);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
