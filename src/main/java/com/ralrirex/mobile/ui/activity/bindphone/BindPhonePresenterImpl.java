/*
 * Drives both phone-binding pages. It checks input, posts code and bind requests through HttpUtils
 * with itself as the callback, and updates the view and saved preferences from the replies. A
 * successful bind marks the account as bound and stores the masked number, which the account page
 * reads on its next refresh.
 */
package com.ralrirex.mobile.ui.activity.bindphone;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.info.ConfigStore;
import com.ralrirex.mobile.model.BaseBean;
import com.ralrirex.mobile.model.CommonBean;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

public class BindPhonePresenterImpl implements BindPhonePresenter, IHttpCallBack{
    private BindPhoneView view;
    /**
     * Number from the last bindPhone call, kept until the reply arrives so it can be saved in
     * masked form.
     */
    private String pendingPhone;

    public BindPhonePresenterImpl(BindPhoneView bindPhoneView) {
        this.view = bindPhoneView;
        view.setPresenter(this);
    }

    /**
     * Same masking as the account presenter, so "13812345678" becomes "138******78". Numbers of 10
     * characters or fewer, and numbers already containing stars, are left as they are.
     */
    private String maskPhone(String phone) {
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

    @Override
    public void requestBindCode(String phone) {
        boolean changeBind = SpHelperUtil.getInstance(view.getContext()).get("is_bind_phone",false);
        // An empty number is allowed only when a phone is already bound, because the change page
        // always sends an empty string.
        if (TextUtils.isEmpty(phone) && !changeBind) {
            view.showPhoneEmpty();
            return;
        }
        view.showLoading();
        // Request type "1" asks for a code and carries no code; its reply is parsed as BaseBean.
        HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().bindPhone(phone, "1", null), this,
                BaseBean.class);
    }

    @Override
    public void onCallback() {
        String notice = ConfigStore.getInstance().getConfig().getNotice();
        view.showNotice(notice);
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(view.getContext());
        String bindPhone = spHelperUtil.get("bind_phone","");
        if (!TextUtils.isEmpty(bindPhone)) {
            view.showBindPhone(bindPhone);
        }
    }

    @Override
    public <T> void onFailed(String tag, T data) {
        view.dismissLoading();
        // The failure payload is cast to String for the toast.
        view.showToast((String) data);
    }

    @Override
    public <T> void onSuccess(String tag, T json) {
        view.dismissLoading();
        // The reply type tells the two requests apart: CommonBean for a bind and BaseBean for a
        // code request. CommonBean is tested first.
        if (json instanceof CommonBean) {
            CommonBean bean = (CommonBean) json;
            if (bean != null) {
                // Status 0 means the bind succeeded; any message is toasted whatever the status.
                if (bean.getStatus() == 0) {
                    SpHelperUtil.getInstance(view.getContext()).put("is_bind_phone",true);
                    SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("bind_phone", maskPhone(pendingPhone));
                    view.showBindSucc();
                }
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    view.showToast(bean.getMsg());
                }
            }
        } else if (json instanceof BaseBean) {
            BaseBean bean = (BaseBean) json;
            if (bean != null) {
                if (bean.getStatus() == 0) {
                    // The countdown starts only on status 0, and the toast includes the status
                    // number.
                    view.showCodeCountdown();
                }
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    view.showToast(bean.getStatus() + " " + bean.getMsg());
                }
            }
        }
    }

    @Override
    public void bindPhone(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmpty();
            return;
        }
        if (TextUtils.isEmpty(code)){
            view.showCodeEmpty();
            return;
        }
        view.showLoading();
        // Set before posting so that onSuccess can store it.
        pendingPhone = phone;
        HttpUtils.getInstance()
                .post(UrlConstant.url, ReqMsgUtil.getInstance().bindPhone(phone,"2",code), this,
                CommonBean.class);
    }
}
