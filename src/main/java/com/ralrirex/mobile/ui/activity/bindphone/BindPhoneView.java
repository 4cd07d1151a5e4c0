/*
 * Screen callbacks the phone presenter needs. Both the bind and change-bind pages implement it,
 * and getContext supplies the context used for preferences.
 */
package com.ralrirex.mobile.ui.activity.bindphone;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.BaseView;

public interface BindPhoneView extends BaseView<BindPhonePresenter> {
    void showCodeCountdown();

    void showNotice(String notice);

    void showPhoneEmpty();

    void showCodeEmpty();

    void showToast(String msg);

    void showLoading();

    void dismissLoading();

    Context getContext();

    void showBindSucc();

    void showBindPhone(String phone);
}
