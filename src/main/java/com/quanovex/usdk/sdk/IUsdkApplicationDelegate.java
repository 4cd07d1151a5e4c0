/*
 * Declares hooks that mirror Application startup and the Activity lifecycle, so the host app's own
 * callbacks can drive an implementation. Only onCreate receives the Activity, so an implementation
 * that needs it later must keep it from there.
 */
package com.quanovex.usdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public interface IUsdkApplicationDelegate
{
    void applicationOnCreate(final Application application);

    void attachBaseContext(final Context context);

    //Activity生命周期
    void onCreate(final Activity activity, final Bundle savedInstanceState);
    void onNewIntent(final Intent intent);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onRestart();
    void onDestroy();
    void onSaveInstanceState(final Bundle outState);
    void onConfigurationChanged(final Configuration newConfig);
    void onBackPressed();
    void finish();
    boolean onKeyUp(final int keyCode, final KeyEvent event);
    boolean onKeyDown(final int keyCode, final KeyEvent event);

    /**
     * grantResults lines up with permissions by index, as in the Android permission callback.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
