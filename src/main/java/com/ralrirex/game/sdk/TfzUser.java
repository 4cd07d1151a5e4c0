/*
 * Account-side plug-in contract covering a session from init through login, switching and logout
 * to exit, plus reporting role data through TfzUserExtraData.
 */
package com.ralrirex.game.sdk;

/**
 * 渠道用户插件 (tfz_plugin_config.xml type 1)
 */
public interface TfzUser extends TfzPlugin {
    void init();

    void login();

    void loginCustom(String loginParams);

    void showAccountCenter();

    void exit();

    void logout();

    void postGiftCode(String giftCode);

    void switchLogin();

    void submitExtraData(TfzUserExtraData extraData);
}
