package com.ralrirex.mobile.thirdSDK;

import com.ralrirex.mobile.model.LoginBean;

//第三方账号绑定结果, 主线程回调; status 0 为绑定成功, 此时 user 为绑定到的账号
public interface LoginCallback {
    void onLoginResult(LoginBean loginBean);
}
