/*
 * Lazily created singleton whose register, login and login-method hooks only write the given value
 * to the log.
 */
package com.ralrirex.mobile.thirdSDK;

import com.ralrirex.mobile.utils.LogUtil;

//登录/注册统计; 统计SDK不在本工程中, 只输出日志
public class LoginEventTracker {
    private static LoginEventTracker instance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized LoginEventTracker getInstance() {
        if (instance == null) {
            instance = new LoginEventTracker();
        }
        return instance;
    }

    public void onRegister(String cp) {
        LogUtil.i("LoginEventTracker onRegister " + cp);
    }

    public void onLogin(String cp) {
        LogUtil.i("LoginEventTracker onLogin " + cp);
    }

    public void trackLogin(String method) {
        LogUtil.i("LoginEventTracker trackLogin " + method);
    }
}
