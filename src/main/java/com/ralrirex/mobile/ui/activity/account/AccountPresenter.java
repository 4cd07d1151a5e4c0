/*
 * Actions the account page hands to its presenter, beside the inherited onCallback refresh.
 */
package com.ralrirex.mobile.ui.activity.account;

import com.ralrirex.mobile.ui.activity.ActivityCallback;

public interface AccountPresenter extends ActivityCallback {

    void openRealName();

    void openBindPhone();

    void openChangePassword();

    void logout();
}
