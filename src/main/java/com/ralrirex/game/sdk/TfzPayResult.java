package com.ralrirex.game.sdk;

/**
 * 插件支付结果 (TfzSDK.onPayResult)
 */
public class TfzPayResult {
}
