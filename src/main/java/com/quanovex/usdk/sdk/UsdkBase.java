/*
 * Base class for the modules Usdk drives. Its hook methods are empty defaults for subclasses to
 * override, except OnCreate, which remembers the activity. Results go back to the host through
 * sendCallBack2Unity, which reads the static callBack field that Usdk.setCallBack writes. Because
 * that field is static, every instance reports to the same listener.
 */
package com.quanovex.usdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**
 * Base of the modules Usdk loads: the application and activity hooks Usdk forwards, and the way back to the host.
 */
public class UsdkBase
{
    //set by Usdk.setCallBack
    static IUsdkCallBack callBack;

    /**
     * Assigned only by OnCreate, so it is null before the activity is created or when an override
     * skips super.
     */
    protected Activity mActivity;

    protected void sendCallBack2Unity(final IUsdkCallBack.UsdkCallBackErrorCode code)
    {
        // Uses an empty string for "no data", so the listener never gets null from this overload.
        sendCallBack2Unity(code, "");
    }

    protected void sendCallBack2Unity(final IUsdkCallBack.UsdkCallBackErrorCode code, final String json)
    {
        Log.i("UsdkBase", "sendCallBack2Unity " + code + " " + json);
        // With no listener set, the result is logged as an error and lost; nothing retries it
        // after a later setCallBack.
        if (callBack == null)
        {
            Log.e("UsdkBase", "no IUsdkCallBack set, dropped " + code);
            return;
        }
        callBack.onCallBack(code, json);
    }

    //Application
    protected void OnAttachBaseContext(final Context base){}

    protected void OnApplicationCreate(final Application application){}

    //Activity生命周期
    protected void OnCreate(final Activity activity, final Bundle savedInstanceState)
    {
        mActivity = activity;
    }

    protected void OnNewIntent(final Intent intent){}

    protected void OnStart(){}

    protected void OnResume(){}

    protected void OnPause(){}

    protected void OnStop(){}

    protected void OnRestart(){}

    protected void OnDestroy(){}

    protected void OnSaveInstanceState(final Bundle outState){}

    protected void OnConfigurationChanged(final Configuration newConfig){}

    protected void OnBackPressed(){}

    protected void OnRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults){}

    protected void OnActivityResult(final int requestCode, final int resultCode, final Intent data){}
}
