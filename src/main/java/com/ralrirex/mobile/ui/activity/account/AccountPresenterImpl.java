/*
 * Loads account details from saved preferences into the account view and forwards navigation
 * requests back to it. The constructor registers itself with the view, so creating it is enough to
 * wire the pair.
 */
package com.ralrirex.mobile.ui.activity.account;

import android.content.Context;
import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.ui.SessionManager;
import com.ralrirex.mobile.ui.weight.pop.TfzBindPhonePop;
import com.ralrirex.mobile.ui.weight.pop.TfzRealNamePop;
import com.ralrirex.mobile.utils.ResUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

class AccountPresenterImpl implements AccountPresenter {
    private final AccountView view;
    private Context context;

    public AccountPresenterImpl(AccountView accountView) {

        this.view = accountView;
        this.view.setPresenter(this);
        // Uses the SDK's application context rather than the view's, so reading preferences does
        // not depend on the fragment being attached.
        context = TfzSDK.getInstance().getApplication();
    }

    @Override
    public void openRealName() {
        this.view.openRealName();
    }

    @Override
    public void openBindPhone() {
        this.view.openBindPhone();
    }

    @Override
    public void onCallback() {
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(context);
        String account = context.getResources().getString(ResUtil.getStringId(context,"tfz_str_account_information"), spHelperUtil.get("username",""));
        String verified = spHelperUtil.get("id_card","");
        String bindPhone = spHelperUtil.get("bind_phone","");
        boolean changeBind = spHelperUtil.get("is_bind_phone",false);
        bindPhone = maskPhone(bindPhone);
        // Only whether an ID card value is stored matters here; the label is either the verified
        // string or empty.
        String realName = !TextUtils.isEmpty(verified)?context.getResources().getString(ResUtil.getStringId(context,"tfz_str_verified")):"";
        view.showAccountInfo(account, bindPhone, realName, changeBind);
    }

    @Override
    public void openChangePassword() {
        view.openChangePassword();
    }

    @Override
    public void logout() {
        SessionManager.getInstance().logout();
        view.finishActivity();
        String type = TfzSDK.getInstance().developInfo.getString("TFZ_TYPE");
        // An empty TFZ_TYPE, or a value of "1", reopens the login page after the activity closes;
        // any other value skips this step.
        if (TextUtils.isEmpty(type) || type.equals("1")){
            SessionManager.getInstance().openLoginPage();
        }
        // Any popups still held in these static fields are told to show their success state.
        if (TfzRealNamePop.tfzRealNamePop != null){
            TfzRealNamePop.tfzRealNamePop.showSuccess();
        }
        if (TfzBindPhonePop.tfzBindPhonePop != null){
            TfzBindPhonePop.tfzBindPhonePop.showBindSucc();
        }
    }

    private String maskPhone(String phone) {
        // Numbers of 11 or more characters have positions 3 to 8 starred, so "13812345678" becomes
        // "138******78". A value that already contains "*" is returned unchanged, and so is
        // shorter or empty input.
        if (!TextUtils.isEmpty(phone) && phone.length() > 10) {
            if (phone.contains("*")) {
                return phone;
            }
            StringBuilder sb = new StringBuilder(phone);
            sb.replace(3, 9, "******");
            phone = sb.toString();
        }
        return phone;
    }
}
