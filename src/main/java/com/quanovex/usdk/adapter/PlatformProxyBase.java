/*
 * Default plug-in that answers each platform call declared here by logging the method name and its
 * raw JSON parameter, and doing nothing more. A platform's PlatformProxy subclass overrides only
 * the calls it supports; every other call ends in these bodies. The class extends UsdkBase, so it
 * also receives the forwarded lifecycle hooks. All of those stay empty except OnCreate, which
 * keeps the activity.
 */
package com.quanovex.usdk.adapter;

import android.util.Log;

import com.quanovex.usdk.sdk.IPlatformDelegate;
import com.quanovex.usdk.sdk.UsdkBase;

/**
 * Base of the platform plug-in: the calls a platform does not support are logged and go no further.
 */
public class PlatformProxyBase extends UsdkBase implements IPlatformDelegate
{
    protected static final String TAG = "PlatformProxy";

    /**
     * Every unsupported call funnels through here, so one info-level line per call shows which
     * feature the host asked for and with what JSON.
     */
    private void notSupported(final String method, final String param)
    {
        Log.i(TAG, method + " not supported by this platform, param:" + param);
    }

    @Override
    public String getConfig(String param)
    {
        notSupported("getConfig", param);
        // Returns an empty string rather than null, so a caller of getConfig can use the result
        // without a null check.
        return "";
    }

    @Override
    public void login(String param){ notSupported("login", param); }

    @Override
    public void logout(String param){ notSupported("logout", param); }

    @Override
    public void submitRoleInfo(String param){ notSupported("submitRoleInfo", param); }

    @Override
    public void switchAccount(String param){ notSupported("switchAccount", param); }

    @Override
    public void exit(String param){ notSupported("exit", param); }

    @Override
    public void pay(String param){ notSupported("pay", param); }

    @Override
    public void openAppstoreComment(String param){ notSupported("openAppstoreComment", param); }

    @Override
    public void playAd(String param){ notSupported("playAd", param); }

    @Override
    public void openUserCenter(String param){ notSupported("openUserCenter", param); }

    @Override
    public void releaseSdkResource(String param){ notSupported("releaseSdkResource", param); }
}
