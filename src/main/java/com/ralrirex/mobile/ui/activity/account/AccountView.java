/*
 * Screen operations the account presenter calls: showing loaded details, opening sub-pages and
 * closing the activity.
 */
package com.ralrirex.mobile.ui.activity.account;

import com.ralrirex.mobile.ui.activity.BaseView;

public interface AccountView extends BaseView<AccountPresenter> {

    void showAccountInfo(String account, String bindPhone, String realName, boolean changeBind);

    void openChangePassword();

    void openBindPhone();

    void finishActivity();

    void openRealName();
}
