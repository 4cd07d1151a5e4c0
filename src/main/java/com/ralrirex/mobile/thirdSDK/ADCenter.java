/*
 * Static hooks for attribution events: activation, registration, login, payment, recharge notices,
 * generic events and pause or resume. Each method only writes its arguments to the log. initPlugin
 * also keeps the given class name in a volatile field.
 */
package com.ralrirex.mobile.thirdSDK;

import com.ralrirex.mobile.utils.LogUtil;

/**
 * 渠道回调(广告归因)上报: 激活, 注册, 登录, 充值, 角色数据.
 * 归因SDK不在本工程中, 这里只记录插件名并输出日志.
 */
public class ADCenter {
    /**
     * Volatile, so a name set on one thread is visible to the others.
     */
    private static volatile String pluginName;

    public static void initPlugin(String className) {
        pluginName = className;
        LogUtil.i("ADCenter plugin = " + className);
    }

    public static void onCreate() {
        LogUtil.i("ADCenter onCreate");
    }

    //激活
    public static void initComplete() {
        LogUtil.i("ADCenter initComplete");
    }

    public static void onRegister(String uid, String method, boolean success) {
        LogUtil.i("ADCenter onRegister uid = " + uid + " method = " + method + " success = " + success);
    }

    //userJson 为 null 时表示退出登录
    public static void onLogin(String userJson) {
        LogUtil.i("ADCenter onLogin " + userJson);
    }

    /**
     * The amount is a float and is logged as is, together with whether the payment succeeded and
     * whether it was the first.
     */
    public static void onPay(String orderId, float amount, boolean success, boolean firstPay) {
        LogUtil.i("ADCenter onPay orderId = " + orderId + " amount = " + amount + " success = " + success + " firstPay = " + firstPay);
    }

    public static void setRechargeNum(String orderNotifyJson) {
        LogUtil.i("ADCenter setRechargeNum " + orderNotifyJson);
    }

    /**
     * Catch-all for event types without a dedicated method; type and json are logged unchanged.
     */
    public static void common(String type, String json) {
        LogUtil.i("ADCenter common type = " + type + " data = " + json);
    }

    public static void onPause() {
        LogUtil.i("ADCenter onPause");
    }

    public static void onResume() {
        LogUtil.i("ADCenter onResume");
    }
}
