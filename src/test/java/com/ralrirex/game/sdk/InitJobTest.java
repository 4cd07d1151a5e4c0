package com.ralrirex.game.sdk;

import com.ralrirex.stub.JobTest;

import org.junit.Test;

public class InitJobTest extends JobTest
{
    @Test
    public void initReachesTheGame()
    {
        startGame();
    }
}
