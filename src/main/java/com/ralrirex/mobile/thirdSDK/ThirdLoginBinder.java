/*
 * Handles the step after a third-party sign-in for binders such as GoogleBinder. onSignIn packs
 * the account id, token and bind flag into a JSON string. A login passes that string to
 * TfzSDK.onLoginResult. A bind posts it with the saved session token as an aggregate-login request
 * and turns the answer into a LoginBean. Every bind outcome, success or failure, goes through
 * reply, which hands the bean to the LoginCallback set beforehand and then clears it, so each
 * callback fires at most once.
 */
package com.ralrirex.mobile.thirdSDK;

import android.text.TextUtils;

import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.http.HttpUtils;
import com.ralrirex.mobile.http.IHttpCallBack;
import com.ralrirex.mobile.http.ReqMsgUtil;
import com.ralrirex.mobile.info.DeviceInfo;
import com.ralrirex.mobile.model.LoginBean;
import com.ralrirex.mobile.utils.AESUtil;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.ToastUtil;
import com.ralrirex.mobile.utils.json.GsonUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import org.json.JSONObject;

/**
 * Google / Facebook 登录后的共同处理:
 * 登录(切换账号)走聚合登录 TfzSDK.onLoginResult; 绑定则以当前账号的 token 请求聚合登录, 服务器把第三方账号关联到当前账号,
 * 结果通过 LoginCallback 返回.
 */
abstract class ThirdLoginBinder {
    /**
     * Set before a bind starts, and cleared by reply and by a plain login, so a later result never
     * reaches an old listener.
     */
    private LoginCallback loginCallback;

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    //第三方账号登录成功, openid/token 为第三方返回的账号id和凭证
    void onSignIn(boolean isBind, String cp, String openid, String token) {
        String userCallBack;
        try {
            // Any exception while building the JSON is treated as a failed sign-in for the same
            // mode.
            userCallBack = new JSONObject().put("id", openid).put("token", token).put("bind", isBind).toString();
        } catch (Exception e) {
            onSignInFailed(isBind, e.getMessage());
            return;
        }
        LogUtil.i(cp + " sign in, isBind = " + isBind + " userCallBack = " + userCallBack);
        if (isBind) {
            bindAccount(userCallBack, cp);
        } else {
            // A login drops any pending bind listener so that listener can't receive a later
            // result.
            loginCallback = null;
            TfzSDK.getInstance().onLoginResult(userCallBack, cp);
        }
    }

    void onSignInFailed(boolean isBind, String msg) {
        LogUtil.e("third sign in failed: " + msg);
        // A failed bind reports status -1 with the message to the listener. A failed login only
        // shows a toast, and shows nothing when the message is empty.
        if (isBind) {
            LoginBean bean = new LoginBean();
            bean.setStatus(-1);
            bean.setMsg(msg);
            reply(bean);
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(TfzSDK.getInstance().getContext(), msg);
        }
    }

    private void bindAccount(String userCallBack, String cp) {
        String imei = DeviceInfo.getInstance().getDeviceImei();
        // The device id falls back to the Android id when no IMEI is available, and is encrypted
        // before it is sent.
        imei = AESUtil.encrypt(TextUtils.isEmpty(imei) ? DeviceInfo.getInstance().getAndroidId() : imei, "YOUR_AES_KEY_16B");
        // Empty string when no session token has been saved.
        String token = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("token", "");
        HttpUtils.getInstance().post(UrlConstant.url, ReqMsgUtil.getInstance().aggregateLogin(token, userCallBack, cp, imei),
                new IHttpCallBack() {
                    @Override
                    public <T> void onSuccess(String uri, T data) {
                        LoginBean bean;
                        try {
                            //聚合登录的结果: 账号信息在顶层, 同时作为 user
                            JSONObject result = new JSONObject((String) data);
                            // The second parse makes user a separate copy, so the object is not
                            // nested inside itself.
                            result.put("user", new JSONObject((String) data));
                            bean = GsonUtil.getInstance().toModel(result.toString(), LoginBean.class);
                        } catch (Exception e) {
                            bean = new LoginBean();
                            bean.setStatus(-1);
                            bean.setMsg(String.valueOf(data));
                        }
                        reply(bean);
                    }

                    @Override
                    public <T> void onFailed(String uri, T data) {
                        LoginBean bean = new LoginBean();
                        bean.setStatus(-1);
                        bean.setMsg(String.valueOf(data));
                        reply(bean);
                    }
                }, null);
    }

    private void reply(LoginBean bean) {
        // The field is cleared before the call, so a callback that starts another bind can set a
        // new listener without it being wiped.
        LoginCallback callback = loginCallback;
        loginCallback = null;
        if (callback != null) {
            callback.onLoginResult(bean);
        }
    }
}
