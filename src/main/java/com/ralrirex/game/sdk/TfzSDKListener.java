/*
 * Callbacks for the SDK's asynchronous results: initialisation, generic code and message results,
 * payment, the login token, logout, and the exit decision.
 */
package com.ralrirex.game.sdk;

import com.ralrirex.game.sdk.verify.TfzToken;

/**
 * 用户接口监听用来处理返回过来的异步数据
 */
public interface TfzSDKListener {
    void onInitResult(TfzInitResult result);

    void onResult(int code, String msg);

    void onPayResult(TfzPayResult result);

    void onAuthResult(TfzToken token);

    void onLogout();

    void onExitResult(boolean isExit);
}
