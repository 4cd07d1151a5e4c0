package com.ralrirex.mobile.thirdSDK.common;

import android.content.Context;
import android.text.TextUtils;

import com.ralrirex.mobile.utils.LogUtil;

//通用插件(如微信授权), 类名来自 meta-data TFZ_APP_COMMON_PROXY
public class CommonProxyPlugin {
    private static final String DEFAULT_PKG_NAME = "com.ralrirex.sdk";
    private static ProxyListener plugin;

    public static void initPlugin(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME + className;
        }
        try {
            plugin = (ProxyListener) Class.forName(className).newInstance();
        } catch (Throwable e) {
            LogUtil.e("CommonProxyPlugin load fail " + className + " " + e);
        }
    }

    public static void invoke(Context context, String action, String key, Object obj) {
        if (plugin != null) {
            plugin.common(context, action, key, obj);
        } else {
            LogUtil.i("CommonProxyPlugin no plugin for " + key);
        }
    }
}
