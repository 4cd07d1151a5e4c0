/*
 * Checks the game's Back flow end to end. The back() helper asks the game to go back, then waits
 * until the exit dialog shows. The test first cancels, which must leave the game running. It then
 * confirms, which reaches System.exit(0); NoExit turns that exit into an exception so the test can
 * go on to check the quit alert and that the activity is finishing.
 */
package com.ralrirex.mobile.ui.weight.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.stub.JobTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

public class ExitJobTest extends JobTest
{
    /** Stands for the process end: confirming the exit calls System.exit(0), which must not end the test JVM. */
    private static class NoExit extends SecurityManager
    {
        /**
         * Lets every other permission through, so installing this manager blocks nothing but
         * exits.
         */
        @Override
        public void checkPermission(Permission perm){ }

        @Override
        public void checkPermission(Permission perm, Object context){ }

        /**
         * The message carries the exit status, so the test can check that it was 0.
         */
        @Override
        public void checkExit(int status){ throw new SecurityException("exit " + status); }
    }

    @Test
    public void backKeyAsksThenCancelStaysAndConfirmQuits()
    {
        startGame();
        Dialog exit = back();
        exit.findViewById(ResUtil.getId(game, "cancel_btn")).performClick();
        // Runs the dismissal that the click posted, before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Dialog again = back();
        // Installed only around the confirm click; the finally block removes it again so later
        // code can exit normally.
        System.setSecurityManager(new NoExit());
        try
        {
            SecurityException end = assertThrows(SecurityException.class,
                    () -> again.findViewById(ResUtil.getId(game, "sure_btn")).performClick());
            assertEquals("exit 0", end.getMessage());
        }
        finally
        {
            System.setSecurityManager(null);
        }
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        assertEquals("Are you sure you want to quit the game?", ((TextView) quit.findViewById(android.R.id.message)).getText().toString());
        assertTrue(game.isFinishing());
    }

    private Dialog back()
    {
        game.call("back", "");
        // Waits for the sure_btn view as well as a showing dialog, so a different latest dialog is
        // not taken for the exit dialog.
        await("exit dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "sure_btn")) != null);
        return ShadowDialog.getLatestDialog();
    }
}
