/*
 * Base activity that keeps the screen immersive, hiding the navigation and status bars each time
 * the window regains focus, and forwards permission results to PermissionUtil.
 */
package com.ralrirex.mobile.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralrirex.mobile.utils.permission.PermissionUtil;

public class BaseActvity extends FragmentActivity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after dialogs or system overlays, which may have brought the bars back.
        if (hasFocus) {
            hideNavigationNar();
        }
    }

    // Same immersive flags as the SDK dialogs
    public void hideNavigationNar() {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // Fragments ask for permissions through this activity, so their callbacks arrive here
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
