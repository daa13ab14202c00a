/*
 * Exercises WebSocketModule against a local EchoServer through Host windows. The server records
 * each handshake in a queue and delays its echo of the message "hold" by one second. That delay
 * keeps a connection busy, so close and reopen can be tested while a close is still in progress.
 * The tests cover a global connection shared between windows, heartbeat pings, error codes,
 * reopening, and per-window connections that close with their window.
 */
package com.minetix.zhaofei.websocket;

import com.uzmap.pkg.host.EchoServer;
import com.uzmap.pkg.host.Host;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebSocketModuleTest {
    private final LinkedBlockingQueue<ClientHandshake> handshakes = new LinkedBlockingQueue<>();
    private EchoServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; getPort gives the bound port once open has
        // returned.
        server = new EchoServer(0) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                handshakes.add(handshake);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                // Sleeping on the server's thread delays the echo by a second; if interrupted, the
                // echo is skipped.
                if (message.equals("hold")) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                super.onMessage(conn, message);
            }
        };
        server.open();
        // Built after open so that the URL carries the port actually bound.
        url = "ws://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private static JSONObject ret(Host host, String line) throws Exception {
        host.call(line);
        return host.next(line.split(" ")[0]).getJSONObject("ret");
    }

    private static JSONObject event(Host host) throws Exception {
        return host.next("webSocket.addEventListener").getJSONObject("ret");
    }

    /**
     * Asserts that status is false and returns err.code.
     */
    private static int errorCode(Host host, String line) throws Exception {
        host.call(line);
        JSONObject answer = host.next(line.split(" ")[0]);
        assertEquals(false, answer.getJSONObject("ret").getBoolean("status"));
        return answer.getJSONObject("err").getInt("code");
    }

    /**
     * The _sync method's return value is turned into an answer by Host, so it is read like any
     * other call.
     */
    private static String state(Host host) throws Exception {
        return ret(host, "webSocket.getConnectState_sync").getString("State");
    }

    @Test
    public void globalConnectionSendsReceivesAndClosesForEveryWindow() throws Exception {
        Host host = new Host(Collections.emptyMap());
        host.call("webSocket.addEventListener");
        // The headers and protocols must reach the server's handshake, and EchoServer accepts the
        // first protocol offered.
        assertTrue(ret(host, "webSocket.open {\"url\":\"" + url + "\",\"headers\":{\"X-Token\":\"t1\"},"
                + "\"protocols\":[\"chat\"]}").getBoolean("status"));
        assertEquals("Connected", event(host).getString("evenType"));
        ClientHandshake handshake = handshakes.poll(5, TimeUnit.SECONDS);
        assertEquals("t1", handshake.getFieldValue("X-Token"));
        assertEquals("chat", handshake.getFieldValue("Sec-WebSocket-Protocol"));
        assertEquals("OPEN", state(host));

        assertTrue(ret(host, "webSocket.send {\"data\":\"hi\"}").getBoolean("status"));
        assertEquals("hi", event(host).getString("data"));
        // With isBtyes set, the object is sent serialised and its echo arrives as the same JSON
        // text.
        assertTrue(ret(host, "webSocket.send {\"data\":{\"a\":1},\"isBtyes\":true}").getBoolean("status"));
        assertEquals("{\"a\":1}", event(host).getString("data"));

        // This window asks for the global connection and sees the first window's connection, so a
        // window with no setting also shares it. Closing the first window leaves the connection
        // open, and closing from the other window still delivers Closed, with the normal closure
        // code 1000, to the first window's listener.
        Host other = new Host(Collections.singletonMap("webSocket.isGlobal", "true"));
        assertEquals("OPEN", state(other));
        host.close();
        assertEquals("OPEN", state(other));
        assertTrue(ret(other, "webSocket.close").getBoolean("status"));
        JSONObject closed = event(host);
        assertEquals("Closed", closed.getString("evenType"));
        assertEquals(1000, closed.getInt("errorCode"));
        assertEquals("NOT_YET_CONNECTED", state(host));
    }

    @Test
    public void heartbeatSendsPingDataEveryPingInterval() throws Exception {
        Host host = new Host(Collections.emptyMap());
        host.call("webSocket.addEventListener");
        ret(host, "webSocket.open {\"url\":\"" + url + "\",\"pingInterval\":1,\"pingData\":\"hb\"}");
        assertEquals("Connected", event(host).getString("evenType"));
        // With pingInterval 1, the 2.5 seconds give two pings, at about 1 and 2 seconds, and each
        // is echoed back as an event.
        host.pass(2.5);
        assertEquals(2, host.answers.size());
        assertEquals("hb", event(host).getString("data"));
        assertEquals("hb", event(host).getString("data"));
        ret(host, "webSocket.close");
        assertEquals("Closed", event(host).getString("evenType"));
    }

    @Test
    public void openSendAndCloseErrors() throws Exception {
        Host host = new Host(Collections.emptyMap());
        host.call("webSocket.addEventListener");
        // Error codes: an empty url gives 1, an unparsable url gives -1, and send or close with no
        // connection gives 1.
        assertEquals(1, errorCode(host, "webSocket.open {\"url\":\"\"}"));
        assertEquals(-1, errorCode(host, "webSocket.open {\"url\":\"ws://bad host\"}"));
        assertEquals(1, errorCode(host, "webSocket.send {\"data\":\"hi\"}"));
        assertEquals(1, errorCode(host, "webSocket.close"));

        // Nothing listens on port 1, so the open answers success and then reports Error followed
        // by Closed.
        ret(host, "webSocket.open {\"url\":\"ws://127.0.0.1:1\"}");
        assertEquals("Error", event(host).getString("evenType"));
        assertEquals("Closed", event(host).getString("evenType"));

        ret(host, "webSocket.open {\"url\":\"" + url + "\"}");
        assertEquals("Connected", event(host).getString("evenType"));
        // Opening while already connected gives 2, and send without data gives -1.
        assertEquals(2, errorCode(host, "webSocket.open {\"url\":\"" + url + "\"}"));
        assertEquals(-1, errorCode(host, "webSocket.send {}"));
        // The held message keeps the connection busy, so close leaves it CLOSING, and a send in
        // that state gives 2.
        ret(host, "webSocket.send {\"data\":\"hold\"}");
        ret(host, "webSocket.close");
        assertEquals(2, errorCode(host, "webSocket.send {\"data\":\"hi\"}"));
        assertEquals("CLOSING", state(host));
        openAgainKeepsTheNewestOnly(host);
        // Waits until the connection left open by the helper has closed.
        WebSocketDelegate.webSocketClient.closeBlocking();
    }

    // Opened again while the connection closes, then again while that one connects: the newest alone stays open.
    private void openAgainKeepsTheNewestOnly(Host host) throws Exception {
        ret(host, "webSocket.open {\"url\":\"" + url + "\"}");
        ret(host, "webSocket.open {\"url\":\"" + url + "\"}");
        host.pass(2);
        assertEquals("OPEN", state(host));
        assertEquals(1, server.getConnections().size());
    }

    @Test
    public void perWindowConnectionIsTheWindowsOwnAndClosesWithIt() throws Exception {
        // With isGlobal false, each window has its own connection: the other window and
        // WebSocketDelegate's shared state both stay NOT_YET_CONNECTED.
        Host host = new Host(Collections.singletonMap("webSocket.isGlobal", "false"));
        Host other = new Host(Collections.singletonMap("webSocket.isGlobal", "false"));
        host.call("webSocket.addEventListener");
        ret(host, "webSocket.open {\"url\":\"" + url + "\"}");
        assertEquals("Connected", event(host).getString("evenType"));
        assertTrue(ret(host, "webSocket.send {\"data\":\"mine\"}").getBoolean("status"));
        assertEquals("mine", event(host).getString("data"));
        assertEquals("NOT_YET_CONNECTED", state(other));
        assertEquals("NOT_YET_CONNECTED", WebSocketDelegate.getReadyState().name());
        ret(host, "webSocket.send {\"data\":\"hold\"}");
        ret(host, "webSocket.close");
        openAgainKeepsTheNewestOnly(host);

        host.close();
        // Polls for up to five seconds, since the server sees the close of the window's connection
        // asynchronously.
        for (int i = 0; i < 100 && !server.getConnections().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.getConnections().isEmpty());
        assertEquals("NOT_YET_CONNECTED", state(host));
    }
}
