package com.ralrirex.stub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;

import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.stub.host.GameActivity;
import com.ralrirex.stub.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Base of the job tests: the platform server stand-in on loopback, the SDK pointed at it, the game activity started. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest
{
    protected PlatformServer server;

    protected ActivityController<GameActivity> controller;

    protected GameActivity game;

    @Before
    public void startServer()
    {
        // Port 0 means any free port, so runs never collide on a fixed one.
        server = PlatformServer.start(0);
        UrlConstant.url = UrlConstant.backupUrl = UrlConstant.defaultUrl = server.url();
        SpHelperUtil.spHelper = null; // the singleton outlives the test's application: start from fresh settings
        SpHelperUtil.getInstance(RuntimeEnvironment.getApplication()).put("base_url", "");
        // received is static; clearing it keeps an earlier test's callbacks from satisfying
        // awaitCallback.
        GameActivity.received.clear();
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    /** Starts the game activity as the splash would, and waits for the SDK's init to reach the game. */
    protected GameActivity startGame()
    {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        awaitCallback("InitSuccess");
        return game;
    }

    /** Runs the main looper (and the HTTP tasks it waits on) until the condition holds. */
    protected void await(String what, BooleanSupplier condition)
    {
        // Ten seconds of real time; the failure lists what the game did receive.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out waiting for " + what + "; game received " + GameActivity.received);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                // Lets background threads, such as the HTTP calls and the server, progress between
                // idles.
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the game received a callback starting with the given code and returns it ("Code json"). */
    protected String awaitCallback(String code)
    {
        // An array because the lambda can only capture effectively final locals.
        String[] found = new String[1];
        await(code, () -> {
            for (String line : GameActivity.received)
            {
                // The space stops a bare prefix match: awaiting "Login" does not take
                // "LoginSuccess {...}".
                if (line.startsWith(code + " "))
                {
                    found[0] = line;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The game's automatic login on a first run, accepting the agreement dialog; returns "LoginSuccess {json}". */
    protected String login()
    {
        pastTapGuard();
        game.call("login", "");
        int agree = ResUtil.getId(game, "agree_tv");
        // agree_tv tells the agreement dialog apart from other dialogs.
        await("agreement dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(agree) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(ResUtil.getId(game, "agree_cb"))).setChecked(true);
        dialog.findViewById(agree).performClick();
        return awaitCallback("LoginSuccess");
    }

    /** The SDK drops a login or pay tap within a second (real time) of the last one, this test's or an earlier test's. */
    protected static void pastTapGuard()
    {
        try
        {
            // 1100 ms is the one-second guard plus a 100 ms margin.
            Thread.sleep(1100);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }
}
