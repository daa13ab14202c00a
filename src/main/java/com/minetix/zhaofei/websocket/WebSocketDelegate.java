/*
 * Keeps one process-wide WebSocket client in static fields and reports its events to a single
 * module listener. open closes any earlier client, builds a Draft_6455 with optional subprotocols
 * and connects; the client's callbacks wrap each event as JSON with status true and send it to
 * moduleListenerContext. onOpen starts a self-rescheduling heartbeat on the static handler, and
 * close or error on the current client stops it. mStep, mPingData and moduleListenerContext are
 * read when events happen, so callers set them beforehand.
 */
package com.minetix.zhaofei.websocket;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.extensions.DefaultExtension;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketDelegate extends ApplicationDelegate {

    /**
     * Static, so only one client exists per process; the callbacks compare against it to ignore
     * clients that open has since replaced.
     */
    public static WebSocketClient webSocketClient = null;
    public static UZModuleContext moduleListenerContext;

    public static boolean mIsBtyes = false; //默认是文本
    /**
     * Also read by onOpen: a value of 0 or less never starts the heartbeat.
     */
    public static int mStep = 1;//心跳间隔，单位秒
    public static String mPingData = "ping";//默认心跳内容


    //将心跳包加入到队列中执行
    private static Handler handler = new Handler();
    /**
     * Reschedules itself before sending, so pings keep their period while a client exists, e.g.
     * mStep 5 sends every 5000 ms; it stops once webSocketClient is null and skips the send while
     * the socket is not OPEN.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //首先判断socket的连接状态
            if (webSocketClient == null) {
                handler.removeCallbacks(runnable);
            } else {
                handler.postDelayed(this, mStep * 1000);
                if (getReadyState().equals(ReadyState.OPEN)) {
                    webSocketClient.send(mPingData);
                }
            }
        }
    };


    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
    }

    @Override
    public void onActivityPause(Activity activity, AppInfo appInfo) {
    }

    @Override
    public void onActivityResume(Activity activity, AppInfo appInfo) {
    }

    @Override
    public void onActivityFinish(Activity activity, AppInfo appInfo) {
    }

    @Override
    public boolean supportMulti() {
        return true;
    }


    public static void open(String address, final Map<String, String> httpHeaders, JSONArray protocol) throws URISyntaxException {
        List<IExtension> inputExtensions = new ArrayList<>();
        List<IProtocol> inputProtocols = new ArrayList<>();
        Draft draft = new Draft_6455();

        // Every non-empty entry contributes a subprotocol plus a DefaultExtension; a null or empty
        // array keeps the plain Draft_6455.
        if (protocol != null && protocol.length() > 0) {
            for (int i = 0; i < protocol.length(); i++) {
                String temp = protocol.optString(i);
                if (!TextUtils.isEmpty(temp)) {
                    inputExtensions.add(new DefaultExtension());
                    inputProtocols.add(new Protocol(temp));
                }
            }
            draft = new Draft_6455(inputExtensions, inputProtocols);
        }

        // The previous client is closed and its heartbeat cancelled before the field is
        // reassigned, so its later callbacks fail the identity checks below.
        if (webSocketClient != null) {
            webSocketClient.close();
            handler.removeCallbacks(runnable);
        }
        webSocketClient = new WebSocketClient(new URI(address), draft, httpHeaders) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                // A client replaced before its handshake completed closes itself and reports
                // nothing.
                if (webSocketClient != this) {
                    close();
                    return;
                }
                //开启心跳
                if (mStep > 0) {
                    // The first ping goes out one second after opening; the runnable then keeps
                    // its own mStep period.
                    handler.postDelayed(runnable, 1 * 1000);
                }
                if (moduleListenerContext != null) {
                    JSONObject ret = new JSONObject();
                    setJSONObject(ret, "status", true);
                    setJSONObject(ret, "evenType", "Connected");
                    moduleListenerContext.success(ret, false);
                }
            }

            @Override
            public void onMessage(String message) {
                if (moduleListenerContext != null) {
                    JSONObject ret = new JSONObject();
                    setJSONObject(ret, "status", true);
                    setJSONObject(ret, "evenType", "ReturnData");
                    setJSONObject(ret, "data", message);
                    moduleListenerContext.success(ret, false);
                }

            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                if (moduleListenerContext != null) {
                    JSONObject ret = new JSONObject();
                    setJSONObject(ret, "status", true);
                    setJSONObject(ret, "evenType", "ReturnData");
                    // Binary frames are decoded as UTF-8 and delivered as the same ReturnData
                    // event as text frames.
                    setJSONObject(ret, "data", TopNTool.getString(bytes));
                    moduleListenerContext.success(ret, false);
                }

            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Only the current client clears the shared field and the heartbeat, but the
                // Closed event is sent for any client, including one replaced by open.
                if (webSocketClient == this) {
                    webSocketClient = null;
                    //移除心跳
                    handler.removeCallbacks(runnable);
                }
                if (moduleListenerContext != null) {
                    JSONObject ret = new JSONObject();
                    setJSONObject(ret, "status", true);
                    setJSONObject(ret, "evenType", "Closed");
                    setJSONObject(ret, "errorCode", code);
                    setJSONObject(ret, "errorMesage", reason);
                    moduleListenerContext.success(ret, false);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                //移除心跳
                if (webSocketClient == this) {
                    handler.removeCallbacks(runnable);
                }
                if (moduleListenerContext != null) {
                    JSONObject ret = new JSONObject();
                    setJSONObject(ret, "status", true);
                    setJSONObject(ret, "evenType", "Error");
                    setJSONObject(ret, "errorMesage", e.getMessage());
                    moduleListenerContext.success(ret, false);
                }
            }
        };
        webSocketClient.connect();
    }


    /**
     * Reports NOT_YET_CONNECTED when no client exists, so callers need no null check.
     */
    public static ReadyState getReadyState() {
        if (webSocketClient == null) {
            return ReadyState.NOT_YET_CONNECTED;
        }
        return webSocketClient.getReadyState();
    }


    /**
     * Empty keys are skipped and null values stored as an empty string; a JSONException is logged
     * and that key is left unset.
     */
    public static void setJSONObject(JSONObject data, String key, Object value) {
        try {
            if (!TextUtils.isEmpty(key)) {
                if (value == null) {
                    data.put(key, "");
                } else {
                    data.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
