// Stand-in for a WebSocket server on this machine: echoes each text and binary message back, and takes the
// first subprotocol that a client offers.
package com.uzmap.pkg.host;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

public class EchoServer extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);

    public EchoServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port), Collections.singletonList(new Draft_6455(
                Collections.<IExtension>emptyList(), Collections.<IProtocol>singletonList(new FirstOffered()))));
        setReuseAddr(true);
    }

    /**
     * Unlike the library's Protocol, which accepts only an offer naming it, this accepts any offer
     * and answers with its first comma-separated name.
     */
    private static class FirstOffered implements IProtocol {
        private String provided = "";

        @Override
        public boolean acceptProvidedProtocol(String offered) {
            provided = offered.split(",")[0].trim();
            return true;
        }

        @Override
        public String getProvidedProtocol() {
            return provided;
        }

        @Override
        public IProtocol copyInstance() {
            return new FirstOffered();
        }
    }

    /** Starts it and waits until it listens. */
    public void open() throws InterruptedException {
        start();
        started.await();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        conn.send(message);
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        conn.send(message);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
    }
}
