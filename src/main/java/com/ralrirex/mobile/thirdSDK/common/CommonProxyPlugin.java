/*
 * Static gateway to one optional plugin created by class name through TfzPluginFactory. invoke
 * forwards context, action, key and object to that plugin, or only logs the key when none is set.
 */
package com.ralrirex.mobile.thirdSDK.common;

import android.content.Context;

import com.ralrirex.game.sdk.TfzPluginFactory;
import com.ralrirex.mobile.utils.LogUtil;

//通用插件(如微信授权), 类名来自 meta-data TFZ_APP_COMMON_PROXY
public class CommonProxyPlugin {
    /**
     * Replaced by each initPlugin call.
     */
    private static ProxyListener plugin;

    public static void initPlugin(String className) {
        plugin = (ProxyListener) TfzPluginFactory.newProxy(className);
    }

    public static void invoke(Context context, String action, String key, Object obj) {
        if (plugin != null) {
            plugin.common(context, action, key, obj);
        } else {
            LogUtil.i("CommonProxyPlugin no plugin for " + key);
        }
    }
}
