/*
 * Drives account login: once protocol consent is given, it replays the last saved credentials,
 * reuses a stored guest account, finds a device-matched account in the server's login history, or
 * registers a new device-derived or random account and logs straight in. The login and register
 * requests report back to this object's onSuccess/onFailed, and the shared username and password
 * fields hold the credentials that were sent. A status of 0 saves credentials and session data,
 * hands the user to the SDK and queries Google/Facebook binding. Any other result shows a message
 * and reopens the login dialog.
 */
package com.ralrirex.mobile.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralrirex.game.sdk.LoginResultLinstener;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.game.sdk.connect.TfzConnectSDK;
import com.ralrirex.game.sdk.verify.TfzToken;
import com.ralrirex.mobile.TfzPlatform;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.Processor.HttpCallResult;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.http.account.ApiClient;
import com.ralrirex.mobile.http.task.HttpRequest;
import com.ralrirex.mobile.info.DeviceInfo;
import com.ralrirex.mobile.info.UserStore;
import com.ralrirex.mobile.model.BaseBean;
import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.model.QueryBindStateBean;
import com.ralrirex.mobile.thirdSDK.ADCenter;
import com.ralrirex.mobile.thirdSDK.GoogleBinder;
import com.ralrirex.mobile.thirdSDK.LoginEventTracker;
import com.ralrirex.mobile.thirdSDK.RewardADManager;
import com.ralrirex.mobile.thirdSDK.SdkSessionManager;
import com.ralrirex.mobile.ui.weight.pop.TfzBindPhonePop;
import com.ralrirex.mobile.utils.AESUtil;
import com.ralrirex.mobile.utils.AccountStorage;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.NetUtils;
import com.ralrirex.mobile.utils.RandomUtils;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * One shared instance is the HTTP callback for both login and register, so the username and
 * password fields must be set before each request; handleLoginResult later saves exactly those
 * values.
 */
public class LoginManager implements IHttpCallBack {

    private static LoginManager instance;
    private LoginFragmentDialog loginDialog;
    private String username;
    private String password;
    /**
     * Marks device-derived and generated accounts; loginFromHistory recognises a device account by
     * this prefix.
     */
    private String accountPrefix = "ov-";
    /**
     * Filled by the saveLoginData listener in saveLoginState once the SDK issues a token.
     */
    private TfzToken token;


    @Override
    public <T> void onSuccess(String tag, T response) {
        // The tag is ignored, so handleLoginResult checks the response type itself.
        handleLoginResult(response);
    }

