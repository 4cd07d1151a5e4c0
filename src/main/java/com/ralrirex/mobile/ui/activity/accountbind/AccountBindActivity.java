/*
 * Shows the screen where a signed-in user links Facebook or Google to the stored account, or, when
 * started with the isSwitch extra set to true, picks one of them to sign in with instead. The
 * layout is inflated for the orientation of the TfzSDK context. initViews then wires the back
 * button and both provider rows and, in bind mode, greys out providers that the stored UserBean
 * already has. In bind mode, a tap on a provider row registers a LoginCallback on that provider's
 * binder singleton and starts its login. A matching result restyles the row, saves the flag into
 * UserStore and reports it through TfzConnectSDK. In switch mode the tap goes to switchAccount
 * instead, which starts the binder's login with false.
 */
package com.ralrirex.mobile.ui.activity.accountbind;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.mobile.info.UserStore;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.thirdSDK.FacebookBinder;
import com.ralrirex.mobile.thirdSDK.GoogleBinder;
import com.ralrirex.mobile.thirdSDK.LoginCallback;
import com.ralrirex.mobile.ui.activity.BaseActvity;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;

public class AccountBindActivity extends BaseActvity implements View.OnClickListener {


    /**
     * Root of the inflated layout; every view lookup in initViews goes through it, so it must be
     * set before initViews runs.
     */
    private View rootView;
    private ImageView backButton;
    private TextView titleTv;
    private TextView contentTv;
    private TextView googleTv;
    private TextView facebookTv;
    private ImageView googleIv;
    private ImageView facebookIv;
    LinearLayout facebookBindLayout;
    private TextView facebookBindStateTv;
    LinearLayout googleBindLayout;
    private TextView googleBindStateTv;
    /**
     * Cached GoogleBinder singleton, used both for binding and for switching; the Facebook binder
     * is instead fetched through FacebookBinder.getInstance() at each use.
     */
    private GoogleBinder googleManager;
    /**
     * Copied from the isSwitch extra in initViews and decides whether a provider tap binds or
     * switches. In switch mode updateBindState is never called, so both rows keep their layout's
     * default state.
     */
    private boolean switchMode;
    /**
     * In bind mode these start from the stored UserBean and are afterwards only ever set to true,
     * by a successful login callback; in switch mode they stay false.
     */
    private boolean googleBound;
    private boolean facebookBound;

    /**
     * Orientation is read from the TfzSDK context rather than from this activity. The activity is
     * then locked to that orientation with setRequestedOrientation, and the matching landscape or
     * portrait layout is inflated. initViews must follow setContentView because it looks views up
     * in the new rootView.
     */
    private void inflateLayout() {
        if (TfzSDK.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rootView = getLayoutInflater().inflate(ResUtil.getLayoutId(this, "tfz_activity_account_bind_landscape"),
                    null);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rootView = getLayoutInflater().inflate(ResUtil.getLayoutId(this, "tfz_activity_account_bind_portrait"),
                    null);
        }
        setContentView(rootView);
        initViews();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout();
        TfzSDK.getInstance().addActivity(this);
    }

    private void initViews() {

        googleManager = GoogleBinder.getInstance();
        // Defaults to false, so an Intent without the extra opens the bind screen.
        switchMode = getIntent().getBooleanExtra("isSwitch", false);
        titleTv = rootView.findViewById(ResUtil.getId(this, "title_tv"));
        contentTv = rootView.findViewById(ResUtil.getId(this, "content_tv"));
        backButton = rootView.findViewById(ResUtil.getId(this, "tfz_back_iv"));
        backButton.setOnClickListener(this);

        googleTv = rootView.findViewById(ResUtil.getId(this, "google_tv"));
        googleIv = rootView.findViewById(ResUtil.getId(this, "google_iv"));

        facebookTv = rootView.findViewById(ResUtil.getId(this, "facebook_tv"));
        facebookIv = rootView.findViewById(ResUtil.getId(this, "facebook_iv"));

        facebookBindLayout = rootView.findViewById(ResUtil.getId(this, "tfz_bind_facebook"));
        facebookBindLayout.setOnClickListener(this);
        facebookBindStateTv = rootView.findViewById(ResUtil.getId(this, "facebook_bind_state_tv"));

        googleBindLayout = rootView.findViewById(ResUtil.getId(this, "tfz_bind_google"));
        googleBindLayout.setOnClickListener(this);
        googleBindStateTv = rootView.findViewById(ResUtil.getId(this, "google_bind_state_tv"));

        // Switch mode swaps the title and body text and hides both bind-state labels; bind mode
        // reads the stored flags and styles each row from them.
        if (switchMode) {
            titleTv.setText(getString(ResUtil.getStringId(this, "tfz_str_switch_account1")));
            contentTv.setText(getString(ResUtil.getStringId(this, "tfz_str_switch_account_content")));
            facebookBindStateTv.setVisibility(View.GONE);
            googleBindStateTv.setVisibility(View.GONE);
        } else {
            facebookBound = UserStore.getInstance().getUserBean().isBindingFacebook(); // 绑定了Facebook
            googleBound = UserStore.getInstance().getUserBean().isBindingGoogle(); // 绑定了Google
            updateBindState(facebookBound, facebookBindLayout, facebookBindStateTv, false);
            updateBindState(googleBound, googleBindLayout, googleBindStateTv, true);
        }




    }

