/*
 * Login screen view: it binds widgets by resource names looked up at runtime and forwards each
 * click and history selection to a LoginPresenter. It also implements the LoginView methods the
 * presenter calls to update the UI. The presenter arrives through setPresenter and must be set
 * before any click, because onClick uses it without a check. After a successful login,
 * onLoginResult tells the presenter, opens optional bind-phone and real-name pops, clears the
 * session and finishes the host activity. Tapping the app name ten times within two seconds turns
 * on logging.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.ui.SessionManager;
import com.ralrirex.mobile.ui.weight.ClearEditText;
import com.ralrirex.mobile.ui.weight.CountDownTimerButton;
import com.ralrirex.mobile.ui.weight.HorseTaceLampTextView;
import com.ralrirex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.ralrirex.mobile.ui.weight.pop.TfzBindPhonePop;
import com.ralrirex.mobile.ui.weight.pop.TfzHistoryAccountPop;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ScreenshotUtils;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.ToolUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.List;

public class LoginFragment extends Fragment implements LoginView, View.OnClickListener, AdapterView.OnItemClickListener, ClearEditText.OnClearContentLinstener {

    private ClearEditText usernameEt;
    private EditText passwordEt;
    private Button getCodeBtn;
    private Button loginBtn;
    private LoginPresenter presenter;
    private ImageView historyIv;
    private HorseTaceLampTextView noticeTv;
    private Context context;
    private Dialog loadingDialog;
    private TfzHistoryAccountPop historyPop;
    private LinearLayout contentLl;
    private LinearLayout facebookLl;
    private LinearLayout googleLl;
    private LinearLayout guestLl;
    private CheckBox agreementCb;
    private ImageView refreshIv;
    private ImageView checkPasswordIv;
    private LinearLayout agreementLl;
    /**
     * Whether the password text is currently shown in clear; switchLoginMode resets it to false to
     * match the masked input type it sets.
     */
    private boolean passwordVisible = true;
    private LinearLayout noticeLl;
    private TextView appNameTv;

    /**
     * Looks up each widget by entry name through ResUtil and makes this fragment its listener. The
     * notice bar is shown only when the config holds a non-empty notice; otherwise it is made
     * INVISIBLE, so it still takes up its space.
     */
    private void bindViews(View v) {
        appNameTv = v.findViewById(ResUtil.getId(getActivity(), "app_name_tv"));
        appNameTv.setOnClickListener(this);
        contentLl = v.findViewById(ResUtil.getId(getActivity(), "content_rl"));
        usernameEt = v.findViewById(ResUtil.getId(getActivity(), "username_et"));
        usernameEt.setClearContentLinstener(this);
        passwordEt = v.findViewById(ResUtil.getId(getActivity(), "password_et"));
        getCodeBtn = v.findViewById(ResUtil.getId(getActivity(), "getcode_btn"));
        getCodeBtn.setOnClickListener(this);
        loginBtn = v.findViewById(ResUtil.getId(getActivity(), "login_btn"));
        loginBtn.setOnClickListener(this);
        googleLl = v.findViewById(ResUtil.getId(getActivity(), "login_google"));
        googleLl.setOnClickListener(this);
        facebookLl = v.findViewById(ResUtil.getId(getActivity(), "login_facebook"));
        facebookLl.setOnClickListener(this);
        guestLl = v.findViewById(ResUtil.getId(getActivity(), "login_guest"));
        guestLl.setOnClickListener(this);
        noticeLl = v.findViewById(ResUtil.getId(getActivity(), "notice_ll"));
        noticeTv = v.findViewById(ResUtil.getId(getActivity(), "notice_tv"));
        // The application context is used for strings and toasts below, so those lookups do not
        // depend on the fragment's activity.
        context = TfzSDK.getInstance().getApplication();
        historyIv = v.findViewById(ResUtil.getId(getActivity(), "history_iv"));
        historyIv.setOnClickListener(this);
        agreementCb = v.findViewById(ResUtil.getId(getActivity(), "agreement_cb"));
        agreementLl = v.findViewById(ResUtil.getId(getActivity(), "agreement_ll"));
        agreementTv = v.findViewById(ResUtil.getId(getActivity(), "agreement_tv"));
        agreementTv.setOnClickListener(this);

        refreshIv = v.findViewById(ResUtil.getId(getActivity(), "refresh_iv"));
        refreshIv.setOnClickListener(this);
        checkPasswordIv = v.findViewById(ResUtil.getId(getActivity(), "check_password_iv"));
        checkPasswordIv.setOnClickListener(this);

        String notice = ConfigStore.getInstance().getConfig().getNotice();
        if (!TextUtils.isEmpty(notice)) {
            noticeTv.setText(notice);
            noticeLl.setVisibility(View.VISIBLE);
        } else {
            noticeLl.setVisibility(View.INVISIBLE);
        }

        // these values are read but not used
        ConfigStore.getInstance().getConfig().getExamining().equals("1");
        TfzSDK.getInstance().getSDKParams().getBoolean("HIDE_PROTOCOL").booleanValue();
    }

    /**
     * Declared after bindViews but assigned inside it.
     */
    private TextView agreementTv;

    /**
     * Used by switchLoginMode so a mode change starts with empty fields.
     */
    private void clearInputs() {
        usernameEt.setText("");
        passwordEt.setText("");
    }

    public static LoginFragment newInstance() {
        LoginFragment loginContentFragment = new LoginFragment();
        return loginContentFragment;
    }

    @Override
    public void showPasswordSavedToast() {
         try {
             // Posting to the main looper lets callers on other threads show the toast. A
             // getString failure, for example when the fragment is detached, is printed; any
             // throwable from posting itself is ignored.
             new  Handler(Looper.getMainLooper()).post(new Runnable() {
             public void run() {
                 try {
                     showToast(getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(),"tfz_str_account_password_saved_to_the_phone_album")));
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
               }
              });
         } catch (Throwable t) {

        }
    }

    @Override
    public void dismissLoading() {
        // Does nothing when no dialog was made or it is already hidden, so onDestroy can call it
        // without checks.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void dismissHistoryPop() {
        if (historyPop != null && historyPop.isShowing()) {
            historyPop.dismiss();
        }
    }

    @Override
    public void showHistoryPop() {
        // The pop is built on first use. Its width is the username field plus the history icon, so
        // it spans both. Later calls reuse it and show its loading state again until showHistory
        // supplies data.
        if (historyPop == null) {
            historyPop = new TfzHistoryAccountPop(getActivity(), usernameEt.getWidth() + historyIv.getWidth());
            historyPop.setOnItemClickListener(this);
        }
        historyPop.showLoading();
        historyPop.showAsDropDown(usernameEt);
    }

    @Override
    public boolean captureScreen() {
        return ScreenshotUtils.shootView(contentLl);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter's onCallback runs once the activity exists, and only if setPresenter was
        // called by then.
        if (presenter != null) {
            presenter.onCallback();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, and each branch reads the field text at click time before
        // handing it to the presenter.
        if (getCodeBtn == v) {
            presenter.requestCode(usernameEt.getText().toString());
        } else if (loginBtn == v) {
            presenter.loginByPassword(usernameEt.getText().toString(), passwordEt.getText().toString());
        } else if (historyIv == v) {
            presenter.showHistoryAccounts();
        } else if (refreshIv == v) {
            presenter.refreshCaptcha();
        } else if (checkPasswordIv == v) {
            // If the text is visible, mask it and show the "show" icon; otherwise reveal it and
            // show the "hide" icon, then flip the flag. After switchLoginMode the flag is false,
            // so the first tap reveals the password.
            if (passwordVisible) {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                checkPasswordIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tfz_ic_password_show"));
            } else {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                checkPasswordIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tfz_ic_password_hide"));
            }
            passwordVisible = !passwordVisible;
        } else if (agreementTv == v) {
            presenter.showAgreement();
        } else if (appNameTv == v) {
            // Ten taps within 2000 ms turn on logging; see checkMultiClick.
            checkMultiClick(10, 2 * 1000);
        } else if (googleLl == v) {
            // The Google, Facebook and guest buttons pass login types 1, 2 and 3.
            presenter.loginWithType(1);
        } else if (facebookLl == v) {
            presenter.loginWithType(2);
        } else if (guestLl == v) {
            presenter.loginWithType(3);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container with attachToRoot false, because the FragmentManager
        // attaches the returned view itself.
        View v = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_login"), container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a showing loading dialog so it is not left over the activity after the fragment
        // is gone.
        dismissLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is passed on untyped, and the presenter decides how to read it.
        Object accountItem = parent.getItemAtPosition(position);
        presenter.onHistoryItemSelected(accountItem);
    }

    public void showBindPhonePop() {
        // Built on the SDK's context rather than this fragment's activity, which onLoginResult
        // finishes right afterwards.
        TfzBindPhonePop popupWindow = new TfzBindPhonePop(TfzSDK.getInstance().getContext());
        popupWindow.showPopupWindow();
    }


    @Override
    public void showCodeCountdown() {
        // Each call makes a new timer wrapper, always around the same get-code button.
        CountDownTimerButton countDownTimerButton = new CountDownTimerButton(getCodeBtn);
        countDownTimerButton.start();
    }

    @Override
    public void showLoading() {
        // Returns when detached. The dialog is created once with the "logging in" text and reused
        // on later calls.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = BaseDialogUtils.LoadingDialog(getActivity(), context.getResources().getString(ResUtil.getStringId(context, "tfz_str_logging_in")));
        }
        loadingDialog.show();
    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToast(context, ResUtil.getStringId(context, "tfz_str_please_enter_the_phone_number"));
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        if (loginBtn != null) {
            loginBtn.setEnabled(enabled);
        }
    }

    @Override
    public void switchLoginMode(int loginMode) {
        // Sets up username/password mode: hides the code button, captcha refresh and agreement
        // row, shows the history and eye icons, sets hints and clears both fields.
        LinearLayout.LayoutParams loginLp = (LinearLayout.LayoutParams) loginBtn.getLayoutParams();
        getCodeBtn.setVisibility(View.GONE);
        usernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        usernameEt.setHint(ResUtil.getStringId(context, "tfz_str_login_username_hint_text"));
        passwordEt.setHint(ResUtil.getStringId(context, "tfz_str_login_passwd_hint_text"));
        historyIv.setVisibility(View.VISIBLE);
        agreementLl.setVisibility(View.GONE);
        refreshIv.setVisibility(View.GONE);
        checkPasswordIv.setVisibility(View.VISIBLE);
        checkPasswordIv.setImageResource(ResUtil.getDrawableId(getActivity(), "tfz_ic_password_show"));
        // Matches the masked input type set above, so the next eye tap reveals the text.
        passwordVisible = false;
        // 20 dp is converted to pixels for this display and used as the login button's top margin.
        loginLp.topMargin = ToolUtil.dp2px(getActivity(), 20.0F);
        clearInputs();
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onLoginResult(String username, boolean showBindPhonePop, boolean showRealNamePop) {
        // With no SDK context the result is ignored and the screen stays open.
        if(TfzSDK.getInstance().getContext() == null){
            return;
        }
        // The order is: tell the presenter, open the pops on the SDK context, clear the session,
        // then finish the host activity.
        presenter.onLoginSuccess();

        if (showBindPhonePop) {
            showBindPhonePop();
        }
        if (showRealNamePop) {
            TfzConnectSDK.getInstance().onOpenRealNamePop();
        }
        SessionManager.getInstance().clear();
        if(getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void fillCredentials(String[] arr) {
        // Expects at least two elements: index 0 is the username and index 1 the password.
        usernameEt.setText(arr[0]);
        passwordEt.setText(arr[1]);
    }

    @Override
    public void showHistory(List<HistoryAccountBean.ItemsBean> list) {
        // Ignored when detached; data is applied only if showHistoryPop already created the pop.
        if (getActivity() == null) {
            return;
        }
        if (historyPop != null) {
            historyPop.dimissLoading();
            historyPop.setData(list);
        }
    }

    @Override
    public void fillAccount(String username, String password) {
        usernameEt.setText(username);
        passwordEt.setText(password);
        // Choosing a history account fills both fields and closes the pop.
        dismissHistoryPop();
    }

    @Override
    public boolean isAgreementChecked() {
        return agreementCb.isChecked();
    }

    @Override
    public void showAppName(String appName) {
        appNameTv.setText(appName);
    }

    @Override
    public void showError(int err) {

    }

    @Override
    public void clear(int id) {

    }


    /**
     * Sliding window of recent tap times, oldest at index 0; a 0 means no tap was recorded in that
     * slot.
     */
    long[] clickTimes = new long[10];

    // Enables logging when the app name is clicked clickCount times within the given interval
    public  void checkMultiClick(int clickCount, long millisecond) {
        //因为更新了数组数据，故长度不变。最后一个为 last element
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        // Example with 10 slots and 2000 ms: after the tenth tap, index 0 holds the first tap. If
        // that tap was 1500 ms ago it is inside the window and logging turns on. A slot still
        // holding 0 is older than the window once the device has been up longer than 2000 ms.
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0]  >= (SystemClock.uptimeMillis() - millisecond)) {
            //将点击次数数组重新实例化(即归零清空原来数组)，不然会一直触发
            clickTimes = new long[clickCount];
            // Turns logging on for this process and also stores a value under the swlLog key
            // through SpHelperUtil.
            LogUtil.SWITCH = true;
            SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("swlLog", "6");
            Log.e("350SDK", "open");
        }
    }
}
