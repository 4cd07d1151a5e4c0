/*
 * Turns views into Bitmaps through their drawing cache and writes bitmaps as PNG files in a folder
 * named after the app. Each file is then broadcast to the media scanner so it shows up in
 * galleries. The base folder is app-specific external storage on Android 10 and later, the shared
 * external storage root before that, and the internal cache directory when external storage is not
 * mounted. Files are named by the current time in seconds. The convenience methods take their
 * context from TfzSDK.
 */
package com.ralrirex.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.info.AppInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ScreenshotUtils {

    public static Bitmap convertViewToBitmap(View view) {
        // Only measure runs here, not layout, so the cache is drawn at the view's current width
        // and height. The cache stays enabled afterwards, and the returned bitmap belongs to that
        // cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static String getRealPath(Context context) {
        String real_path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // From Android 10 (Q), the app's own external files directory is used instead of the
            // shared storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                real_path = context.getExternalFilesDir(null).getAbsolutePath();
            } else {
                real_path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }

        } else {
            real_path = context.getCacheDir().getPath();
        }
        return real_path;
    }

    /**
     * Creates missing folders and the file, then writes the bitmap as PNG. PNG is lossless, so the
     * quality value 100 changes nothing. Returns false on any exception.
     */
    public static boolean savePic(Bitmap bm, String save_path, String save_name) {

        OutputStream out = null;
        try {
            File dir = new File(save_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(save_path, save_name);
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new BufferedOutputStream(new FileOutputStream(file));
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            Context context = TfzSDK.getInstance().getContext();
            // The scan broadcast uses the SDK's context, not one passed in. If that context is
            // null, the catch returns false even though the file was already written.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // If an exception happens before the stream opens, out is null; the resulting
                // NullPointerException is caught and printed here.
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean savePic(Bitmap bm) {
        String save_path = getRealPath(TfzSDK.getInstance().getContext()) + "/" + AppInfo.getInstance().getAppName() + "/";
        // Two saves within the same second get the same name. FileOutputStream truncates the
        // existing file, so the later save replaces the earlier one.
        String save_name = System.currentTimeMillis() / 1000 + ".png";
        return savePic(bm, save_path, save_name);
    }

    public static boolean shootView(View view) {
        try {
            Context context = TfzSDK.getInstance().getContext();
            // Returns false before doing any work when the SDK holds no context.
            if (context == null) return false;
            String save_path = getRealPath(TfzSDK.getInstance().getContext()) + "/" + AppInfo.getInstance().getAppName() + "/";
            String save_name = System.currentTimeMillis() / 1000 + ".png";

            Bitmap bm = convertViewToBitmap(view);
            return savePic(bm, save_path, save_name);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the decor view's cache and crops off the strip above the visible frame, whose top is
     * the status bar height. Example: on a 1080×2340 display with frame.top 63, the result is
     * 1080×2277 starting at row 63. The cache is destroyed only after createBitmap has made the
     * cropped bitmap.
     */
    private static Bitmap takeScreenShot(Activity activity) {
        // 截取窗口的DecorView
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        LogUtil.i(statusBarHeight);

        // 去掉状态栏
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, statusBarHeight, activity.getWindowManager().getDefaultDisplay().getWidth(),
                activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);
        view.destroyDrawingCache();
        return bmp;
    }
}