    /**
     * When bound, the row gets the grey stroke background (the same for both providers) and is
     * disabled so taps no longer reach onClick. Its state label is shown, and the provider's own
     * text and icon, chosen by isGoogle, are greyed. When unbound, the row is enabled with the
     * Google or blue stroke background and the label is hidden, while text colour and icon are
     * left as they are.
     */
    private void updateBindState(boolean bind, LinearLayout layout, TextView textView, boolean isGoogle) {
        if (bind) {
            if (isGoogle) {
                layout.setBackgroundResource(ResUtil.getDrawableId(this, "tfz_bg_button_grey_stroke_round"));
            } else {
                layout.setBackgroundResource(ResUtil.getDrawableId(this, "tfz_bg_button_grey_stroke_round"));
            }
            layout.setEnabled(false);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.parseColor("#666666"));
            if (isGoogle) {
                googleTv.setTextColor(Color.parseColor("#666666"));
                googleIv.setImageResource(ResUtil.getDrawableId(this, "tfz_ic_google_grey"));
            } else {
                facebookTv.setTextColor(Color.parseColor("#666666"));
                facebookIv.setImageResource(ResUtil.getDrawableId(this, "tfz_ic_facebook_grey"));
            }
        } else {
            if (isGoogle) {
                layout.setBackgroundResource(ResUtil.getDrawableId(this, "tfz_bg_button_google_stroke_round"));
            } else {
                layout.setBackgroundResource(ResUtil.getDrawableId(this, "tfz_bg_button_blue_stroke_round"));
            }
            layout.setEnabled(true);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point used by AccountSettingActivity, which passes false to open bind mode and true to
     * open switch mode.
     */
    public static void start(Context context, boolean isSwitch) {
        Intent intent = new Intent(context, AccountBindActivity.class);
        intent.putExtra("isSwitch", isSwitch);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-if, but each compares v with a different
        // view, so at most one branch runs per tap.
        if (backButton == v) {
            finish();
        }

        if (facebookBindLayout == v) {
            if (switchMode) {
                switchAccount(true);
            } else {
                // The callback is registered on the binder singleton before login is started, so
                // this login's result reaches this activity's handler. login gets true here,
                // whereas switchAccount passes false.
                FacebookBinder.getInstance().setLoginCallback(new LoginCallback() {
                    @Override
                    public void onLoginResult(LoginBean loginBean) {
                        // A null result is ignored. Status 0 counts as success only when the
                        // returned user's username is non-empty and equals the stored one. For
                        // example, stored "abc" with returned "abc" binds, while returned "xyz"
                        // shows the Facebook failure toast. Any non-zero status is shown as the
                        // status number, two spaces, then the message.
                        if (loginBean != null) {
                            try {
                                if (loginBean.getStatus() == 0) {

                                    String username = UserStore.getInstance().getUserBean().getUsername();
                                    LogUtil.e("loginBean.getUser().getUsername() = " + loginBean.getUser().getUsername());
                                    LogUtil.e("username  = " + username);
                                    if (loginBean.getUser()!=null && !TextUtils.isEmpty(loginBean.getUser().getUsername()) && username.equals(loginBean.getUser().getUsername())) {

                                        ToastUtil.showToast(TfzSDK.getInstance().getContext(),
                                                TfzSDK.getInstance().getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(),"tfz_str_bind_success")));

                                        // Success order: set the field, restyle the row (which
                                        // disables it), copy the flag into the stored UserBean and
                                        // save it, then report ("facebook", 1) through
                                        // TfzConnectSDK.
                                        facebookBound = true;

                                        updateBindState(facebookBound, facebookBindLayout, facebookBindStateTv, false);

                                        LoginBean.UserBean userBean = UserStore.getInstance().getUserBean();
                                        userBean.setBindingFacebook(true);
                                        UserStore.getInstance().saveUserBean(userBean);
                                        TfzConnectSDK.getmSDKCallBack().onBindState("facebook",1);
                                    } else {
                                        ToastUtil.showToast(AccountBindActivity.this, getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(),"tfz_str_bind_fb_fail")));
                                    }

                                } else {
                                    ToastUtil.showToast(TfzSDK.getInstance().getContext(), loginBean.getStatus() + "  " + loginBean.getMsg());
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                        }

                    }

                });
                FacebookBinder.getInstance().login(this, true);
            }
        }

