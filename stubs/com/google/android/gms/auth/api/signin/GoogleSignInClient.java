// Stand-in for Google Sign-In (play-services-auth): not the real library. No account picker and no network:
// it signs in at once with an account id and id token made for this device and kept in its own preferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class GoogleSignInClient {

    public interface OnSignInListener {
        // account is null when the sign-in failed
        void onSignIn(GoogleSignInAccount account);
    }

    private final SharedPreferences prefs;

    private GoogleSignInClient(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("google_signin_standin", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Context context) {
        return new GoogleSignInClient(context);
    }

    public void signIn(Activity activity, final OnSignInListener listener) {
        final GoogleSignInAccount account = new GoogleSignInAccount(value("account_id"), value("id_token"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSignIn(account);
            }
        });
    }

    private synchronized String value(String key) {
        String v = prefs.getString(key, null);
        if (v == null) {
            v = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, v).commit();
        }
        return v;
    }
}
