/*
 * Static facade that forwards the host's application callbacks, activity lifecycle callbacks and
 * JSON-string platform calls to one plug-in object, typed as PlatformProxyBase. That object is
 * created by the first forwarding call of any kind, and every later call reaches the same
 * instance. Results travel the other way: setCallBack stores the host's listener in UsdkBase's
 * static field, and the plug-in reports through sendCallBack2Unity, which reads it.
 */
package com.quanovex.usdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.quanovex.plugin.PlatformProxy;
import com.quanovex.usdk.adapter.PlatformProxyBase;

/**
 * The static entry the host calls: application start, the game activity's lifecycle, and the platform calls (JSON strings).
 * Everything goes to the platform plug-in; its results come back through the IUsdkCallBack given to setCallBack.
 */
public class Usdk
{
    private static final String TAG = "Usdk";

    /**
     * The one plug-in instance for the process; because it is typed as the base, any call
     * PlatformProxy does not override falls back to PlatformProxyBase's logging body.
     */
    private static PlatformProxyBase platform;

    /**
     * Creates PlatformProxy on the first call of any forwarding method and hands back that same
     * object on every later call.
     */
    private static PlatformProxyBase platform()
    {
        if (platform == null)
        {
            platform = new PlatformProxy();
        }
        return platform;
    }

    /**
     * Writes the static field shared by every UsdkBase instance; results the plug-in sends before
     * this is called are logged and dropped, not kept for later.
     */
    public static void setCallBack(final IUsdkCallBack callBack)
    {
        UsdkBase.callBack = callBack;
    }

    //Application
    public static void attachBaseContext(final Context context)
    {
        Log.i(TAG, "attachBaseContext");
        // Application.attachBaseContext runs before Application.onCreate, so when the host
        // forwards it, this call is normally where the plug-in gets created.
        platform().OnAttachBaseContext(context);
    }

    public static void applicationOnCreate(final Application application)
    {
        Log.i(TAG, "applicationOnCreate");
        platform().OnApplicationCreate(application);
    }

    //Activity生命周期
    public static void onCreate(final Activity activity, final Bundle savedInstanceState)
    {
        Log.i(TAG, "onCreate");
        // The base OnCreate stores the activity in mActivity; an override that does not call super
        // leaves that field null for the plug-in.
        platform().OnCreate(activity, savedInstanceState);
    }

    public static void onNewIntent(final Intent intent){ platform().OnNewIntent(intent); }

    public static void onStart(){ platform().OnStart(); }

    public static void onResume(){ platform().OnResume(); }

    public static void onPause(){ platform().OnPause(); }

    public static void onStop(){ platform().OnStop(); }

    public static void onRestart(){ platform().OnRestart(); }

    public static void onDestroy(){ platform().OnDestroy(); }

    public static void onSaveInstanceState(final Bundle outState){ platform().OnSaveInstanceState(outState); }

    public static void onConfigurationChanged(final Configuration newConfig){ platform().OnConfigurationChanged(newConfig); }

    public static void onBackPressed(){ platform().OnBackPressed(); }

    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        platform().OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        platform().OnActivityResult(requestCode, resultCode, data);
    }

    //IPlatformDelegate
    public static String getConfig(final String param){ return platform().getConfig(param); }

    /**
     * This and the following platform calls pass the host's JSON string through untouched; whether
     * anything happens depends on PlatformProxy overriding the method.
     */
    public static void login(final String param){ platform().login(param); }

    public static void logout(final String param){ platform().logout(param); }

    public static void submitRoleInfo(final String param){ platform().submitRoleInfo(param); }

    public static void switchAccount(final String param){ platform().switchAccount(param); }

    public static void exit(final String param){ platform().exit(param); }

    public static void pay(final String param){ platform().pay(param); }

    public static void openAppstoreComment(final String param){ platform().openAppstoreComment(param); }

    public static void playAd(final String param){ platform().playAd(param); }

    public static void openUserCenter(final String param){ platform().openUserCenter(param); }

    public static void releaseSdkResource(final String param){ platform().releaseSdkResource(param); }
}
