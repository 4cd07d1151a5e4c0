/*
 * Single callback with a success flag and the real-name result JSON.
 */
package com.ralrirex.game.sdk;

/**
 * 实名认证结果, json: {"adult":"1|0","uid":...}
 */
public interface TfzSDKRealNameListener {
    void onCallBack(boolean success, String json);
}
