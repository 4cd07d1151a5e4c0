/*
 * Presenter side of the phone pages: request a verification code, then bind with it.
 */
package com.ralrirex.mobile.ui.activity.bindphone;

import com.ralrirex.mobile.ui.activity.ActivityCallback;

public interface BindPhonePresenter extends ActivityCallback {

    void requestBindCode(String phone);

    void bindPhone(String phone, String code);
}
