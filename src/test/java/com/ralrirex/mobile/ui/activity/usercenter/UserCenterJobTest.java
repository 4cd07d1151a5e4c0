/*
 * Exercises the account settings page, the user center opened from the floating button, and the
 * phone, password and real-name pages and pop-ups, by tapping views found by resource name and
 * reading back toasts, started intents, dialogs and server state. Most tests start the game and
 * log in, then drive the UI; click idles the main looper so posted work runs, and toast waits out
 * the SDK's toast throttle before capturing the new toast. Real-name answers reach the test
 * through a listener that records each as ok followed by the JSON, and the pop-ups' static
 * singletons are reset before every test.
 */
package com.ralrirex.mobile.ui.activity.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.*;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.TfzSDKParams;
import com.ralrirex.mobile.TfzPlatform;
import com.ralrirex.mobile.info.AppInfo;
import com.ralrirex.mobile.model.CustomerGridBean;
import com.ralrirex.mobile.service.TfzScreenRecorderService;
import com.ralrirex.mobile.ui.activity.accountbind.AccountBindActivity;
import com.ralrirex.mobile.ui.activity.accountsetting.AccountSettingActivity;
import com.ralrirex.mobile.ui.activity.bindphone.*;
import com.ralrirex.mobile.ui.activity.login.LoginActivity;
import com.ralrirex.mobile.ui.weight.pop.*;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ScreenshotUtils;
import com.ralrirex.mobile.utils.SpanUtil;
import com.ralrirex.mobile.utils.permission.PermissionUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.stub.JobTest;
import com.ralrirex.stub.host.GameActivity;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/** Account settings, the user center from the floating button, phone, password, real name, web dialogs. */
public class UserCenterJobTest extends JobTest
{
    /**
     * Answers as "ok json", e.g. "false " for a dismissed pop with empty JSON; a copy-on-write
     * list lets the listener add from another thread while the test reads.
     */
    private final List<String> realName = new CopyOnWriteArrayList<>();

    @Before
    public void fresh()
    {
        // The pops are held in static fields; clearing them stops shown from returning one left
        // over from an earlier test.
        TfzBindPhonePop.tfzBindPhonePop = null;
        TfzRealNamePop.tfzRealNamePop = null;
        // Registered again for every test, so answers land in this instance's list.
        TfzPlatform.getInstance().setRealNameListener((ok, json) -> realName.add(ok + " " + json));
    }

