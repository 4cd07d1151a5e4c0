// Stand-in for Facebook Login (com.facebook.login.LoginManager): not the real library. No Facebook app and no network:
// once FacebookSdk is initialised it logs in at once with a user id and token made for this device and kept in its own preferences.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.UUID;

public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logIn(Activity activity, final FacebookCallback<AccessToken> callback) {
        final AccessToken token;
        if (FacebookSdk.isInitialized()) {
            SharedPreferences prefs = FacebookSdk.getApplicationContext().getSharedPreferences("facebook_login_standin", Context.MODE_PRIVATE);
            token = new AccessToken(value(prefs, "access_token"), value(prefs, "user_id"));
        } else {
            token = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callback.onSuccess(token);
                } else {
                    callback.onError("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
                }
            }
        });
    }

    private static synchronized String value(SharedPreferences prefs, String key) {
        String v = prefs.getString(key, null);
        if (v == null) {
            v = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, v).commit();
        }
        return v;
    }
}
