/*
 * A WebSocketClient subclass that logs each socket event and counts errors since the last
 * successful open; TfzConnectSocketService extends it and calls these methods through super.
 */
package com.ralrirex.mobile.service;

import com.ralrirex.mobile.utils.LogUtil;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class TfzWebSocketClient extends WebSocketClient {

    /**
     * Reset to 0 on each open and raised by each onError; it only feeds the log line.
     */
    private int errorCount;

    public TfzWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        errorCount = 0;
        LogUtil.i("onOpen = " + serverHandshake.getHttpStatus() +"  " + serverHandshake.getHttpStatusMessage());
    }

    @Override
    public void onMessage(String message) {
        LogUtil.i("onMessage = " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtil.i("onClose = " + code + " " + reason + " " +remote);
    }

    @Override
    public void onError(Exception e) {
        errorCount++;
        e.printStackTrace();
        LogUtil.i("onError = " + e.getMessage() + "  error = " +errorCount);
    }
}
