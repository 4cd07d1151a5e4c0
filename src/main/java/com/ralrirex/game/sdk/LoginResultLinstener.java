/*
 * Receives the login token plus flags for showing the real-name and bind-phone prompts.
 */
package com.ralrirex.game.sdk;

import com.ralrirex.game.sdk.verify.TfzToken;

/**
 * 登录信息保存后的回调
 */
public interface LoginResultLinstener {
    void onLoginSuccess(boolean showRealNamePop, boolean showBindPhonePop, TfzToken token);
}