    @Override
    public <T> void onFailed(String tag, T response) {
        if (TfzPlatform.getInstance().tfzGetIsDebug()) {
            Log.i("OV350", "login faile " + response);
        }
        // Shows a failure toast, then opens a fresh login dialog so the user can sign in by hand;
        // the new dialog replaces any earlier loginDialog reference.
        ToastUtil.showToast(TfzSDK.getInstance().getContext(), TfzSDK.getInstance().getApplication().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_login_failure")));
        loginDialog = LoginFragmentDialog.newInstance();
        loginDialog.show(TfzSDK.getInstance().getContext().getFragmentManager(), "");
    }

    /**
     * Prefers the device-derived account so the same device keeps getting the same username, and
     * falls back to a random one when the device has no IMEI or Android ID.
     */
    private void autoRegister() {
        String[] strings = getAndroidAccount();
        LogUtil.i("account generateAccount strings == null " + (strings == null));
        if (strings == null) {
            strings = generateRandomAccount();
        }
        if (TfzPlatform.getInstance().tfzGetIsDebug()) {
            try {
                Log.i("OV350", "strings" + strings[0]);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // register logs in as soon as the account is created, so one call yields a logged-in
        // session or a failure callback.
        register(strings[0], strings[1]);
    }

    /**
     * Uses the IMEI, or the Android ID when the IMEI is empty. It returns {prefix + id,
     * AES-encrypted id}, for example id "abc" gives username "ov-abc". It returns null when both
     * ids are empty.
     */
    private String[] getAndroidAccount() {
        String imei = DeviceInfo.getInstance().getDeviceImei();
        String androidId = DeviceInfo.getInstance().getAndroidId();
        if (TextUtils.isEmpty(imei)) {
            imei = androidId;
        }
        if (!TextUtils.isEmpty(imei)) {
            String account = accountPrefix + imei;
            // loginFromHistory recomputes this same encryption to rebuild the password of a device
            // account, so the key and the input must stay in step with it.
            String encrypt = AESUtil.encrypt(imei, "YOUR_AES_KEY_16B");
            LogUtil.e("getAndroidAccount :  " + account);
            return new String[]{account, encrypt};
        }
        return null;
    }

    /**
     * Created on first use; every entry point works with this one instance and its stored
     * credentials.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The username is the prefix, 3 lowercase letters and the epoch seconds without their first 4
     * digits. For example, seconds "1234567890" give "ov-xyz567890". The password is 2 lowercase
     * letters plus 6 digits, such as "ab123456".
     */
    private String[] generateRandomAccount() {
        String[] strings = new String[2];

        String timestamp = (System.currentTimeMillis() / 1000) + "";
        strings[0] = accountPrefix + RandomUtils.generateLowerString(3) + timestamp.substring(4);
        strings[1] = RandomUtils.generateLowerString(2) + RandomUtils.generateNumberString(6);

        LogUtil.i(strings[0]);
        return strings;
    }

    /**
     * Tries in order: a locally stored guest account, then a history lookup when an IMEI exists,
     * then registration. Any exception is only printed, so no dialog appears on an unexpected
     * error.
     */
    public void autoLogin(Activity activity) {
        try {
            HashMap<String, String> guest = SpHelperUtil.getInstance(activity).getGuest();
            LogUtil.i("sp local account " + guest.size());
            if (TfzPlatform.getInstance().tfzGetIsDebug()) {
                Log.i("OV350", "sp local account " + guest.size());
            }
            if (guest.size() > 0) {
                Iterator<String> iterator = guest.keySet().iterator();
                // Only the first key the HashMap iterator yields is used; with several guests,
                // which one is used is not defined.
                if (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = guest.get(key);
                    login(key, value);
                }
            } else {
                String imei = DeviceInfo.getInstance().getDeviceImei();
                if (!TextUtils.isEmpty(imei)) {
                    loginFromHistory(imei);
                } else {
                    autoRegister();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds Google first. Without stored consent, login waits until the user agrees in the
     * agreement dialog. With consent, the next_auto_login flag that saveLoginState sets replays
     * the last credentials; otherwise autoLogin chooses an account.
     */
    public void startLogin(Activity activity) {
        if (TfzPlatform.getInstance().tfzGetIsDebug()) {
            Log.i("OV350", "start sdk Login");
        }

        GoogleBinder.getInstance().bind(activity);

        boolean getAgreeProtocol = SpHelperUtil.getInstance(activity).get("agree_protocol", false);
        if (!getAgreeProtocol) {
            AgreementFragmentDialog.newInstance().setAgreeListener(new AgreementFragmentDialog.AgreeListener() {
                @Override
                public void onAgree() {
                    autoLogin(activity);
                }
            }).show(activity.getFragmentManager(), "");
        } else {
            boolean isNextAutoLogin = SpHelperUtil.getInstance(activity).get("next_auto_login", false);
            if (isNextAutoLogin) {
                String lastName = SpHelperUtil.getInstance(activity).get("last_username", "");
                String lastPwd = SpHelperUtil.getInstance(activity).get("last_password", "");
                // last_username comes from the server's user record and last_password from the
                // locally sent password, both saved by saveLoginState.
                login(lastName, lastPwd);
            } else {
                autoLogin(activity);
            }
        }
    }

    /**
     * Logs in as the first history entry that starts with the prefix and contains the IMEI. An
     * empty history or no match leads to registration. The caller only comes here with a non-empty
     * IMEI, so the password rebuilt below equals the one getAndroidAccount makes.
     */
    private void loginFromHistory(final String imei) {
        HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().getLoginHistory(), new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String tag, T response) {
                HistoryAccountBean historyAccountBean = (HistoryAccountBean) response;
                boolean isVisitor = false;
                if (historyAccountBean != null && historyAccountBean.getItems() != null && historyAccountBean.getItems().size() > 0) {
                    LogUtil.i(" historyAccountBean " + historyAccountBean.getItems().size());
                    for (HistoryAccountBean.ItemsBean historyAccountBeans : historyAccountBean.getItems()) {
                        if (historyAccountBeans.getUsername().startsWith(accountPrefix) && historyAccountBeans.getUsername().contains(imei)) {
                            isVisitor = true;
                            String PASSWORD = AESUtil.encrypt(DeviceInfo.getInstance().getDeviceImei(), "YOUR_AES_KEY_16B");
                            login(historyAccountBeans.getUsername(), PASSWORD);
                            break;
                        }
                    }
                }
                if (!isVisitor) {
                    autoRegister();
                }
            }

            @Override
            public <T> void onFailed(String tag, T response) {
                // A failed history request is handled like a failed login: a toast and the login
                // dialog.
                LoginManager.this.onFailed(tag, response);
            }
        }, HistoryAccountBean.class);
    }

    public void login(String username, String password) {
        // Without a network, only a toast is shown; no request is sent and the fields are left
        // unchanged.
        if (!NetUtils.isNetWorkAvailable(TfzSDK.getInstance().getContext())) {
            ToastUtil.showToast(TfzSDK.getInstance().getContext(), TfzSDK.getInstance().getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_the_network_is_not_available")));
            return;
        }
        this.username = username;
        this.password = password;
        // The fields are set before the request because saveLoginState later stores them as the
        // account credentials.
        HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().login(username, password), this, LoginBean.class);
    }

    /**
     * Status 0 saves the session. Status -5 gets a fixed localized message and any other status
     * shows the server message; both reopen the dialog. A response that is not a LoginBean,
     * including null, only shows a toast.
     */
    private void handleLoginResult(Object response) {
        if (response instanceof LoginBean) {
            LoginBean loginBean = (LoginBean) response;
            if (TfzPlatform.getInstance().tfzGetIsDebug()) {
                Log.i("OV350", "login getStatus : " + loginBean.getStatus());
            }
            if (loginBean.getStatus() == 0) {
                saveLoginState(loginBean);
            } else {
                if (loginBean.getStatus() == -5) {
                    String str = TfzSDK.getInstance().getContext().getString(ResUtil.getStringId(TfzSDK.getInstance().getContext(), "tfz_str_login_fail_tips"));
                    ToastUtil.showToast(TfzSDK.getInstance().getContext(), str);
                } else {
                    ToastUtil.showToast(TfzSDK.getInstance().getContext(), loginBean.getMsg());
                }
                loginDialog = LoginFragmentDialog.newInstance();
                loginDialog.show(TfzSDK.getInstance().getContext().getFragmentManager(), "");
            }
        } else {
            ToastUtil.showToast(TfzSDK.getInstance().getContext(), TfzSDK.getInstance().getApplication().getString(ResUtil.getStringId(TfzSDK.getInstance().getApplication(), "tfz_str_login_failure")));
        }
    }


    /**
     * Everything runs inside one HttpRequest task: register, parse the result, and on status 0
     * record the registration, store the username and log in with the same client. The task then
     * returns the login result, so onSuccess receives the login response. When registration fails,
     * it returns the register result instead.
     */
    private void register(final String username, final String password) {
        final ApiClient apiClient = new ApiClient();
        HttpUtils.getInstance().post(new HttpRequest() {
            @Override
            public HttpCallResult execute(String tag) {
                HttpCallResult httpCallResult = apiClient.register(username, password);
                BaseBean baseModel = null;
                // A non-200 response and an unparsable body are both mapped to status -1, so login
                // is skipped.
                if (httpCallResult.getState() == 200) {
                    try {
                        baseModel = GsonUtil.getInstance().toModel(httpCallResult.getResult(), BaseBean.class);
                    } catch (Exception e) {
                        baseModel = new BaseBean();
                        baseModel.setStatus(-1);
                    }
                } else {
                    baseModel = new BaseBean();
                    baseModel.setStatus(-1);
                }
                if (baseModel != null && baseModel.getStatus() == 0) {
                    ADCenter.onRegister("", "mobile", true);
                    SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("username", username);

                    //注册成功，自动登录
                    LoginManager.this.username = username;
                    // With the username set just above, these are the credentials saveLoginState
                    // stores when the login response arrives.
                    LoginManager.this.password = password;
                    if (TfzPlatform.getInstance().tfzGetIsDebug()) {
                        Log.i("OV350", "register" + LoginManager.this.username);
                    }
                    // Replaces the register result, so the callback sees the login outcome and not
                    // the registration.
                    httpCallResult = apiClient.login(username, password);
                }
                return httpCallResult;
            }
        }, this, LoginBean.class);
    }

    /**
     * A non-empty google or facebook field counts as bound. Each state is sent to the SDK callback
     * as 1 or 0 and stored on the saved user bean.
     */
    public void queryBindState() {
        HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().queryBindState(), new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String tag, T response) {
                try {
                    QueryBindStateBean queryBindStateBean = (QueryBindStateBean) response;
                    if (queryBindStateBean != null) {
                        QueryBindStateBean.ItemsBean itemsBean = queryBindStateBean.getItems();
                        // 跑到callback处，处理绑定状态
                        LogUtil.e("queryBindState  itemsBean = "+(itemsBean==null));
                        if (itemsBean!=null){
                            LoginBean.UserBean userBean = UserStore.getInstance().getUserBean();
                            boolean isBindGoogle = !TextUtils.isEmpty(itemsBean.getGoogle());
                            LogUtil.e("queryBindState isBindGoogle = "+isBindGoogle);
                            TfzConnectSDK.getmSDKCallBack().onBindState("google", isBindGoogle ? 1 : 0);
                            userBean.setBindingGoogle(isBindGoogle);

                            boolean isBindFacebook = !TextUtils.isEmpty(itemsBean.getFacebook());
                            userBean.setBindingFacebook(isBindFacebook);
                            TfzConnectSDK.getmSDKCallBack().onBindState("facebook", isBindFacebook ? 1 : 0);
                            UserStore.getInstance().saveUserBean(userBean);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a response of the wrong type, reports both providers
                    // as unbound and clears both flags on the user.
                    TfzConnectSDK.getmSDKCallBack().onBindState("google", 0);
                    TfzConnectSDK.getmSDKCallBack().onBindState("facebook", 0);
                    LoginBean.UserBean userBean = UserStore.getInstance().getUserBean();
                    userBean.setBindingGoogle(false);
                    userBean.setBindingFacebook(false);
                    UserStore.getInstance().saveUserBean(userBean);
                }
            }

            @Override
            public <T> void onFailed(String tag, T response) {

            }
        }, QueryBindStateBean.class);
    }

    /**
     * Copies timestamp, session id and adult-verify data from the response onto the user. It saves
     * the credentials as a guest and as the last login, and sets next_auto_login so the next
     * startLogin replays them. It then hands the user to the SDK and starts the binding query and
     * post-login services.
     */
    private void saveLoginState(LoginBean loginBean) {
        LoginBean.UserBean userBean = loginBean.getUser();
        userBean.setTimestamp(loginBean.getTimestamp());
        userBean.setSession_id(loginBean.getSession_id());
        userBean.setAdultVerify(loginBean.getAdultVerify());

        SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).addGuest(this.username, this.password);
        SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("last_username", loginBean.getUser().getUsername());
        SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("last_password", this.password);
        SpHelperUtil.getInstance(TfzSDK.getInstance().getContext()).put("next_auto_login", true);

        // The account is written through AccountStorage only below Android 10 (Q).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            AccountStorage.saveAccount(this.username, this.password);
        }

        TfzConnectSDK.getInstance().saveLoginData(userBean, new LoginResultLinstener() {
            @Override
            public void onLoginSuccess(boolean showRealNamePop, boolean showBindPhonePop, TfzToken tfzToken) {
                token = tfzToken;
                SessionManager.getInstance().clear();
                // The token is forwarded only when both the SDK callback and the token are
                // present.
                if (TfzConnectSDK.getmSDKCallBack() != null && token != null) {
                    TfzConnectSDK.getmSDKCallBack().onLoginResult(token);
                }
                // The phone-binding popup is shown first, then the real-name popup, each only when
                // the SDK asks for it.
                if (showBindPhonePop) {
                    new TfzBindPhonePop(TfzSDK.getInstance().getContext()).showPopupWindow();
                }
                if (showRealNamePop) {
                    TfzConnectSDK.getInstance().onOpenRealNamePop();
                }
            }
        });
        // Sent here and not inside the listener, so the binding query does not depend on
        // onLoginSuccess being called.
        queryBindState();

        LoginEventTracker.getInstance().trackLogin("normal");
        SdkSessionManager.getInstance().init();
        RewardADManager.getInstance().init(TfzSDK.getInstance().getContext());
    }

    /**
     * Returns the dialog created by the most recent failure path; it is null until a failure has
     * occurred.
     */
    public DialogFragment getLoginDialog() {
        return loginDialog;
    }
}
