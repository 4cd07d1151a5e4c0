/*
 * Hooks for a splash-screen proxy: activity creation and resume, and new intents delivered to it.
 */
package com.ralrirex.game.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道启动页代理 (meta-data TFZ_SPLASH_PROXY)
 */
public interface TfzSplashProxyListener {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);
}
