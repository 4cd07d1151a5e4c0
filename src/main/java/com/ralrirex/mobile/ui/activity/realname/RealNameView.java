/*
 * Callbacks the real-name presenter uses on its form: loading, toasts, empty-field prompts, stored
 * verification data, notice, success and closing, plus a context for storage.
 */
package com.ralrirex.mobile.ui.activity.realname;

import android.content.Context;

import com.ralrirex.mobile.ui.activity.BaseView;

public interface RealNameView extends BaseView<RealNamePresenter> {

    void dimissLoading();

    void closeFragment();

    void showLoading();
    void showToast(String msg);
    Context getContext();

    void showNameEmpty();

    void showIDCardEmpty();

    void showNameAndIdCard(String realName, String idCard, boolean hasVerify);

    void showSuccess();

    void showNotice(String notice);
}
