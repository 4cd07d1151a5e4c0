package com.quanovex.usdk.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
