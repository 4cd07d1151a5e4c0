/*
 * Drives the SDK login screen. It reacts to view actions (password login, phone code request,
 * Google or Facebook binding, guest login, history picker), posts requests through HttpUtils, and
 * gets most replies back through its own IHttpCallBack methods, which switch on the request path.
 * The credentials of the attempt in progress wait in pendingUsername and pendingPassword until a
 * successful login writes them to shared-preference history, and saveLoginData then returns the
 * token that onLoginSuccess forwards. Guest login asks the server for accounts tied to the device,
 * reuses the first one whose name starts with "guest", or else builds new credentials and
 * registers and logs in within one background request.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ralrirex.game.sdk.LoginResultLinstener;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.game.sdk.verify.TfzToken;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.Processor.HttpCallResult;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.http.account.ApiClient;
import com.ralrirex.mobile.http.task.HttpRequest;
import com.ralrirex.mobile.info.AppInfo;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.info.DeviceInfo;
import com.ralrirex.mobile.model.BaseBean;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.model.ConfigBean;
import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.thirdSDK.ADCenter;
import com.ralrirex.mobile.thirdSDK.FacebookBinder;
import com.ralrirex.mobile.thirdSDK.GoogleBinder;
import com.ralrirex.mobile.ui.CommonFragmentDialog;
import com.ralrirex.mobile.utils.AESUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.NetUtils;
import com.ralrirex.mobile.utils.RandomUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.SimulatorChecker;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class LoginPresenterImpl implements LoginPresenter, IHttpCallBack {
    private LoginView view;
    private ApiClient accountClient;
    private HttpUtils httpUtils;
    /**
     * Credentials of the request in flight. onLoginSucceeded stores these values, not the ones the
     * server echoes back, into history and last_password.
     */
    private String pendingUsername;
    private String pendingPassword;
    /**
     * Read from preferences in onCallback. lastPassword goes through encryptCredential, so a
     * stored all-digit or device value comes back encrypted.
     */
    private String lastUsername;
    private String lastPassword;
    private Context context;
    /**
     * Holds the view.captureScreen() result for the current registration. When true, the register
     * task asks the view to show the password-saved toast after the registration succeeds.
     */
    private boolean guestRegister;
    /**
     * Set only inside the saveLoginData listener, so it stays null until a login has been fully
     * saved.
     */
    private TfzToken loginToken;
    /**
     * When true, the /sdk/imei branch of onSuccess fills the form with the first returned account
     * instead of listing them, then resets the flag.
     */
    private boolean autoLoginPending;

    public LoginPresenterImpl(LoginView view) {
        this.view = view;
        // Only the view is set here; context, httpUtils and accountClient stay null until
        // onCallback runs, so onCallback must come before any login or request method.
        view.setPresenter(this);
    }

    @Override
    public void onCallback() {
        // Sets up the shared collaborators used by every later request, so this method must run
        // before any of them.
        httpUtils = HttpUtils.getInstance();
        context = TfzSDK.getInstance().getApplication();
        accountClient = new ApiClient();
        view.switchLoginMode(0);
        ConfigStore.getInstance().getConfig().getRegisterMethod();
        SpHelperUtil.getInstance(context).get("register_method_isfirst", false);
        lastUsername = SpHelperUtil.getInstance(context).get("last_username", "");
        lastPassword = SpHelperUtil.getInstance(context).get("last_password", "");
        lastPassword = encryptCredential(lastPassword);
        view.showAppName(AppInfo.getInstance().getAppName());
        TfzSDK.getInstance().getCurrChannel();
        if (!TextUtils.isEmpty(lastUsername) && !TextUtils.isEmpty(lastPassword)) {
            view.showError(2);
        }
    }

    @Override
    public void onLoginSuccess() {
        // The token is forwarded only when both the SDK callback and the saved token exist; before
        // the saveLoginData listener fires, nothing is sent.
        if (TfzConnectSDK.getmSDKCallBack() != null) {
            if (loginToken != null) {
                TfzConnectSDK.getmSDKCallBack().onLoginResult(loginToken);
            }
        }
    }

    @Override
    public void showHistoryAccounts() {
        // The popup opens first and is filled asynchronously by loadLoginHistory(false), which
        // falls back to local history when the server returns nothing.
        view.showHistoryPop();
        loadLoginHistory(false);
    }

    @Override
    public void showAgreement() {
        if (view.getContext() == null) {
            return;
        }
        String userProtocol = ConfigStore.getInstance().getConfig().getUserProtocolUrl();
        // With no configured protocol URL, the agreement page under the base URL is shown instead.
        if (TextUtils.isEmpty(userProtocol)) {
            userProtocol = UrlConstant.url + "error_page/agreement.html";
        }
        LogUtil.i("userProtocol = " + userProtocol);
        // The cast requires the view's context to be a FragmentActivity.
        CommonFragmentDialog.newInstance(userProtocol).show(((FragmentActivity) view.getContext()).getFragmentManager(), "");
    }

    @Override
    public void onHistoryItemSelected(Object item) {
        // A null item casts without error and is then ignored by the check below.
        HistoryAccountBean.ItemsBean accountBean = (HistoryAccountBean.ItemsBean) item;
        if (item != null) {
            String username = TextUtils.isEmpty(accountBean.getUsername()) ? "" : accountBean.getUsername();
            // The password is chosen in this order: a non-empty locally saved password for that
            // username, else the encrypted device value from the item, else the encrypted value of
            // this device. For example, local history {"guestabc": ""} fills "guestabc" with the
            // encrypted device value.
            String imei = TextUtils.isEmpty(accountBean.getImei()) ? DeviceInfo.getInstance().getDeviceImei() : accountBean.getImei();
            HashMap<String,String> history =SpHelperUtil.getInstance(view.getContext()).getHistory();
            if (history.containsKey(username)){
                String pw = history.get(username);
                if (!TextUtils.isEmpty(pw)){
                    view.fillAccount(username, pw);
                }else {
                    view.fillAccount(username, encryptCredential(imei));
                }
            }else {
                view.fillAccount(username, encryptCredential(imei));
            }
        }
    }


    /**
     * Builds the list from the local history map, where each key is a username and each value is
     * the saved password. An empty map shows an empty-data toast and closes the popup.
     */
    private void loadHistoryAccounts() {
        //获取历史账号
        HashMap<String,String> history = SpHelperUtil.getInstance(view.getContext()).getHistory();
        List<HistoryAccountBean.ItemsBean> historyAccounts = new ArrayList<>();
        for (String username : history.keySet()){
            HistoryAccountBean.ItemsBean itemsBean = new HistoryAccountBean.ItemsBean();
            itemsBean.setUsername(username);
            // The saved password goes into the imei slot, or the device value if it is empty;
            // onHistoryItemSelected later passes that slot through encryptCredential.
            itemsBean.setImei(TextUtils.isEmpty(history.get(username))?DeviceInfo.getInstance().getDeviceImei():history.get(username));
            historyAccounts.add(itemsBean);
        }
        if (historyAccounts.size() > 0){
            view.showHistory(historyAccounts);
        }else {
            if (view.getContext()!=null){
                view.showToast(view.getContext().getString(ResUtil.getStringId(view.getContext(),"tfz_str_empty_data")));
            }
            view.dismissHistoryPop();
        }
    }

    //生成游客账号密码，然后注册并登录
    private void generateGuestAccount() {
        // Device-derived credentials come first so the same device gets the same guest account;
        // random ones are used only when no usable Android ID exists.
        String[] strings = getAndroidAccount();
        LogUtil.i("guest generateAccount strings == null " + (strings == null));
        if (strings == null) {
            strings = generateGuestCredentials();
        }
        registerAndLogin(strings[0], strings[1]);
    }

    private String[] getAndroidAccount() {
        String androidId = DeviceInfo.getInstance().getAndroidId();
        // Needs more than 11 characters. For example, the ID "a1b2c3d4e5f6a7b8" gives the account
        // "gusxmr7x0g0i0i9q" and a password made by encrypting the whole ID, so it is repeatable
        // on that device.
        if (!TextUtils.isEmpty(androidId) && androidId.length() > 11) {
            String account = "guest" + androidId.substring(0, 11);
            String password = AESUtil.encrypt(androidId, null);
            LogUtil.e("getAndroidAccount :  " + account);
            return new String[]{account, password};
        } else {
            return null;
        }
    }

    @Override
    public <T> void onSuccess(String path, T t) {
        // Every reply re-enables the login button before the branch for its path runs.
        view.setLoginEnabled(true);
        switch (path) {
            case "/login":
                handleLoginResult(t);
                break;
            case "/register":
                try {
                    BaseBean baseBean = (BaseBean) t;
                    view.dismissLoading();
                    view.showToast(baseBean.getStatus() + " " + baseBean.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // This path carries both phone code replies (CommonBean) and phone logins (LoginBean),
            // so the branch picks by result type. A code reply with status 0 starts the countdown.
            case "/login/openid/!/type/cellphone":
                if (t instanceof LoginBean) {
                    handleLoginResult(t);
                    LoginBean loginBean = (LoginBean) t;
                    if (loginBean.getUser() != null) {
                        ADCenter.onRegister(loginBean.getUser().getUid(), "mobile", true);
                    }
                } else if (t instanceof CommonBean) {
                    CommonBean phoneCode = (CommonBean) t;
                    if (!TextUtils.isEmpty(phoneCode.getMsg())) {
                        view.showToast(phoneCode.getMsg());
                    }
                    if (phoneCode.getStatus() == 0) {
                        view.showCodeCountdown();
                    }
                }
                break;
            case "/sdk/imei":
                // A non-empty server list either fills the first account, when autoLoginPending is
                // set, or is shown in the picker; a null or empty list falls back to local
                // history.
                HistoryAccountBean historyAccountBean = (HistoryAccountBean) t;
                if (historyAccountBean != null && historyAccountBean.getItems() != null && historyAccountBean.getItems().size() > 0) {
                    //自动填充账号
                    if (autoLoginPending) {
                        HistoryAccountBean.ItemsBean itemsBean = historyAccountBean.getItems().get(0);
                        String deviceImei = encryptCredential(DeviceInfo.getInstance().getDeviceImei());
                        view.fillAccount(itemsBean.getUsername(),deviceImei);
                        autoLoginPending = false;
                    }else {
                        view.showHistory(historyAccountBean.getItems());
                    }
                }else {
                    loadHistoryAccounts();
                }
                break;
        }
    }

    /**
     * Status 0 goes on to onLoginSucceeded, and any other status shows the server message. A
     * payload that is not a LoginBean, such as a failure value, shows the generic failure text.
     * Loading is dismissed in every case.
     */
    private void handleLoginResult(Object t) {
        if (t instanceof LoginBean) {
            LoginBean loginBean = (LoginBean) t;
            if (loginBean.getStatus() == 0) {
                onLoginSucceeded(loginBean);
            } else {
                view.showToast(loginBean.getMsg());
            }
        } else {
            view.showToast(TfzSDK.getInstance().getApplication().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_login_failure")));
        }
        view.dismissLoading();
    }

    @Override
    public <T> void onFailed(String path, T t) {
        // Failure payloads on the first three paths are cast to String for the toast; a /sdk/imei
        // failure falls back to the locally stored history.
        view.dismissLoading();
        view.setLoginEnabled(true);
        switch (path) {
            case "/login":
                view.showToast((String) t);
                view.dismissLoading();
                break;
            case "/register":
                view.showToast((String) t);
                break;
            case "/login/openid/!/type/cellphone":
                view.showToast((String) t);
                break;
            case "/sdk/imei":
                loadHistoryAccounts();//获取失败，取本地
                break;
        }
    }

    @Override
    public void loginByPassword(final String username, final String password) {
        // The network is checked before the input. An empty username or password only shows a
        // toast and leaves the button enabled.
        if (!NetUtils.isNetWorkAvailable(context)) {
            ToastUtil.showToast(context, context.getString(ResUtil.getStringId(context, "tfz_str_the_network_is_not_available")));
            return;
        }
        if (TextUtils.isEmpty(username) || (TextUtils.isEmpty(password))) {
            ToastUtil.showToast(context, context.getString(ResUtil.getStringId(context, "tfz_str_login_content_null")));
        } else {
            // The button stays disabled until onSuccess or onFailed re-enables it, which blocks a
            // second submit while a request is in flight.
            view.setLoginEnabled(false);
            pendingUsername = username;
            pendingPassword = password;
            view.showLoading();
            httpUtils.post(UrlConstant.url, ReqMsgUtil.getInstance().login(username, password), this, LoginBean.class);
        }
    }

    @Override
    public void loginWithType(int type) {
        // Type 1 binds Google and type 2 binds Facebook; any other value starts guest login
        // through the server history lookup.
        if (type == 1) {
            GoogleBinder.getInstance().bind((FragmentActivity) view.getContext(), false);
        } else if (type == 2) {
            FacebookBinder.getInstance().bind((FragmentActivity) view.getContext(), false);
        } else {
            loadLoginHistory(true); //游客
        }
    }

    @Override
    public void refreshCaptcha() {
        // Refreshing fills the form with newly generated random guest credentials rather than
        // fetching anything.
        view.fillCredentials(generateGuestCredentials());
    }

    @Override
    public void requestCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmpty();
            return;
        }
        // The reply is parsed as CommonBean, which onSuccess tells apart from a phone login by its
        // type.
        httpUtils.post(UrlConstant.url, ReqMsgUtil.getInstance().getPhoneCode(phone), this, CommonBean.class);
    }


    /**
     * Uses its own callback rather than this one. In guest mode it shows loading, logs in with the
     * first "guest" account and the encrypted device value as password, or creates an account when
     * none matches. A failure in guest mode reaches handleLoginResult and shows the generic
     * failure text; outside guest mode a failure is ignored.
     */
    private void loadLoginHistory(final boolean isFromGuest) {
        if (isFromGuest) {
            view.showLoading();
        }
        httpUtils.post(UrlConstant.url, ReqMsgUtil.getInstance().getLoginHistory(), new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String path, T t) {
                HistoryAccountBean historyAccountBean = (HistoryAccountBean) t;
                boolean firstGuest = false;
                if (historyAccountBean != null && historyAccountBean.getItems() != null && historyAccountBean.getItems().size() > 0) {
                    LogUtil.i("guest historyAccountBean " + historyAccountBean.getItems().size());
                    if (isFromGuest) {
                        for (HistoryAccountBean.ItemsBean itemsBean : historyAccountBean.getItems()) {
                            if (itemsBean.getUsername().startsWith("guest")) {
                                firstGuest = true;
                                String imei = encryptCredential(DeviceInfo.getInstance().getDeviceImei());
                                loginByPassword(itemsBean.getUsername(), imei);
                                break;
                            }
                        }
                    } else {
                        view.showHistory(historyAccountBean.getItems());
                    }
                }else {
                    if (!isFromGuest){
                        loadHistoryAccounts();
                    }
                }
                LogUtil.i("guest isFromGuest " + isFromGuest + "  " + firstGuest);
                // firstGuest stays false when the list is empty or holds no guest name, which is
                // the only case where a new guest account is generated.
                if (isFromGuest && !firstGuest) {
                    generateGuestAccount();
                }
            }

            @Override
            public <T> void onFailed(String path, T t) {
                if (isFromGuest) {
                    handleLoginResult(t);
                }
            }
        },HistoryAccountBean.class);
    }

    private String[] generateGuestCredentials() {
        String[] strings = new String[2];
        // With seconds "1234567890", substring(4) gives "567890", so the username is "guest" plus
        // three lowercase letters plus "567890" (for example "guestabc567890"). The password is
        // two lowercase letters plus six digits, such as "xy123456".
        String currentTime = String.valueOf(System.currentTimeMillis() / 1000L);
        strings[0] = "guest" + RandomUtils.generateLowerString(3) + currentTime.substring(4);
        strings[1] = RandomUtils.generateLowerString(2) + RandomUtils.generateNumberString(6);
        LogUtil.i(strings[0]);
        return strings;
    }

    private void registerAndLogin(final String account, final String password) {
        // Registration is refused until the agreement box is checked.
        if (!view.isAgreementChecked()) {
            view.showToast(context.getString(ResUtil.getStringId(context, "tfz_str_register_agreement_tips")));
            return;
        }

        //模拟器判断
        try {
            ConfigBean.Config config = ConfigStore.getInstance().getConfig();
            LogUtil.e("config.getBan_sim() " + config.getBan_sim());
            if (config != null && config.getBan_sim().equals("1")) {
                boolean isSimulator = SimulatorChecker.isEmulator();
                LogUtil.e("isSimulator " + isSimulator);
                if (isSimulator) {
                    view.showToast(context.getString(ResUtil.getStringId(context, "tfz_str_the_is_simulator")));
                    return;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        view.setLoginEnabled(false);
        pendingUsername = account;
        pendingPassword = password;
        guestRegister = view.captureScreen();
        view.showLoading();
        // Register and login run in one background execute. A non-200 or unparseable register
        // reply becomes status -1, and the register result itself is returned to this callback as
        // the LoginBean-typed reply. Only on status 0 is it replaced by the login result.
        httpUtils.post(new HttpRequest() {
            @Override
            public HttpCallResult execute(String request) {
                HttpCallResult result = accountClient.register(account, password);
                BaseBean baseBean;
                if (result.getState() == 200) {
                    try {
                        baseBean = GsonUtil.getInstance().toModel(result.getResult(), BaseBean.class);
                    } catch (Exception e) {
                        baseBean = new BaseBean();
                        baseBean.setStatus(-1);
                    }
                }else {
                    baseBean = new BaseBean();
                    baseBean.setStatus(-1);
                }
                if (baseBean != null && baseBean.getStatus() == 0) {
                    ADCenter.onRegister("", "mobile", true);
                    SpHelperUtil.getInstance(context).put("username", account);
                    if (guestRegister) {
                        view.showPasswordSavedToast();
                    }
                    result = accountClient.login(account, password);
                }
                return result;
            }
        }, this, LoginBean.class);
    }

    /**
     * Empty input gives "". Input equal to the device value, or made of 14 or more digits, is
     * encrypted with AESUtil; anything else is returned unchanged. For example, "12345678901234"
     * is encrypted, while "abc123" and a 13-digit string that is not the device value pass
     * through.
     */
    private String encryptCredential(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        } else {
            String deviceImei = DeviceInfo.getInstance().getDeviceImei();
            if (!TextUtils.isEmpty(deviceImei) && deviceImei.equals(input)) {
                return AESUtil.encrypt(input, "");
            }
            String regulation = "[0-9]{14,}";
            if (Pattern.compile(regulation).matcher(input).matches()) {
                return AESUtil.encrypt(input, "");
            } else {
                return input;
            }
        }
    }

    /**
     * Copies timestamp, session ID and adult-verify from the response onto the user bean, then
     * records the pending credentials, with the server-returned username as last_username, and
     * turns on auto-login. The view hears of the result only after saveLoginData calls back with
     * the token.
     */
    private void onLoginSucceeded(LoginBean loginBean) {
        LoginBean.UserBean userBean = loginBean.getUser();
        userBean.setTimestamp(loginBean.getTimestamp());
        userBean.setSession_id(loginBean.getSession_id());
        userBean.setAdultVerify(loginBean.getAdultVerify());
        SpHelperUtil.getInstance(context).addHistory(pendingUsername, pendingPassword);
        SpHelperUtil.getInstance(context).put("last_username", loginBean.getUser().getUsername());
        SpHelperUtil.getInstance(context).put("last_password", pendingPassword);
        SpHelperUtil.getInstance(context).put("next_auto_login", true);
        TfzConnectSDK.getInstance().saveLoginData(userBean, new LoginResultLinstener() {
            @Override
            public void onLoginSuccess(boolean showRealNamePop, boolean showBindPhonePop, TfzToken tfzToken) {
                loginToken = tfzToken;
                view.onLoginResult(loginBean.getUser().getUsername(), showBindPhonePop, showRealNamePop);
            }
        });
    }
}
