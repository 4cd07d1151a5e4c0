/*
 * Hooks named after Application's attachBaseContext, onCreate and onConfigurationChanged, called
 * on a proxy object rather than on the Application itself.
 */
package com.ralrirex.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 应用入口代理 (meta-data TFZ_APPLICATION_PROXY_NAME / TFZ_GAME_APPLICATION_PROXY), 需要无参构造函数
 */
public interface TfzApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
