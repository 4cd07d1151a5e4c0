/*
 * Validates change-password input, sends the request and reacts to the server's answer for a
 * ChangePwdView. onCallback has to run first, from the view's onStart: it loads the stored openid
 * flag that decides whether the old password is required and shown. changePwd remembers the new
 * password and posts the request with this object as the callback. onSuccess or onFailed then
 * closes the loading dialog; on status 0, onSuccess also stores the new password and tells the
 * view it changed.
 */
package com.ralrirex.mobile.ui.activity.changepwd;

import android.text.TextUtils;

import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.model.BaseBean;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class ChangePwdPresenterImpl implements ChangePwdPresenter, IHttpCallBack {

    private ChangePwdView view;
    /**
     * This is false until onCallback runs, so before then the old password is required.
     */
    private boolean hasOpenId;
    /**
     * Kept from changePwd until onSuccess, so the value saved locally is the one that was sent.
     */
    private String newPassword;

    public ChangePwdPresenterImpl(ChangePwdView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void changePwd(String oldPwd, String newPwd, String againPwd) {
        // When the stored openid flag is true, an empty old password is allowed.
        if (!hasOpenId && TextUtils.isEmpty(oldPwd)) {
            view.showOldPwdEmptyToast();
            return;
        }
        // The checks run in this order: old password present, both new fields non-empty, then
        // equal. For example, "abc" and "abd" give the mismatch toast, while an empty second field
        // gives the empty toast even when the first is filled.
        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(againPwd)) {
            if (newPwd.equals(againPwd)) {
                newPassword = newPwd;
                view.showLoading();
                HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().changePwd(oldPwd, newPwd), this,
                        CommonBean.class);
            } else {
                view.showPwdMismatchToast();
            }
        } else {
            view.showNewPwdEmptyToast();
        }
    }

    @Override
    public void closeFragment() {
        view.closeFragment();
    }

    @Override
    public void onCallback() {
        hasOpenId = SpHelperUtil.getInstance(view.getContext()).get("openid", false);
        view.setOldPwdVisible(!hasOpenId);
    }

    @Override
    public <T> void onFailed(String funName, T errorMsg) {
        view.dimissLoading();
        // The error payload is cast to String, so the HTTP layer has to report failures as
        // strings.
        view.showToast((String) errorMsg);

    }

    @Override
    public <T> void onSuccess(String funName, T response) {
        view.dimissLoading();
        BaseBean bean = (CommonBean) response;
        if (bean != null) {
            // Status 0 counts as success. Any other status only dismisses the loading dialog and
            // shows the server message.
            if (bean.getStatus() == 0) {
                // Adds the last username paired with the new password to the saved history, then
                // overwrites last_password.
                SpHelperUtil.getInstance(view.getContext()).addHistory(
                        SpHelperUtil.getInstance(view.getContext()).get("last_username", ""),
                        newPassword);

                // 记录修改后的新密码
                SpHelperUtil.getInstance(view.getContext()).put("last_password", newPassword);
                view.onPwdChanged();
            }
            // The server message is shown for every status; on success it comes after
            // onPwdChanged.
            view.showToast(bean.getMsg());
        }
    }
}
