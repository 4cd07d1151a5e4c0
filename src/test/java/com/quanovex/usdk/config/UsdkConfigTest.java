/*
 * Checks that UsdkConfig looks values up by section and key. With the application's assets it
 * returns the shipped values, and for a missing key, or with no config file at all, it returns the
 * caller's default for both strings and ints. The second test builds its own instance through the
 * constructor, by reflection, instead of using getInstance.
 */
package com.quanovex.usdk.config;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UsdkConfigTest
{
    @Test
    public void readsShippedConfigAndFallsBackToDefault()
    {
        UsdkConfig config = UsdkConfig.getInstance();
        config.initialize(RuntimeEnvironment.getApplication());
        assertEquals("350", config.getString("sdk", "channelId", ""));
        assertEquals("tfz", config.getString("sdk", "channelName", ""));
        assertEquals("none", config.getString("sdk", "missingKey", "none"));
        assertEquals(7, config.getInt("sdk", "missingKey", 7));
    }

    @Test
    public void missingConfigGivesDefaults()
    {
        UsdkConfig config = ReflectionHelpers.callConstructor(UsdkConfig.class);
        // Only getAssets is overridden, so initialize sees the real application in every other way
        // but reads the system's assets, where it finds no config file.
        config.initialize(new ContextWrapper(RuntimeEnvironment.getApplication())
        {
            @Override
            public AssetManager getAssets()
            {
                return Resources.getSystem().getAssets(); // no SDKConfig.json there
            }
        });
        assertEquals("none", config.getString("sdk", "channelId", "none"));
        assertEquals(7, config.getInt("sdk", "channelId", 7));
    }
}
