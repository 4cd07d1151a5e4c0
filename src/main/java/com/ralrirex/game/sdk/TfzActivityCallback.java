/*
 * Lets a plugin receive the host activity's lifecycle events through methods named after the
 * Activity callbacks. ScreenCapture registers one through TfzSDK.setActivityCallback and acts only
 * on onActivityResult and onDestroy.
 */
package com.ralrirex.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 生命周期(activity)回调
 */
public interface TfzActivityCallback {
    void attachBaseContext(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    /**
     * grantResults lines up with permissions by index, as in the Activity callback of the same
     * name.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();
}
