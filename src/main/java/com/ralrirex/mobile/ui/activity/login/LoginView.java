/*
 * UI operations a login presenter calls back on, implemented by LoginFragment: loading and toasts,
 * the history pop, filling credentials, mode switching, the code countdown and the final login
 * result. It is tied to a LoginPresenter through BaseView's setPresenter.
 */
package com.ralrirex.mobile.ui.activity.login;

import android.content.Context;

import com.ralrirex.mobile.model.HistoryAccountBean;
import com.ralrirex.mobile.ui.activity.BaseView;

import java.util.List;

public interface LoginView extends BaseView<LoginPresenter> {

    void dismissLoading();

    void dismissHistoryPop();

    boolean captureScreen();

    void showError(int err);

    void fillAccount(String username, String password);

    void showHistoryPop();

    Context getContext();

    void showLoading();

    void showToast(String msg);

    void onLoginResult(String username, boolean showBindPhonePop,boolean showRealNamePop);

    boolean isAgreementChecked();

    void fillCredentials(String[] arr);

    void showPasswordSavedToast();

    void switchLoginMode(int loginMode);

    void showPhoneEmpty();


    void showAppName(String appName);

    void showHistory(List<HistoryAccountBean.ItemsBean> list);

    void showCodeCountdown();

    void setLoginEnabled(boolean enabled);
}
