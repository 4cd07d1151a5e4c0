/*
 * Hooks app startup: loads the config, logs its channel fields, then forwards the attach and
 * create events to Usdk.
 */
package com.quanovex.usdk.main;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.quanovex.usdk.config.UsdkConfig;
import com.quanovex.usdk.sdk.Usdk;

public class UsdkApplication extends Application
{
    private static final String TAG = "UsdkApplication";

    /**
     * Application创建时
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(TAG, "onCreate");
        // Android calls this after attachBaseContext, so the config is already loaded when
        // Usdk.applicationOnCreate runs.
        Usdk.applicationOnCreate(this);
    }

    /**
     * 将Context 附加给Application
     * @param base  Context
     */
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);

        Log.i(TAG, "attachBaseContext");

        // The config is loaded before Usdk.attachBaseContext so that later lookups see the file's
        // values. The boolean result is ignored, so a failed load leaves only the defaults.
        UsdkConfig.getInstance().initialize(base);
        Log.i(TAG, String.format("Read config channel name:%s, channel id:%s", UsdkConfig.getInstance().getString("sdk", "channelName", ""),
                                                                              UsdkConfig.getInstance().getString("sdk", "channelId", "")));
        Usdk.attachBaseContext(base);
    }
}
