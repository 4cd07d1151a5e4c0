package com.ralrirex.mobile.ui.activity.bindphone;

import com.ralrirex.mobile.ui.activity.ActivityCallback;

public interface BindPhonePresenter extends ActivityCallback {

    void requestBindCode(String text);

    void bindPhone(String phone, String code);
}
