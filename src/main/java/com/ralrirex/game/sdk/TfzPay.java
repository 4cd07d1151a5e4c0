package com.ralrirex.game.sdk;

/**
 * 渠道支付插件 (tfz_plugin_config.xml type 2)
 */
public interface TfzPay extends TfzPlugin {
    void pay(TfzPayParams data);
}
