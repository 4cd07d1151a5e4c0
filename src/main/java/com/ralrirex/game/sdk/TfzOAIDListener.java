/*
 * Asks an implementation to fetch and store the OAID, reporting the outcome through
 * TfzOAIDStateListener.
 */
package com.ralrirex.game.sdk;

/**
 * 多渠道oaid获取
 */
public interface TfzOAIDListener {
    void getAndSaveOAID(TfzOAIDStateListener listener);
}
