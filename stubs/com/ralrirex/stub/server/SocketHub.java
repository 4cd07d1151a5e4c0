// Stand-in for the platform server's websockets (part of PlatformServer; not the real server):
// /sdk/socket_connect (session: ping/pong, kick-out, anti-addiction, order notices) and
// /pay/order/socket_connect (pay result: order notices, answered with {"ACK":...}), both keyed by ?session_id=.
package com.ralrirex.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class SocketHub extends WebSocketServer {

    static final String SESSION = "/sdk/socket_connect";
    static final String PAY = "/pay/order/socket_connect";

    private final PlatformServer server;
    private final CountDownLatch started = new CountDownLatch(1);
    private Exception startError;

    private SocketHub(PlatformServer server, InetSocketAddress address) {
        super(address);
        this.server = server;
        setReuseAddr(true);
    }

    static SocketHub open(PlatformServer server, InetSocketAddress address) {
        SocketHub hub = new SocketHub(server, address);
        hub.start();
        try {
            if (!hub.started.await(10, TimeUnit.SECONDS) || hub.startError != null) {
                throw new IllegalStateException("websocket port " + address.getPort() + " unavailable", hub.startError);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return hub;
    }

    /** Sends a message to every socket of this user on this path; returns how many got it. */
    int send(String username, String path, String message) {
        int count = 0;
        for (WebSocket conn : getConnections()) {
            String[] peer = conn.getAttachment();
            if (peer != null && peer[0].equals(path) && peer[1].equals(username) && conn.isOpen()) {
                conn.send(message);
                count++;
            }
        }
        PlatformServer.log(path + " -> " + username + " x" + count + ": " + message);
        return count;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        String sessionId = "";
        for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
            if (pair.startsWith("session_id=")) {
                sessionId = URLDecoder.decode(pair.substring(11), StandardCharsets.UTF_8);
            }
        }
        String path = uri.getPath();
        String username = server.sessionUser(sessionId);
        if (username == null || !(SESSION.equals(path) || PAY.equals(path))) {
            conn.close(1008, "unknown session or path");
            return;
        }
        conn.setAttachment(new String[]{path, username});
        PlatformServer.log(path + " open for " + username);
        if (PAY.equals(path)) {
            for (String notice : server.unackedNotices(username)) {
                conn.send(notice);
            }
        } else if (server.isRealNamedMinor(username)) {
            server.pushOnlineToday(username);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JsonObject msg = JsonParser.parseString(message).getAsJsonObject();
            if (msg.has("ACK")) {
                server.ack(msg.get("ACK").getAsString());
            } else if ("socket_message_ping".equals(msg.has("A") ? msg.get("A").getAsString() : "")) {
                server.ping(((String[]) conn.getAttachment())[1]);
                conn.send(PlatformServer.obj("M", "", "C", "socket", "A", "socket_message_pong",
                        "timestamp", System.currentTimeMillis() / 1000).toString());
            }
        } catch (RuntimeException e) {
            PlatformServer.log("bad socket message " + message);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
        PlatformServer.log("websocket error " + ex);
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
