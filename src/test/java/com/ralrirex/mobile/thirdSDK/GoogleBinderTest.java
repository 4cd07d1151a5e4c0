/*
 * Starts the game, logs in through GoogleBinder and parses the JSON after the "LoginSuccess "
 * prefix of the game's callback, expecting a switched login (isSwitch "1") with a non-empty user
 * id and token.
 */
package com.ralrirex.mobile.thirdSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralrirex.stub.JobTest;

import org.json.JSONObject;
import org.junit.Test;

public class GoogleBinderTest extends JobTest
{
    @Test
    public void googleSignInReachesTheAggregateLogin() throws Exception
    {
        startGame();
        GoogleBinder.getInstance().login(game, false);
        JSONObject login = new JSONObject(awaitCallback("LoginSuccess").substring("LoginSuccess ".length()));
        assertEquals("1", login.getString("isSwitch"));
        assertFalse(login.getString("userId").isEmpty());
        assertFalse(login.getString("token").isEmpty());
    }
}
