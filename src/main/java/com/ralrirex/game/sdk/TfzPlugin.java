/*
 * Common base of the user and pay plug-ins; it lets callers ask whether a plug-in supports a given
 * method name.
 */
package com.ralrirex.game.sdk;

/**
 * 渠道插件
 */
public interface TfzPlugin {
    boolean isSupportMethod(String methodName);
}
