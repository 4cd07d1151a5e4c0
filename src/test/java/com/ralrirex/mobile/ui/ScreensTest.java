/*
 * Opens each screen the SDK can show (activities, user center pages, fragment dialogs, plain
 * dialogs and pop-ups) and checks that every view name listed beside it resolves in its layout.
 * Activities are built with Robolectric from the intent the code started or from one built here;
 * fragment pages and fragment dialogs are shown and the main looper drained before the lookup.
 * Each screen is closed or popped before the next one opens, and found is the one check, taking a
 * space-separated list of resource names.
 */
package com.ralrirex.mobile.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.mobile.ui.activity.accountbind.AccountBindActivity;
import com.ralrirex.mobile.ui.activity.accountsetting.AccountSettingActivity;
import com.ralrirex.mobile.ui.activity.bindphone.BindPhoneFragment;
import com.ralrirex.mobile.ui.activity.bindphone.ChangeBindPhoneFragment;
import com.ralrirex.mobile.ui.activity.changepwd.ChangePwdFragment;
import com.ralrirex.mobile.ui.activity.customerservice.WechatOfficialFragment;
import com.ralrirex.mobile.ui.activity.login.LoginActivity;
import com.ralrirex.mobile.ui.activity.pay.PayWebViewActivity;
import com.ralrirex.mobile.ui.activity.realname.RealNameFragment;
import com.ralrirex.mobile.ui.activity.splash.TfzSplashActivity;
import com.ralrirex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.ui.weight.dialog.TfzExitDialogFragment;
import com.ralrirex.mobile.ui.weight.pop.BasePopupWindow;
import com.ralrirex.mobile.ui.weight.pop.DownloadApkPop;
import com.ralrirex.mobile.ui.weight.pop.DownloadApkTipsPop;
import com.ralrirex.mobile.ui.weight.pop.TfzBindPhonePop;
import com.ralrirex.mobile.ui.weight.pop.TfzHistoryAccountPop;
import com.ralrirex.mobile.ui.weight.pop.TfzRealNamePop;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.stub.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each screen the code opens inflates its layout and finds the views it looks up by name. */
public class ScreensTest extends JobTest
{
    /**
     * Splits on single spaces; each name is resolved to an id through ResUtil and must find a
     * view, the name being the failure message.
     */
    private static void found(View root, String ids)
    {
        for (String id : ids.split(" "))
        {
            assertNotNull(id, root.findViewById(ResUtil.getId(root.getContext(), id)));
        }
    }

