/*
 * Tests the USDK layer on top of the shared JobTest harness. Starting the application must leave
 * TfzSDK bound to it, holding the shipped params and metadata, and host calls and activity
 * lifecycle events must reach the platform. The lifecycle test records callback names through a
 * dynamic proxy, so its assertion also pins down the order in which the platform relays them.
 */
package com.quanovex.usdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.ralrirex.game.sdk.TfzActivityCallback;
import com.ralrirex.game.sdk.TfzPluginFactory;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.activity.accountsetting.AccountSettingActivity;
import com.ralrirex.stub.JobTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UsdkTest extends JobTest
{
    @Test
    public void appStartReadsTheShippedSettings()
    {
        // UsdkApplication -> Usdk -> PlatformProxy -> TfzSDK.onAppAttachBaseContext / onAppCreate -> TfzPluginFactory
        assertSame(RuntimeEnvironment.getApplication(), TfzSDK.getInstance().getApplication());
        assertEquals("350", TfzSDK.getInstance().getSDKParams().getString("TFZ_APPID"));
        assertEquals(1001, TfzSDK.getInstance().getMetaData().getInt("TFZ_HW_GAME_ID"));
        // With the shipped settings, initPlugin gives null for both plugin type 1 and type 2.
        assertNull(TfzPluginFactory.getInstance().initPlugin(1));
        assertNull(TfzPluginFactory.getInstance().initPlugin(2));
    }

    @Test
    public void hostCallsAndLifecycleReachThePlatform()
    {
        startGame();
        game.call("openUserCenter", "");
        assertEquals(AccountSettingActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        List<String> seen = new ArrayList<>();
        TfzSDK.getInstance().setActivityCallback((TfzActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TfzActivityCallback.class}, (proxy, method, args) -> {
                    // Object's own methods are answered directly so they are never recorded as
                    // lifecycle calls: equals compares identity, hashCode is 0, and toString is a
                    // fixed text.
                    if (method.getDeclaringClass() == Object.class)
                    {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "hook";
                    }
                    seen.add(method.getName());
                    return null;
                }));
        // Robolectric's restart also runs the start step, so onStart follows onRestart in the
        // expected list even though this chain has no separate start call.
        controller.pause().stop().restart().resume().newIntent(new Intent()).saveInstanceState(new Bundle());
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onSaveInstanceState"), seen);
    }
}
