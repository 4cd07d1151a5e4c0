/*
 * Callbacks the change-password presenter uses to drive the screen: loading state, a toast for
 * each validation failure, old-password visibility, closing, and the step after a successful
 * change.
 */
package com.ralrirex.mobile.ui.activity.changepwd;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.BaseView;

public interface ChangePwdView extends BaseView<ChangePwdPresenter> {

    Context getContext();

    void showLoading();

    void dimissLoading();

    void showToast(String msg);

    void showPwdMismatchToast();

    void showNewPwdEmptyToast();

    void showOldPwdEmptyToast();

    void onPwdChanged();

    void closeFragment();

    void setOldPwdVisible(boolean visible);
}