    /**
     * Removes and returns the next intent the game started, so each call matches one start.
     */
    private Intent started()
    {
        return shadowOf(game).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private <A extends Activity> A open(Intent intent)
    {
        try
        {
            // The class is loaded from the intent's component name, so any started page can be
            // built without naming its type here; an unknown class fails the test.
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        }
        catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }

    @Test
    public void activitiesAndUserCenterPages()
    {
        startGame();
        login(); // these screens open for a logged-in user
        TfzPayParams pay = new TfzPayParams();
        // The pay page receives these params through the params extra below.
        pay.setPrice("6.00");
        LoginActivity.start(game);
        // The static start method starts the page from the game; started takes that intent and
        // open builds the page.
        found(open(started()).getWindow().getDecorView(), "app_name_tv username_et password_et login_btn history_iv agreement_tv");
        AccountSettingActivity.start(game);
        found(open(started()).getWindow().getDecorView(), "tfz_back_iv tfz_bind_account tfz_switch_account user_name_tv");
        // AccountBindActivity must show the same views in both its bind and switch modes.
        for (boolean isSwitch : new boolean[]{false, true})
        {
            AccountBindActivity.start(game, isSwitch);
            found(open(started()).getWindow().getDecorView(), "title_tv tfz_bind_google tfz_bind_facebook google_bind_state_tv");
        }
        found(open(new Intent(game, PayWebViewActivity.class).putExtra("params", pay)).getWindow().getDecorView(), "webview");
        found(open(new Intent(game, TfzSplashActivity.class)).getWindow().getDecorView(), "tw_img_splash");

        // the user center (as the floating button opens it), its tabs, and the pages it opens into contentFrame
        UserCenterActivity center = open(new Intent(game, UserCenterActivity.class).putExtra("pos", 0));
        found(center.getWindow().getDecorView(), "user_center_indicator user_center_viewpager close_iv account_info_tv change_pwd_ll gridview");
        // Each row pairs a page with the views it must show once placed in contentFrame.
        Object[][] pages = {
                {ChangePwdFragment.newInstance(), "oldpwd_et newpwd_et newpwd_again_et comfirm_btn"},
                {BindPhoneFragment.newInstance(), "phone_et code_et get_code_btn bind_phone_btn"},
                {ChangeBindPhoneFragment.newInstance(), "phone_et affirm_phone_et code_et bind_phone_tv"},
                {RealNameFragment.newInstance(), "real_name_et idcard_et submit_btn"},
                {WechatOfficialFragment.newInstance(server.url() + "qr.png"), "wechat_iv wechat_tv right_title_tv"}};
        for (Object[] page : pages)
        {
            center.showFragment((Fragment) page[0]);
            // Idling the main looper runs the pending fragment transaction, so the page's views
            // exist before the lookup.
            shadowOf(Looper.getMainLooper()).idle();
            found(center.findViewById(ResUtil.getId(center, "contentFrame")), (String) page[1]);
            // Back removes the page before the next one is shown.
            center.onBackPressed();
        }
    }

    @Test
    public void dialogsAndPops()
    {
        startGame();
        Object[][] dialogs = {
                {AgreementFragmentDialog.newInstance(), "agree_cb agree_tv user_protocol_tv"},
                {CommonFragmentDialog.newInstance(server.url() + "error_page/agreement.html"), "loading_iv title_ll close_iv"},
                {CommonTipsFragmentDialog.newInstance("tfz_str_nonage_tip", "tfz_str_quit_str", 1), "left_tv right_tv content_tv"},
                {LoginFragmentDialog.newInstance(), "tfz_bind_google tfz_bind_facebook"},
                {TfzExitDialogFragment.newInstance(), "cancel_btn sure_btn"}};
        for (Object[] d : dialogs)
        {
            DialogFragment dialog = (DialogFragment) d[0];
            // Shown through the game's fragment manager; idling creates the dialog, so getDialog
            // is not null at the lookup.
            dialog.show(game.getFragmentManager(), "");
            shadowOf(Looper.getMainLooper()).idle();
            found(dialog.getDialog().getWindow().getDecorView(), (String) d[1]);
            dialog.dismiss();
        }
        // Dialogs from BaseDialogUtils, built with short texts and null listeners, are shown
        // directly with no looper idle.
        Object[][] plain = {
                {BaseDialogUtils.LoadingDialog(game, "..."), "tv_msg iv_circle"},
                {BaseDialogUtils.CommonDialog(game, "t", "c", "l", "r", null, null, 0), "title_tv content_tv left_tv right_tv"},
                {BaseDialogUtils.openRedPacketDialog(game, "n", "t", "1.00", null, null), "tv_msg tv_name iv_red_close iv_open"},
                {BaseDialogUtils.openRedPacketDialogResult(game, "t", "m", "1.00", null, null), "tv_pre tv_name tv_money iv_back go_tv"}};
        for (Object[] d : plain)
        {
            Dialog dialog = (Dialog) d[0];
            dialog.show();
            found(dialog.getWindow().getDecorView(), (String) d[1]);
            dialog.dismiss();
        }
        Object[][] pops = {
                {new DownloadApkPop(game), "update_schedule_tv update_schedule_pg"},
                {new DownloadApkTipsPop(game, "", true, null), "update_content_tv update_now_tv cancel_tv"},
                {new TfzBindPhonePop(game), "phone_et code_et get_code_btn bind_phone_btn next_time_tv"},
                {new TfzHistoryAccountPop(game, 300), "history_lv loading_iv"},
                {new TfzRealNamePop(game), "real_name_et idcard_et submit_btn next_time_tv"}};
        for (Object[] p : pops)
        {
            // Every entry here is a BasePopupWindow, so one show, lookup and dismiss sequence
            // serves them all.
            BasePopupWindow pop = (BasePopupWindow) p[0];
            pop.showPopupWindow();
            found(pop.getPopupWindowView(), (String) p[1]);
            pop.dismiss();
        }
    }
}
