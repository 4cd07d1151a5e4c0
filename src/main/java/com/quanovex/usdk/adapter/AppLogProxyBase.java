/*
 * Implements every app-log callback as an empty method, so a subclass overrides only the events it
 * reports.
 */
package com.quanovex.usdk.adapter;

import com.quanovex.usdk.sdk.IAppLogDelegate;
import com.quanovex.usdk.sdk.UsdkBase;

public class AppLogProxyBase extends UsdkBase implements IAppLogDelegate
{
    /**
     * Each empty body drops its event string silently.
     */
    @Override
    public void logRegister(String param){}

    @Override
    public void logLogin(String param){}

    @Override
    public void logCreateRole(String param){}

    @Override
    public void logRoleLevelUp(String param){}

    @Override
    public void logPay(String param){}
}
