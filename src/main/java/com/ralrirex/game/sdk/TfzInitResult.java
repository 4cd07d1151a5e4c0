package com.ralrirex.game.sdk;

/**
 * 插件初始化结果 (TfzSDK.onInitResult)
 */
public class TfzInitResult {
}