    @Test
    public void accountSettings()
    {
        startGame();
        String uid = userId(login());
        game.call("openUserCenter", "");
        // After login, openUserCenter starts AccountSettingActivity from the game; next takes that
        // intent.
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class, next(game)).setup().get();
        View root = root(settings);
        assertEquals("User ID: " + uid, text(root, "user_name_tv"));
        click(root, "tfz_bind_account");
        assertEquals(AccountBindActivity.class.getName(), next(settings).getComponent().getClassName());
        click(root, "tfz_switch_account");
        // The switch button starts the bind page in switch mode.
        assertTrue(next(settings).getBooleanExtra("isSwitch", false));
        // The second clickable span of the protocol text opens the privacy page in a web dialog.
        assertEquals(server.url() + "error_page/privacy.html", web(() -> link(v(root, "user_protocol_tv"), 1)));
        click(root, "tfz_back_iv");
        assertTrue(settings.isFinishing());
        // a game that hides customer service gets the account tab alone
        TfzSDK.getInstance().developInfo = new TfzSDKParams(Map.of("HIDE_SERVICE", "true"));
        // With customer service hidden, the user center's indicator holds only one tab.
        assertEquals(1, ((ViewGroup) v(root(openUserCenter()), "user_center_indicator")).getChildCount());
    }

    @Test
    public void userCenterTabs()
    {
        startGame();
        login();
        UserCenterActivity uc = openUserCenter();
        View root = root(uc);
        assertTrue(text(root, "account_info_tv").startsWith("Account: ov-"));
        ((ViewGroup) v(root, "user_center_indicator")).getChildAt(1).performClick();
        idle();
        GridView grid = (GridView) v(root, "gridview");
        // Entry 5's title shows the two contact numbers that entries 1 and 2 use below.
        assertEquals("QQ: 10000 Tel: 4000000000", ((CustomerGridBean) grid.getAdapter().getItem(5)).getTitle());
        // Entry 0 opens the service page in a web dialog, which is closed before the next entry.
        assertEquals(server.url() + "error_page/service.html", web(() -> item(grid, 0)));
        ShadowDialog.getLatestDialog().dismiss();
        // Entry 1 copies the first number to the clipboard and confirms with a toast.
        assertEquals("Copied", toast(() -> item(grid, 1)));
        assertEquals("10000", ((ClipboardManager) uc.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        item(grid, 2);
        // Entry 2 asks for confirmation; right_tv confirms and a dial intent starts.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "right_tv");
        assertEquals("tel:4000000000", next(uc).getDataString());
        // Storage is granted first, so saving the image below needs no permission prompt.
        shadowOf(uc.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        item(grid, 3);
        View page = v(root, "contentFrame");
        // Entry 3 shows the official-account page in contentFrame; its image loads from the server
        // asynchronously and is 8 pixels wide once done.
        await("the server's 8x8 QR image", () -> ((ImageView) v(page, "wechat_iv")).getDrawable().getIntrinsicWidth() == 8);
        assertEquals("Tfz Games", text(page, "wechat_tv"));
        assertEquals("Saved to album", tap(page, "right_title_tv"));
        // Exactly one image is saved, in the album folder named after the app.
        assertEquals(1, new File(ScreenshotUtils.getRealPath(game), AppInfo.getInstance().getAppName()).list().length);
        click(page, "close_iv");
        // Entry 4 closes the user center and asks the game for screen capture through
        // startActivityForResult.
        item(grid, 4);
        assertTrue(uc.isFinishing());
        Intent capture = shadowOf(game).getNextStartedActivityForResult().intent;
        // Answering RESULT_OK with an intent whose action is projection lets the test check that
        // the recorder service gets that intent as its data extra.
        shadowOf(game).receiveResult(capture, Activity.RESULT_OK, new Intent("projection"));
        Intent service = shadowOf(uc.getApplication()).getNextStartedService();
        while (!service.getComponent().getClassName().equals(TfzScreenRecorderService.class.getName()))
        {
            service = shadowOf(uc.getApplication()).getNextStartedService(); // the session socket's comes first
        }
        assertEquals("projection", ((Intent) service.getParcelableExtra("data")).getAction());
    }

    @Test
    public void bindAndChangePhone()
    {
        startGame();
        login();
        UserCenterActivity uc = openUserCenter();
        View root = root(uc);
        click(root, "bind_phone_ll");
        View page = v(root, "contentFrame");
        // Asking for a code with no number is refused at once.
        assertEquals("Phone number cannot be empty", tap(page, "get_code_btn"));
        set(page, "phone_et", "13800000001");
        // A successful request disables the button while its countdown runs.
        tap(page, "get_code_btn");
        assertFalse(v(page, "get_code_btn").isEnabled());
        assertEquals("Verification code is required", tap(page, "bind_phone_btn"));
        set(page, "code_et", server.phoneCode("13800000001") + "9");
        assertEquals("Wrong code", tap(page, "bind_phone_btn"));
        // Moving the main looper clock on by 60 seconds ends the countdown and enables the button
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(v(page, "get_code_btn").isEnabled());
        set(page, "code_et", server.phoneCode("13800000001"));
        assertEquals("Phone bound", tap(page, "bind_phone_btn"));
        // Binding hides the page and relabels the entry as a change.
        assertEquals(View.GONE, page.getVisibility());
        assertEquals("Change bound phone", text(root, "phone_bound_title_tv"));
        // change it: the code goes to the bound phone, the new number is typed twice
        click(root, "bind_phone_ll");
        // The bound number is shown masked: the first three and last two digits kept.
        assertEquals("138******01", text(page, "bind_phone_tv"));
        tap(page, "get_code_btn");
        set(page, "phone_et", "13900000002");
        set(page, "affirm_phone_et", "13900000003");
        set(page, "code_et", server.phoneCode("13800000001"));
        // The two new numbers differ, so the change is refused.
        assertEquals("The phone numbers do not match", tap(page, "bind_phone_btn"));
        set(page, "affirm_phone_et", "13900000002");
        assertEquals("Phone bound", tap(page, "bind_phone_btn"));
        // The account tab now shows the new number, masked the same way.
        assertEquals("139******02", text(root, "phone_bound_tv"));
        click(root, "close_iv"); // after sub-pages, closing closes the user center
        assertTrue(uc.isFinishing());
    }

    /** The phone pages as the system rebuilds them after a restart, through their empty constructors. */
    @Test
    public void phonePagesRebuilt()
    {
        startGame();
        login();
        UserCenterActivity uc = openUserCenter();
        View page = v(root(uc), "contentFrame");
        // Built with new instead of newInstance, so the page has no arguments, as after the system
        // rebuilds it.
        uc.showFragment(new BindPhoneFragment());
        idle();
        set(page, "phone_et", "13800000005");
        tap(page, "get_code_btn");
        // A code stored on the server shows the request went through.
        assertNotNull(server.phoneCode("13800000005"));
        uc.onBackPressed();
        uc.showFragment(new ChangeBindPhoneFragment());
        idle();
        set(page, "phone_et", "13900000006");
        set(page, "affirm_phone_et", "13900000006");
        assertEquals("Verification code is required", tap(page, "bind_phone_btn"));
    }

    @Test
    public void changePassword()
    {
        startGame();
        login();
        UserCenterActivity uc = openUserCenter();
        View root = root(uc);
        click(root, "change_pwd_ll");
        View page = v(root, "contentFrame");
        // Checks run in order: old password empty, new password empty, confirmation mismatch, then
        // the server's check of the old password.
        assertEquals("Old password cannot be empty", tap(page, "comfirm_btn"));
        set(page, "oldpwd_et", "wrong");
        assertEquals("New password cannot be empty", tap(page, "comfirm_btn"));
        set(page, "newpwd_et", "secret1");
        set(page, "newpwd_again_et", "secret2");
        assertEquals("The passwords do not match", tap(page, "comfirm_btn"));
        set(page, "newpwd_again_et", "secret1");
        assertEquals("The old password is wrong", tap(page, "comfirm_btn"));
        set(page, "oldpwd_et", SpHelperUtil.getInstance(uc).get("last_password", ""));
        // The username is read before the change logs the user out.
        String user = SpHelperUtil.getInstance(uc).get("last_username", "");
        assertEquals("Password changed", tap(page, "comfirm_btn"));
        // A successful change closes the user center and logs out, which the game hears as
        // LogoutFinish.
        assertTrue(uc.isFinishing());
        awaitCallback("LogoutFinish");
        // the login page opens; the new password logs in, and a required real-name check follows
        server.config().addProperty("adult_verify", "1");
        // Earlier callbacks are dropped, so the LoginSuccess awaited below comes from this login.
        GameActivity.received.clear();
        View login = root(Robolectric.buildActivity(LoginActivity.class, next(game)).setup().get());
        set(login, "username_et", user);
        set(login, "password_et", "secret1");
        click(login, "login_btn");
        awaitCallback("LoginSuccess");
        shown(() -> TfzRealNamePop.tfzRealNamePop);
    }

    @Test
    public void realName()
    {
        startGame();
        String uid = userId(login());
        // Emptied so that only answers from here on are checked.
        realName.clear();
        TfzPlatform.getInstance().tfzOpenRealNamePop();
        View pop = shown(() -> TfzRealNamePop.tfzRealNamePop);
        // Next time closes the pop and reports false with an empty JSON.
        click(pop, "next_time_tv");
        assertEquals("[false ]", realName.toString());
        assertFalse(pop.isAttachedToWindow());
        realName.clear();
        View root = root(openUserCenter());
        click(root, "real_name_ll");
        View page = v(root, "contentFrame");
        // Checks run in order: name empty, ID empty, then a name and number pair that is refused.
        assertEquals("Please enter your real name", tap(page, "submit_btn"));
        set(page, "real_name_et", "Li Lei");
        assertEquals("Please enter your 18-digit ID number", tap(page, "submit_btn"));
        set(page, "idcard_et", "1101011990");
        assertEquals("Invalid name or ID number", tap(page, "submit_btn"));
        set(page, "real_name_et", "Li");
        set(page, "idcard_et", "110101199001011234");
        assertEquals("Verified", tap(page, "submit_btn"));
        // The listener gets true with the adult flag and the user id.
        assertEquals("[true {\"adult\":\"1\",\"uid\":\"" + uid + "\"}]", realName.toString());
        assertEquals("Verified", text(root, "id_verified_tv"));
        click(root, "real_name_ll"); // read only now, the name masked
        // Only the first letter of the name stays visible.
        assertEquals("Name: L*", text(page, "real_name_et"));
        assertEquals(View.GONE, v(page, "submit_btn").getVisibility());
    }

    @Test
    public void popsAfterLogin()
    {
        // Set before startGame, so the login that follows asks for a phone bind and a forced
        // real-name check, phone first.
        server.config().addProperty("bind_cellphone", "1");
        server.config().addProperty("adult_verify", "1");
        server.config().addProperty("force_adult_verify", "1");
        startGame();
        String uid = userId(login());
        realName.clear();
        // The phone pop shows first; binding closes it.
        View phone = shown(() -> TfzBindPhonePop.tfzBindPhonePop);
        set(phone, "phone_et", "13800000004");
        tap(phone, "get_code_btn");
        set(phone, "code_et", server.phoneCode("13800000004"));
        assertEquals("Phone bound", tap(phone, "bind_phone_btn"));
        assertFalse(phone.isAttachedToWindow());
        View pop = shown(() -> TfzRealNamePop.tfzRealNamePop); // forced: it can't be dismissed
        // In forced mode the next-time option is hidden.
        assertEquals(View.GONE, v(pop, "next_time_tv").getVisibility());
        String tip = "Real-name verification is required to keep playing";
        // Closing and pressing back both only repeat the tip, and the pop stays attached.
        assertEquals(tip, tap(pop, "close_iv"));
        assertEquals(tip, toast(() -> back(pop.getRootView())));
        assertTrue(pop.isAttachedToWindow());
        set(pop, "real_name_et", "Xiao Ming");
        set(pop, "idcard_et", "110101201501011234");
        // This pair is verified as a minor, adult "0" in the answers below.
        assertEquals("Verified", tap(pop, "submit_btn"));
        assertFalse(pop.isAttachedToWindow());
        String minor = "true {\"adult\":\"0\",\"uid\":\"" + uid + "\"}";
        TfzPlatform.getInstance().tfzOpenRealNamePop(); // verified: the game gets the answer at once
        // Two identical answers: one from the submit, one from reopening after verification.
        assertEquals("[" + minor + ", " + minor + "]", realName.toString());
    }

    @Test
    public void agreementAndWebDialogs()
    {
        startGame();
        View root = agreement();
        // Agreeing without the box ticked is refused with a toast.
        assertEquals("Please read and accept the agreements first", tap(root, "agree_tv"));
        // Back does not close the agreement dialog.
        back(root);
        assertTrue(root.isAttachedToWindow());
        // The first clickable span opens the agreement page in a web dialog.
        assertEquals(server.url() + "error_page/agreement.html", web(() -> link(v(root, "user_protocol_tv"), 0)));
        Dialog page = ShadowDialog.getLatestDialog();
        // The web view loads no HTTP content inside HTTPS pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(page.getWindow().getDecorView()).getSettings().getMixedContentMode());
        click(page.getWindow().getDecorView(), "close_iv");
        assertFalse(page.isShowing());
        // Ticking and agreeing closes the dialog and completes the login.
        agree(root);
        assertFalse(root.isAttachedToWindow());
    }

    @Test
    public void storagePermissionDeniedWithoutRationale()
    {
        startGame();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<Boolean> rationale = new ArrayList<>();
        // Request code 2 ties the request to the result delivered below.
        PermissionUtil.requestWithCallback(game, 2, storage, new PermissionUtil.PermissionCallback()
        {
            public void onAllGranted() {}

            public void onDenied(String[] denied, boolean showRationale) { rationale.add(showRationale); }
        });
        // A denial for the same code must reach onDenied once, with showRationale false.
        PermissionUtil.onRequestPermissionsResult(game, 2, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(false), rationale);
    }

    @Test
    public void linkWordMissingFromTheText()
    {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        // The link word is absent from the text; both calls must leave the text as it is without
        // failing.
        SpanUtil.getInstance().setdataColor("Read the terms", "policy", 0xff1f8bca, tv, null);
        SpanUtil.getInstance().setdataColorAndBold("Read the terms", "policy", 0xff1f8bca, tv, null);
        assertEquals("Read the terms", tv.getText().toString());
    }

    // ---- helpers

    private static String userId(String loginSuccess)
    {
        // Extracts the digits of userId, e.g. 1001 from ..."userId":"1001"...; text without a
        // numeric userId is returned whole.
        return loginSuccess.replaceAll(".*\"userId\":\"(\\d+)\".*", "$1");
    }

    private View agreement()
    {
        pastTapGuard();
        game.call("login", "");
        // On a fresh run the first dialog after a login call is the agreement.
        await("agreement", () -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private String agree(View root)
    {
        ((CheckBox) v(root, "agree_cb")).setChecked(true);
        // Ticking the box first lets agree_tv accept; the login then completes.
        click(root, "agree_tv");
        return awaitCallback("LoginSuccess");
    }

    /** Enters the game (the session socket connects, the floating button shows), then taps the button. */
    private UserCenterActivity openUserCenter()
    {
        game.call("submitRoleInfo", "{\"role_name\":\"Hero\",\"uid\":\"r1\",\"data_type\":\"3\",\"af_level\":\"1\",\"gold\":\"0\"}");
        ViewGroup decor = (ViewGroup) root(game);
        // The floating button is added as the last child of the game's decor view, so the test
        // waits for it there before tapping.
        await("floating button", () -> decor.getChildAt(decor.getChildCount() - 1) instanceof ImageView);
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        // The tap starts UserCenterActivity; idling lets its tabs finish setting up.
        UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class, next(game)).setup().get();
        idle();
        return uc;
    }

    private View shown(Supplier<BasePopupWindow> pop)
    {
        // The supplier is read on each poll, since the static field is set only once the pop is
        // created.
        await("pop-up", () -> pop.get() != null && pop.get().isShowing());
        return pop.get().getPopupWindowView();
    }

    /**
     * Spans from 0 to 999 cover the text; n picks the nth clickable span in the order getSpans
     * returns them, and clicks it.
     */
    private static void link(View textView, int n)
    {
        ((Spanned) ((TextView) textView).getText()).getSpans(0, 999, ClickableSpan.class)[n].onClick(textView);
    }

    /** Runs the action and returns the address loaded by the web dialog it opens. */
    private String web(Runnable action)
    {
        // Compared by identity with the dialog from before the action, so only a newly opened one
        // counts.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        await("web dialog", () -> ShadowDialog.getLatestDialog() != before);
        return shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
    }

    private String tap(View root, String name)
    {
        return toast(() -> click(root, name));
    }

    /** Runs the action and returns the toast it shows. */
    private String toast(Runnable action)
    {
        // Waits on the wall clock through await instead of sleeping, 50 ms past the throttle.
        long gap = System.currentTimeMillis() + 850; // ToastUtil drops a toast within 800 ms of the last one
        await("toast gap", () -> System.currentTimeMillis() > gap);
        Toast before = ShadowToast.getLatestToast();
        action.run();
        await("toast", () -> ShadowToast.getLatestToast() != before);
        return text(ShadowToast.getLatestToast().getView(), "tfz_toast_tip");
    }

    private Intent next(Activity from)
    {
        // Waits for a start and then removes it, so each call returns the next started page.
        await("activity", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static void item(GridView grid, int pos)
    {
        // The item view comes from the adapter, and the position doubles as the id; idling runs
        // what the click posts.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        idle();
    }

    private static void back(View root)
    {
        // Down then up, as a real key press sends it.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void click(View root, String name)
    {
        v(root, name).performClick();
        // Idling after each click runs the work the click posts on the main thread.
        idle();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static View root(Activity a) { return a.getWindow().getDecorView(); }

    private static void set(View root, String name, String text) { ((TextView) v(root, name)).setText(text); }

    private static String text(View root, String name) { return ((TextView) v(root, name)).getText().toString(); }

    private static View v(View root, String name)
    {
        View v = root.findViewById(ResUtil.getId(root.getContext(), name));
        assertNotNull(name, v);
        return v;
    }

    private static WebView webView(View root)
    {
        // Depth-first: children are searched before the root itself; returns null when no WebView
        // is found.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
        {
            WebView found = webView(((ViewGroup) root).getChildAt(i));
            if (found != null)
            {
                return found;
            }
        }
        return root instanceof WebView ? (WebView) root : null;
    }
}
