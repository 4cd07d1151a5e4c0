/*
 * Drives the SDK's login flows through the host GameActivity under Robolectric and checks what
 * comes out: callbacks in the static GameActivity.received list, toasts, dialogs and the
 * activities started next. Tests seed account state directly in SpHelperUtil and steer the test
 * server (ban, stop). The helpers carry the SDK's timing rules: call waits out a double-tap guard
 * and clears earlier callbacks, toast waits out the toast throttle, and open removes the next
 * started intent and builds its activity. Views are found by resource name through ResUtil, so a
 * missing view fails with its name.
 */
package com.ralrirex.mobile.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.ui.activity.accountbind.AccountBindActivity;
import com.ralrirex.mobile.ui.activity.accountsetting.AccountSettingActivity;
import com.ralrirex.mobile.ui.activity.login.LoginActivity;
import com.ralrirex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.stub.JobTest;
import com.ralrirex.stub.host.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Automatic login, the refused login and its login dialog, LoginActivity (after a logout), Google / Facebook / guest. */
public class LoginJobTest extends JobTest
{
    /**
     * A fixed ANDROID_ID gives the device a stable identity, so after its saved data is cleared
     * the server's device history can still find the account.
     */
    @Before
    public void device()
    {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @Test
    public void automaticLogin()
    {
        startGame();
        String uid = login(true);                 // first run: agreement, empty device history, register then login
        restart();
        assertEquals(uid, login(false));          // next start: the saved account, no dialog
        SpHelperUtil.getInstance(game).clear();   // reinstalled: the device's history on the server finds the account
        restart();
        assertEquals(uid, login(true));
    }

    /** The game's login while the config fails (both addresses down): the login starts once the backup address answers. */
    @Test
    public void loginWhileConfigFails()
    {
        // Both config addresses point at a port nothing listens on, so every config request fails.
        UrlConstant.url = UrlConstant.backupUrl = "http://127.0.0.1:1/";
        // The game activity is built directly, with the unreachable addresses already in place.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // Waits until the SDK has stored at least one config failure before the backup address is
        // made reachable again.
        await("failed config", () -> SpHelperUtil.getInstance(game).get("config_err_count", 0) > 0);
        UrlConstant.backupUrl = server.url();
        login(true);
    }

    /** A saved account the server refuses (unknown, then banned): its message and the login dialog, whose buttons log in with Facebook / Google. */
    @Test
    public void refusedLoginThenLoginDialog()
    {
        startGame();
        SpHelperUtil sp = SpHelperUtil.getInstance(game);
        // A saved account that has agreed and logs in on its own, but whose name and password the
        // server does not accept, so the first login is refused.
        sp.put("agree_protocol", true);
        sp.put("next_auto_login", true);
        sp.put("last_username", "ov-gone");
        sp.put("last_password", "wrong");
        String[] messages = {"Account does not exist", "Login failed, please log in another way"};
        String[] buttons = {"tfz_bind_facebook", "tfz_bind_google"};
        String last = "";
        for (int i = 0; i < 2; i++)
        {
            if (i == 1)
            {
                server.ban(sp.get("last_username", "")); // the Facebook account just saved
            }
            // Each pass's refusal shows its own message and then opens the login dialog.
            assertEquals(messages[i], toast(() -> call("login")));
            await("login dialog", () -> ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // While the login dialog is up, the game has been told neither success nor failure.
            assertTrue(GameActivity.received.isEmpty());
            // Pass 0 taps Facebook, pass 1 Google; switched checks that each logs in a different
            // account than the last result (empty on pass 0, so any result passes).
            v(dialog.getWindow().getDecorView(), buttons[i]).performClick();
            last = switched(last);
            await("dialog closed", () -> !dialog.isShowing());
        }
    }

    /** Logout from the user center, then LoginActivity: empty and wrong entries refused, the protocol link, the history pop-up. */
    @Test
    public void logoutThenAccountLogin()
    {
        startGame();
        String uid = login(true);
        String name = SpHelperUtil.getInstance(game).get("last_username", "");
        // The user center is built from an explicit intent opened at position 0.
        Activity uc = Robolectric.buildActivity(UserCenterActivity.class, new Intent(game, UserCenterActivity.class).putExtra("pos", 0)).setup().get();
        // Earlier callbacks are dropped, so only what the logout causes remains in the list.
        GameActivity.received.clear();
        v(root(uc), "switch_account_tv").performClick();
        // left_tv of the confirmation dialog confirms the switch; the game then gets LogoutFinish
        // and the user center finishes.
        v(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "left_tv").performClick();
        awaitCallback("LogoutFinish");
        assertTrue(uc.isFinishing());
        // The logout starts LoginActivity from the game; open fails if another page starts
        // instead.
        Activity page = open(game, LoginActivity.class);
        View root = root(page);
        // With both fields empty the page refuses at once; a known name with a wrong password
        // brings the server's refusal as a toast.
        assertEquals("Please enter account and password", toast(() -> v(root, "login_btn").performClick()));
        text(root, "username_et").setText(name);
        text(root, "password_et").setText("wrong");
        assertEquals("Wrong password", toast(() -> v(root, "login_btn").performClick()));
        v(root, "agreement_tv").performClick();
        // The agreement link opens a fragment whose url argument is the server's agreement page.
        await("protocol page", () -> !page.getFragmentManager().getFragments().isEmpty());
        assertEquals(server.url() + "error_page/agreement.html", page.getFragmentManager().getFragments().get(0).getArguments().getString("url"));
        // The history pop-up fills asynchronously, so the test waits for the single account saved
        // in this run.
        v(root, "history_iv").performClick();
        ListView list = (ListView) v(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "history_lv");
        await("history", () -> list.getCount() == 1);
        // Picking the entry fills the name, and the login below succeeds although "wrong" was
        // typed, so the entry also supplies the saved password.
        list.performItemClick(list, 0, 0);
        assertEquals(name, text(root, "username_et").getText().toString());
        v(root, "login_btn").performClick();
        // The same user id as before the logout comes back.
        assertTrue(awaitCallback("LoginSuccess").contains("\"userId\":\"" + uid + "\",\"token\""));
        assertTrue(page.isFinishing());
    }

    /** LoginActivity's Google, Facebook and guest buttons. */
    @Test
    public void loginPageButtons()
    {
        startGame();
        login(true);
        String last = "";
        // Each button gets a fresh LoginActivity; Google and then Facebook must each switch to
        // another account than the one before.
        for (String button : new String[]{"login_google", "login_facebook"})
        {
            Activity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
            GameActivity.received.clear();
            v(root(page), button).performClick();
            last = switched(last);
            assertTrue(page.isFinishing());
        }
        Activity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        GameActivity.received.clear();
        // The guest login reports isSwitch "0" and saves a username starting with guest.
        v(root(page), "login_guest").performClick();
        assertTrue(awaitCallback("LoginSuccess").contains("\"isSwitch\":\"0\""));
        assertTrue(SpHelperUtil.getInstance(game).get("last_username", "").startsWith("guest"));
        assertTrue(page.isFinishing());
    }

    /** The server can't be reached: the device history, the saved account's login and the guest button each say so; the first two offer the login dialog. */
    @Test
    public void serverDownLogin()
    {
        startGame();
        // The server is stopped after startup, so every login request below fails with the same
        // toast.
        server.stop();
        SpHelperUtil sp = SpHelperUtil.getInstance(game);
        sp.put("agree_protocol", true);
        for (boolean saved : new boolean[]{false, true})
        {
            // false sends the login through the device-history lookup, true through the saved
            // account; the reset lets the await see only a dialog from this pass.
            sp.put("next_auto_login", saved);
            sp.put("last_username", "ov-saved");
            ShadowDialog.reset();
            assertEquals("Login failed", toast(() -> call("login")));
            await("login dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        View page = root(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertEquals("Login failed", toast(() -> v(page, "login_guest").performClick()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading
    }

    /** Account switch and bind from the user center's account settings (AccountBindActivity in both modes). */
    @Test
    public void switchAndBindAccount()
    {
        startGame();
        String first = login(true);
        Activity[] pages = settings("tfz_switch_account");
        v(root(pages[1]), "tfz_bind_facebook").performClick();   // nothing bound yet: a warning first
        // right_tv of the warning goes on with the Facebook login although nothing is bound.
        v(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "right_tv").performClick();
        String facebook = switched(first);
        // A switch finishes both the settings page and the bind page.
        assertTrue(pages[0].isFinishing() && pages[1].isFinishing());
        Activity uc = Robolectric.buildActivity(UserCenterActivity.class, new Intent(game, UserCenterActivity.class).putExtra("pos", 0)).setup().get();
        // The account tab now shows the Facebook account.
        assertTrue(text(root(uc), "account_info_tv").getText().toString().contains("facebook_"));
        pages = settings("tfz_bind_account");
        // In bind mode the Facebook state label shows, since the current account came from
        // Facebook.
        assertEquals(View.VISIBLE, v(root(pages[1]), "facebook_bind_state_tv").getVisibility());
        // Binding Google to this account completes asynchronously; afterwards its label shows and
        // its button is disabled.
        v(root(pages[1]), "tfz_bind_google").performClick();
        View bound = v(root(pages[1]), "google_bind_state_tv");
        await("google bound", () -> bound.getVisibility() == View.VISIBLE);
        assertFalse(v(root(pages[1]), "tfz_bind_google").isEnabled());
        pages[1].finish();
        pages = settings("tfz_switch_account");
        LogUtil.SWITCH = true;   // the ad center's reports go to the log
        ShadowLog.clear();
        // Switching with Google now reaches the account Google was bound to above.
        v(root(pages[1]), "tfz_bind_google").performClick();
        String google = switched(first);
        assertFalse("the bound account's login is no registration", ShadowLog.getLogsForTag("350SDK").stream().anyMatch(l -> l.msg.contains("ADCenter onRegister")));
        LogUtil.SWITCH = false;
        // Dropping ,"token and all after it keeps the text up to the user id:
        // ..."userId":"7","token":"a" and ..."userId":"7","token":"b" both become ..."userId":"7"
        // and compare equal, the same account.
        assertEquals(facebook.replaceAll(",\"token.*", ""), google.replaceAll(",\"token.*", ""));
        assertTrue(pages[0].isFinishing() && pages[1].isFinishing());
    }

    // ---- helpers

    /** The automatic login from the game's call (accepting the agreement on a first run); returns the user id. */
    private String login(boolean firstRun)
    {
        // Clears the last shown dialog so the agreement wait and the no-dialog check below see
        // only dialogs opened by this call.
        ShadowDialog.reset();
        call("login");
        if (firstRun)
        {
            await("agreement dialog", () -> ShadowDialog.getLatestDialog() != null);
            View agreement = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((CheckBox) v(agreement, "agree_cb")).setChecked(true);
            v(agreement, "agree_tv").performClick();
            assertTrue(SpHelperUtil.getInstance(game).get("agree_protocol", false));
        }
        String result = awaitCallback("LoginSuccess");
        assertTrue(result, result.contains("\"isSwitch\":\"0\""));
        // On a first run the agreement dialog is expected, so null is passed; otherwise any dialog
        // since the reset fails the test.
        assertNull("no dialog for a saved account", firstRun ? null : ShadowDialog.getLatestDialog());
        // Keeps only the digits of userId: from LoginSuccess {"userId":"1001","token":"t"} it
        // returns 1001; text without a numeric userId is returned whole.
        return result.replaceAll(".*\"userId\":\"(\\d+)\".*", "$1");
    }

    private void call(String name)
    {
        pause(1100); // past the SDK's double-tap guard
        // received is static; clearing it here makes switched's count of one refer to this call
        // alone.
        GameActivity.received.clear();
        game.call(name, "");
    }

    private void restart()
    {
        // Takes the game through pause, stop and destroy in lifecycle order before startGame
        // builds a new one.
        controller.pause().stop().destroy();
        GameActivity.received.clear();
        startGame();
    }

    /** Waits for the one LoginSuccess of a Google / Facebook login (another account than the last one) and returns it. */
    private String switched(String last)
    {
        // Expects a switch (isSwitch "1"), a result unlike the previous one, and exactly one
        // callback since the last clear.
        String result = awaitCallback("LoginSuccess");
        assertTrue(result, result.contains("\"isSwitch\":\"1\""));
        assertNotEquals(last, result);
        assertEquals("reported once", 1, GameActivity.received.size());
        return result;
    }

    /** The game opens the user center (account settings); the given button opens AccountBindActivity. */
    private Activity[] settings(String button)
    {
        // The game's call starts AccountSettingActivity, and the button starts AccountBindActivity
        // from that page; both are returned, settings first.
        call("openUserCenter");
        Activity settings = open(game, AccountSettingActivity.class);
        v(root(settings), button).performClick();
        return new Activity[]{settings, open(settings, AccountBindActivity.class)};
    }

    private <T extends Activity> T open(Activity from, Class<T> page)
    {
        // Starts can be posted, so this waits for one; getNextStartedActivity then removes it, and
        // the page is built from that intent so its extras reach it.
        await("next page", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private String toast(Runnable action)
    {
        pause(900); // ToastUtil drops a toast within 800 ms of the last one
        Toast before = ShadowToast.getLatestToast();
        action.run();
        // Compared by identity, so a new toast with the same text as the last one still counts.
        await("toast", () -> ShadowToast.getLatestToast() != before);
        return text(ShadowToast.getLatestToast().getView(), "tfz_toast_tip").getText().toString();
    }

    private static void pause(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            // Rethrown unchecked so the helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static View root(Activity a)
    {
        return a.getWindow().getDecorView();
    }

    private static TextView text(View root, String name)
    {
        return (TextView) v(root, name);
    }

    private static View v(View root, String name)
    {
        // Ids are looked up by resource name at runtime; the name is the failure message when the
        // view is absent.
        View v = root.findViewById(ResUtil.getId(root.getContext(), name));
        assertNotNull(name, v);
        return v;
    }
}
