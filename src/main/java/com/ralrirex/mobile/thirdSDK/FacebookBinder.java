/*
 * Singleton over the Facebook SDK for sign-in. init sets up the SDK, and login or bind starts a
 * Facebook login. The result goes to onSignIn or onSignInFailed, both inherited from
 * ThirdLoginBinder, and isBind tells them whether to bind or to sign in.
 */
package com.ralrirex.mobile.thirdSDK;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

/**
 * Facebook 初始化和登录(账号登录/切换/绑定)
 */
public class FacebookBinder extends ThirdLoginBinder {
    private static FacebookBinder instance;

    public static synchronized FacebookBinder getInstance() {
        if (instance == null) {
            instance = new FacebookBinder();
        }
        return instance;
    }

    public void init(Context context) {
        // Needs to run before login, since LoginManager relies on an initialised SDK.
        FacebookSdk.sdkInitialize(context);
    }

    //与 login 相同
    public void bind(Activity activity, boolean isBind) {
        login(activity, isBind);
    }

    //isBind true: 绑定到当前账号, 结果回调 LoginCallback; false: 以 Facebook 账号登录
    public void login(Activity activity, final boolean isBind) {
        // isBind is final so the anonymous callback can capture it.
        LoginManager.getInstance().logIn(activity, new FacebookCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token) {
                // Passes the provider key "facebook", the Facebook user id and the access token to
                // the shared sign-in path.
                onSignIn(isBind, "facebook", token.getUserId(), token.getToken());
            }

            @Override
            public void onError(String message) {
                onSignInFailed(isBind, message);
            }
        });
    }
}
