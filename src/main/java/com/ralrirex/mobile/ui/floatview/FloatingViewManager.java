/*
 * Singleton that puts a round, semi-transparent button showing the app icon on the left edge of an
 * activity's decor view; a tap opens UserCenterActivity with extra pos 0. getInstance binds it to
 * the latest non-null activity and removes the button from the previous one first, so
 * showFloatingButton must be called again for the new activity. release detaches the button so a
 * new one can be built.
 */
package com.ralrirex.mobile.ui.floatview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrirex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToolUtil;

/**
 * Floating button over the game activity; a tap opens the user center
 */
public class FloatingViewManager {
    private static FloatingViewManager instance;
    private Activity activity;
    private ImageView floatView;

    public static synchronized FloatingViewManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatingViewManager();
        }
        // Passing null or the same activity keeps the current activity and button.
        if (activity != null && instance.activity != activity) {
            instance.release();
            instance.activity = activity;
        }
        return instance;
    }

    public void showFloatingButton() {
        // Returns early without an activity or when a button already exists, so repeated calls
        // leave one button.
        if (activity == null || floatView != null) {
            return;
        }
        int size = ToolUtil.dp2px(activity, 44);
        int pad = ToolUtil.dp2px(activity, 6);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        // An alpha of 0x99 is 153 of 255, about 60 percent opaque black.
        bg.setColor(0x99000000);
        floatView = new ImageView(activity);
        floatView.setBackground(bg);
        floatView.setPadding(pad, pad, pad, pad);
        // Shows the app's own launcher icon, loaded from the package manager.
        floatView.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        floatView.setContentDescription(activity.getString(ResUtil.getStringId(activity, "tfz_str_user_center")));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, UserCenterActivity.class).putExtra("pos", 0));
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView,
                new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void release() {
        // Checks the parent so a button that was never attached is simply dropped.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared in every case, so the next showFloatingButton builds a new button.
        floatView = null;
    }
}
