/*
 * Actions the login view forwards to its presenter: password, code, captcha and third-party login,
 * agreement, history and success; onCallback comes from ActivityCallback.
 */
package com.ralrirex.mobile.ui.activity.login;

import com.ralrirex.mobile.ui.activity.ActivityCallback;

public interface LoginPresenter extends ActivityCallback {

    void loginByPassword(String username, String password);

    void refreshCaptcha();

    void showAgreement();

    void loginWithType(int type);

    void requestCode(String phone);

    void onLoginSuccess();

    void showHistoryAccounts();

    void onHistoryItemSelected(Object data);

}
