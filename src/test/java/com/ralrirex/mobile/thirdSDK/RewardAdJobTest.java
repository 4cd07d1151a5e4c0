/*
 * Calls the game's playAd and checks what the game hears: an empty PlayAdSuccess when an ad loads,
 * and a LoadAdFail carrying a load_fail JSON once the plugin has no fill.
 */
package com.ralrirex.mobile.thirdSDK;

import static org.junit.Assert.assertEquals;

import com.ralrirex.stub.JobTest;
import com.ralrirex.stub.ad.StandInRewardADPlugin;

import org.junit.After;
import org.junit.Test;

public class RewardAdJobTest extends JobTest
{
    @After
    public void adsFillAgain()
    {
        StandInRewardADPlugin.setNoFillForTest(false);
    }

    @Test
    public void watchedAdReachesTheGame()
    {
        startGame();
        game.call("playAd", "");
        assertEquals("PlayAdSuccess ", awaitCallback("PlayAdSuccess"));
    }

    @Test
    public void noAdToLoadReachesTheGameAsLoadFail()
    {
        StandInRewardADPlugin.setNoFillForTest(true);
        startGame();
        game.call("playAd", "");
        assertEquals("LoadAdFail {\"type\":\"load_fail\",\"message\":\"no ad to show\"}", awaitCallback("LoadAdFail"));
    }
}