        if (googleBindLayout == v) {
            if (switchMode) {
                switchAccount(false);
            } else {
                // Same flow as the Facebook branch, using the Google failure string, googleBound
                // and ("google", 1) on success.
                googleManager.setLoginCallback(new LoginCallback() {
                    @Override
                    public void onLoginResult(LoginBean loginBean) {
                        if (loginBean != null) {
                            if (loginBean.getStatus() == 0) {

                                String username = UserStore.getInstance().getUserBean().getUsername();
                                LogUtil.e("loginBean.getUser().getUsername() = " + loginBean.getUser().getUsername());
                                LogUtil.e("username  = " + username);
                                if (loginBean.getUser()!=null && !TextUtils.isEmpty(loginBean.getUser().getUsername()) && username.equals(loginBean.getUser().getUsername())) {
                                    ToastUtil.showToast(TfzSDK.getInstance().getContext(),
                                            TfzSDK.getInstance().getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(),"tfz_str_bind_success")));

                                    googleBound = true;

                                    updateBindState(googleBound, googleBindLayout, googleBindStateTv, true);

                                    LoginBean.UserBean userBean = UserStore.getInstance().getUserBean();
                                    userBean.setBindingGoogle(true);
                                    UserStore.getInstance().saveUserBean(userBean);
                                    TfzConnectSDK.getmSDKCallBack().onBindState("google",1);
                                } else {
                                    ToastUtil.showToast(AccountBindActivity.this, getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(),"tfz_str_bind_google_fail")));
                                }

                            } else {
                                ToastUtil.showToast(TfzSDK.getInstance().getContext(), loginBean.getStatus() + "  " + loginBean.getMsg());
                            }

                        }

                    }

                });
                googleManager.login(this, true);
            }
        }
    }


    /**
     * If the stored UserBean has either provider bound, the chosen binder's login starts at once
     * with false. With neither bound, a dialog showing the switch tips asks first: Cancel only
     * closes it, while Confirm closes it and then starts the same login. Any Throwable thrown
     * inside is caught and its stack trace printed.
     */
    private void switchAccount(boolean isFacebook) {
        try {
            LoginBean.UserBean bindAccountCache = UserStore.getInstance().getUserBean();

            boolean facebook = bindAccountCache.isBindingFacebook();
            boolean google = bindAccountCache.isBindingGoogle();
            // Either flag is enough: with Google bound and Facebook not, a Facebook tap still
            // skips the dialog and starts the Facebook login directly.
            if (facebook || google) {
                if (isFacebook) {
                    FacebookBinder.getInstance().login(this, false);
                } else {
                    googleManager.login(this, false);
                }
            } else {
                BaseDialogUtils.CommonDialog(this, " ", getString(ResUtil.getStringId(this, "tfz_str_switch_tips")),
                        getString(ResUtil.getStringId(this, "tfz_str_cancel")), getString(ResUtil.getStringId(this, "tfz_str_confirm")),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (isFacebook) {
                            FacebookBinder.getInstance().login(AccountBindActivity.this, false);
                        } else {
                            googleManager.login(AccountBindActivity.this, false);
                        }
                    }
                }, 0).show();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
