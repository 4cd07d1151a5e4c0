/*
 * Asks the user for screen-capture permission and starts the recorder service once it is granted.
 * getInstance creates the single instance, registers it once as the SDK's activity callback, and
 * stores the calling activity on every call. requestCapture then opens the system consent screen
 * from that activity. The answer comes back through onActivityResult, and onDestroy drops the
 * activity reference.
 */
package com.ralrirex.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.ralrirex.game.sdk.TfzActivityCallback;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.service.TfzScreenRecorderService;

/**
 * 申请录屏权限，结果经 TfzSDK.onActivityResult 回到这里后启动截屏服务
 */
public class ScreenCapture implements TfzActivityCallback {

    /**
     * Marks this consent request, so that other activity results are ignored.
     */
    private static final int REQUEST_CODE = 0x350C;

    private static ScreenCapture instance;

    private Activity activity;

    public static synchronized ScreenCapture getInstance(Activity activity) {
        if (instance == null) {
            instance = new ScreenCapture();
            // Registration happens only when the instance is created, so repeated getInstance
            // calls don't register again.
            TfzSDK.getInstance().setActivityCallback(instance);
        }
        instance.activity = activity;
        return instance;
    }

    public void requestCapture() {
        // Needs a live activity stored by getInstance, because onDestroy sets activity to null.
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted consent that comes with its intent starts the recorder. A refusal
        // arrives as RESULT_CANCELED and does nothing.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            TfzScreenRecorderService.startRecorder(TfzSDK.getInstance().getContext(), resultCode, data);
        }
    }

    @Override
    public void attachBaseContext(Context context) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        activity = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
