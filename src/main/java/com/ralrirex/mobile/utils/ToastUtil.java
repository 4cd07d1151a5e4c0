/*
 * Shows a toast built from a layout found by resource name. A call within 800 ms of the last shown
 * toast is dropped. The latest Toast is kept in a static field so cancelToast can cancel it.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    protected static Toast toast = null;

    private static long lastTime = 0;// 上一次的时间
    private static String oldMsg = null;// 上一次吐司的信息
    private static View view = null;
    private static long oneTime = 0;
    private static long twoTime = 0;

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        try {
            // Example: calls at 0, 500 and 900 ms show toasts at 0 and 900. lastTime is updated
            // only after a toast shows, so a failed call does not block the next one.
            if ((System.currentTimeMillis() - lastTime) > 800) {
                toast = new Toast(context.getApplicationContext());
                view = LayoutInflater.from(context.getApplicationContext())
                        .inflate(ResUtil.getLayoutId(context.getApplicationContext(),"tfz_layout_toast"), null);
                TextView textView = (TextView) view.findViewById(ResUtil.getId(context.getApplicationContext(),"tfz_toast_tip"));
                textView.setText(msg);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                lastTime = System.currentTimeMillis();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, int resourceId) {
        // A null context throws here, before reaching the null check in the String overload.
        showToast(context, context.getString(resourceId));
    }

}
