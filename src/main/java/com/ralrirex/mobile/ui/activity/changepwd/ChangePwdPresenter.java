/*
 * Declares the user actions that the change-password screen forwards to its presenter.
 */
package com.ralrirex.mobile.ui.activity.changepwd;

import com.ralrirex.mobile.ui.activity.ActivityCallback;

public interface ChangePwdPresenter extends ActivityCallback {

    void changePwd(String oldPwd, String newPwd, String againPwd);

    void closeFragment();
}
