package com.ralrirex.mobile.ui.activity.pay;

import com.ralrirex.game.sdk.TfzPayParams;
import com.ralrirex.mobile.ui.activity.ActivityCallback;

/**
 * Presenter for the payment page. handleJump decides which URLs leave the WebView and open an
 * external app.
 */
public interface PayPresenter extends ActivityCallback {
    /**
     * 支付
     * @param params 支付参数
     */
    void pay(TfzPayParams params);

    /**
     * 支付取消
     */
    void onBackPressed();

    /**
     * 判断跳转是否拦截成功
     * @param url 跳转url
     * @return true 拦截成功
     */
    boolean handleJump(String url);
}
