/*
 * Bridges JavaScript calls to a WebSocket client. Each jsmethod_ call reads its arguments from a
 * UZModuleContext and answers once through success or error: the result carries a status flag, and
 * a failure adds a numeric code and message. A feature flag read in the constructor fixes one of
 * two modes for the module's life. In global mode every call forwards to the static state of
 * WebSocketDelegate. Otherwise the instance keeps its own client, listener context and heartbeat
 * settings, reports Connected, ReturnData, Closed and Error events to the registered listener, and
 * uses a Handler-driven runnable to send the ping text while the connection is open.
 */
package com.minetix.zhaofei.websocket;

import android.os.Handler;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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

public class WebSocketModule extends UZModule {

    private String modulename = "webSocket";
    /**
     * Chooses between WebSocketDelegate's static state (true) and this instance's own fields
     * (false) in every method below.
     */
    private Boolean mIsGlobal = true;

    /**
     * Listener for instance mode; it stays null until addEventListener runs, and events raised
     * while it is null are dropped.
     */
    private UZModuleContext moduleListenerContext;

    private boolean mIsBtyes = false;
    /**
     * Heartbeat period in seconds; open overwrites it with pingInterval, whose default is 0, which
     * turns the heartbeat off.
     */
    private int mStep = 1;
    private String mPingData = "ping";
    private WebSocketClient webSocketClient;


    public WebSocketModule(UZWebView webView) {
        super(webView);
            // Any exception while reading or comparing the feature value leaves global mode on.
            try{
                String isGlobal=getFeatureValue(modulename,"isGlobal");
                if("true".endsWith(isGlobal)){
                    mIsGlobal =true;
                }else{
                    mIsGlobal =false;
                }
            }catch (Exception e){
                mIsGlobal =true;
            }
    }

    /**
     * Only stores the context; events are later delivered with success(ret, false), so the same JS
     * callback can fire many times.
     */
    public void jsmethod_addEventListener(UZModuleContext moduleContext){
        if(mIsGlobal){
            WebSocketDelegate.moduleListenerContext=moduleContext;
        }else {
            moduleListenerContext=moduleContext;
        }
    }



    public void jsmethod_open(UZModuleContext moduleContext){
        String url = moduleContext.optString("url");
        // pingInterval is in seconds; 0 or less means no heartbeat is started when the connection
        // opens.
        int pingInterval = moduleContext.optInt("pingInterval",0);
        String pingData = moduleContext.optString("pingData","ping");
        JSONObject headers = moduleContext.optJSONObject("headers");
        JSONArray protocols = moduleContext.optJSONArray("protocols");
        boolean isBtyes = moduleContext.optBoolean("isBtyes",false);

        // Error code 1 is an empty url, code 2 is an already open connection, and code -1 is a URI
        // that fails to parse.
        if(TextUtils.isEmpty(url)){
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret,"status",false);
            setJSONObject(err,"code",1);
            setJSONObject(err,"msg","url不能为空");
            moduleContext.error(ret,err,true);
        }else {
            // Each header value is read with optString, so a non-string value such as
            // {"token":123} is sent as the header "token: 123".
            Map<String, String> httpHeaders = new HashMap<>();
            if(headers != null){

                Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = headers.optString(key,"");
                    httpHeaders.put(key, value);
                }
            }
            if(mIsGlobal){
                // Only an OPEN connection blocks a new open; a connection that is still connecting
                // or closing is replaced.
                if(WebSocketDelegate.getReadyState().equals(ReadyState.OPEN)){
                    JSONObject ret = new JSONObject();
                    JSONObject err = new JSONObject();
                    setJSONObject(ret,"status",false);
                    setJSONObject(err,"code",2);
                    setJSONObject(err,"msg","已经存在连接，请先断开链接");
                    moduleContext.error(ret,err,true);
                    return;
                }
                // Settings are stored on the delegate before open so that its connection uses the
                // values from this call.
                WebSocketDelegate.mStep = pingInterval;
                WebSocketDelegate.mPingData = pingData;
                WebSocketDelegate.mIsBtyes = isBtyes;
                try {
                    WebSocketDelegate.open(url,httpHeaders,protocols);
                } catch (URISyntaxException e) {
                    JSONObject ret = new JSONObject();
                    JSONObject err = new JSONObject();
                    setJSONObject(ret,"status",false);
                    setJSONObject(err,"code",-1);
                    setJSONObject(err,"msg",e.getMessage());
                    moduleContext.error(ret,err,true);
                    return;
                }
            }else {
                if(getReadyState().equals(ReadyState.OPEN)){
                    JSONObject ret = new JSONObject();
                    JSONObject err = new JSONObject();
                    setJSONObject(ret,"status",false);
                    setJSONObject(err,"code",2);
                    setJSONObject(err,"msg","已经存在连接，请先断开链接");
                    moduleContext.error(ret,err,true);
                    return;
                }
                mStep = pingInterval;
                mPingData = pingData;
                mIsBtyes = isBtyes;
                try{

                    List<IExtension> inputExtensions = new ArrayList<>();
                    List<IProtocol> inputProtocols = new ArrayList<>();
                    Draft draft = new Draft_6455();


                    // Each non-empty entry adds one DefaultExtension and one Protocol; for
                    // example, ["chat",""] yields one extension and the protocol "chat". If every
                    // entry is empty, the draft is still rebuilt with empty lists.
                    if(protocols != null && protocols.length() > 0){

                        for(int i = 0;i < protocols.length();i++){
                            String temp = protocols.optString(i);
                            if(!TextUtils.isEmpty(temp)){
                                inputExtensions.add(new DefaultExtension());
                                inputProtocols.add(new Protocol(temp));
                            }
                        }

                        draft = new Draft_6455(inputExtensions,inputProtocols);
                    }


                    // The previous client is closed and its heartbeat unscheduled before the field
                    // is reassigned, so at most one client here owns the shared runnable.
                    if(webSocketClient != null){
                        webSocketClient.close();
                        handler.removeCallbacks(runnable);
                    }
                    webSocketClient = new WebSocketClient(new URI(url),draft,httpHeaders) {
                        @Override
                        public void onOpen(ServerHandshake serverHandshake) {
                            // A client that has already been replaced by a later open closes
                            // itself on connect instead of starting a heartbeat or raising
                            // Connected.
                            if(webSocketClient != this){
                                close();
                                return;
                            }
                            // The first ping runs 1 s after connect; with mStep = 5 pings go out
                            // at about 1 s, 6 s and 11 s.
                            if (mStep > 0) {
                                //开启心跳检测
                                handler.postDelayed(runnable,1000);
                            }
                            if(moduleListenerContext!=null){
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret,"status",true);
                                setJSONObject(ret,"evenType","Connected");
                                moduleListenerContext.success(ret, false);
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                            if(moduleListenerContext!=null){
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret,"status",true);
                                setJSONObject(ret,"evenType","ReturnData");
                                setJSONObject(ret,"data",message);
                                moduleListenerContext.success(ret, false);
                            }
                        }

                        @Override
                        public void onMessage(ByteBuffer bytes) {
                            if(moduleListenerContext!=null){
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret,"status",true);
                                setJSONObject(ret,"evenType","ReturnData");
                                // Binary frames are turned into a string by TopNTool.getString, so
                                // listeners receive ReturnData with string data for both frame
                                // types.
                                setJSONObject(ret,"data",TopNTool.getString(bytes));
                                moduleListenerContext.success(ret, false);
                            }
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote) {

                            // The identity check keeps a close event from an old, replaced client
                            // from clearing the current client or its heartbeat. Clearing the
                            // field makes getReadyState report NOT_YET_CONNECTED again.
                            if(webSocketClient == this){
                                webSocketClient = null;
                                handler.removeCallbacks(runnable);
                            }

                            if(moduleListenerContext!=null){
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret,"status",true);
                                setJSONObject(ret,"evenType","Closed");
                                setJSONObject(ret,"errorCode",code);
                                setJSONObject(ret,"errorMesage",reason);
                                moduleListenerContext.success(ret, false);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // Unlike onClose, an error keeps the client reference, so the state
                            // keeps coming from the client after the heartbeat stops.
                            if(webSocketClient == this){
                                handler.removeCallbacks(runnable);
                            }
                            if(moduleListenerContext!=null){
                                JSONObject ret = new JSONObject();
                                setJSONObject(ret,"status",true);
                                setJSONObject(ret,"evenType","Error");
                                setJSONObject(ret,"errorMesage",e.getMessage());
                                moduleListenerContext.success(ret, false);
                            }
                        }
                    };
                    // connect starts the handshake without waiting for it, so the success below
                    // means only that the attempt started; the outcome arrives as listener events.
                    webSocketClient.connect();
                }catch (URISyntaxException e){
                    JSONObject ret = new JSONObject();
                    JSONObject err = new JSONObject();
                    setJSONObject(ret,"status",false);
                    setJSONObject(err,"code", -1);
                    setJSONObject(err,"msg",e.getMessage());
                    moduleContext.error(ret,err,true);
                    return;
                }
            }


            // Both modes reach this point only when no earlier branch returned an error.
            JSONObject ret = new JSONObject();
            setJSONObject(ret,"status",true);
            moduleContext.success(ret,true);

        }

    }

    public void jsmethod_send(UZModuleContext moduleContext){
        boolean isBtyes;
        if(mIsGlobal){
            // NOT_YET_CONNECTED (code 1) is told apart from any other non-OPEN state (code 2),
            // such as connecting or closed.
            if(WebSocketDelegate.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)){
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                setJSONObject(ret,"status",false);
                setJSONObject(err,"code",1);
                setJSONObject(err,"msg","请先调用open接口");
                moduleContext.error(ret,err,true);
                return;
            }
            if(!WebSocketDelegate.getReadyState().equals(ReadyState.OPEN)){
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                setJSONObject(ret,"status",false);
                setJSONObject(err,"code",2);
                setJSONObject(err,"msg","连接未成功");
                moduleContext.error(ret,err,true);
                return;
            }

            // A per-call isBtyes overrides the mode chosen at open; when absent, the value given
            // to open is used.
            isBtyes = moduleContext.optBoolean("isBtyes",WebSocketDelegate.mIsBtyes);
        }else {
            if(getReadyState().equals(ReadyState.NOT_YET_CONNECTED)){
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                setJSONObject(ret,"status",false);
                setJSONObject(err,"code",1);
                setJSONObject(err,"msg","请先调用open接口");
                moduleContext.error(ret,err,true);
                return;
            }
            if(!getReadyState().equals(ReadyState.OPEN)){
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                setJSONObject(ret,"status",false);
                setJSONObject(err,"code",2);
                setJSONObject(err,"msg","连接未成功");
                moduleContext.error(ret,err,true);
                return;
            }
            isBtyes = moduleContext.optBoolean("isBtyes",mIsBtyes);
        }

        // Only a String or a JSONObject is sent; any other type, or no data at all, falls to the
        // code -1 branch.
        Object data = moduleContext.optObject("data");

        if(data instanceof String){
            String temp = data.toString();
            if(mIsGlobal){
                // In bytes mode the text is converted by TopNTool.getByteBuffer and sent as a
                // binary frame; otherwise it goes out as a text frame.
                if(isBtyes){
                    WebSocketDelegate.webSocketClient.send(TopNTool.getByteBuffer(temp));
                }else {
                    WebSocketDelegate.webSocketClient.send(temp);
                }
            }else {
                if(isBtyes){
                    webSocketClient.send(TopNTool.getByteBuffer(temp));
                }else{
                    webSocketClient.send(temp);
                }
            }

            JSONObject ret = new JSONObject();
            setJSONObject(ret,"status",true);
            moduleContext.success(ret,true);
        }else if(data instanceof JSONObject){

            // A JSONObject is sent as its serialized text, for example {"a":1}, so the receiver
            // gets JSON text rather than an object.
            String temp = data.toString();
            if(mIsGlobal){
                if(isBtyes){
                    WebSocketDelegate.webSocketClient.send(TopNTool.getByteBuffer(temp));
                }else {
                    WebSocketDelegate.webSocketClient.send(temp);
                }
            }else {
                if(isBtyes){
                    webSocketClient.send(TopNTool.getByteBuffer(temp));
                }else{
                    webSocketClient.send(temp);
                }
            }

            JSONObject ret = new JSONObject();
            setJSONObject(ret,"status",true);
            moduleContext.success(ret,true);
        }else{
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            setJSONObject(ret,"status",false);
            setJSONObject(err,"code",-1);
            setJSONObject(err,"msg","data is null");
            moduleContext.error(ret,err,true);
        }

    }

    public void jsmethod_close(UZModuleContext moduleContext){
        if(mIsGlobal){
            // Only NOT_YET_CONNECTED is rejected; a client that is connecting, closing or closed
            // still has close called on it.
            if(WebSocketDelegate.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)){
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                setJSONObject(ret,"status",false);
                setJSONObject(err,"code",1);
                setJSONObject(err,"msg","请先调用open接口");
                moduleContext.error(ret,err,true);
                return;
            }
            WebSocketDelegate.webSocketClient.close();
        }else {
            // After onClose has cleared the field, the state reads NOT_YET_CONNECTED, so closing
            // again reports code 1.
            if(getReadyState().equals(ReadyState.NOT_YET_CONNECTED)){
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                setJSONObject(ret,"status",false);
                setJSONObject(err,"code",1);
                setJSONObject(err,"msg","请先调用open接口");
                moduleContext.error(ret,err,true);
                return;
            }
            webSocketClient.close();
        }

        JSONObject ret = new JSONObject();
        setJSONObject(ret,"status",true);
        moduleContext.success(ret,true);
    }

    /* 同步方法 */
    public ModuleResult jsmethod_getConnectState_sync(UZModuleContext moduleContext){
        ModuleResult result;
        // State is the ReadyState enum name, such as "OPEN" or "NOT_YET_CONNECTED".
        if(mIsGlobal){
            JSONObject ret = new JSONObject();
            setJSONObject(ret,"status",true);
            setJSONObject(ret,"State",WebSocketDelegate.getReadyState().name());
            result = new ModuleResult(ret);
        }else {
            JSONObject ret = new JSONObject();
            setJSONObject(ret,"status",true);
            setJSONObject(ret,"State",getReadyState().name());
            result = new ModuleResult(ret);
        }
        return result;
    }


    @Override
    protected void onClean() {
        super.onClean();
        // Only instance mode tears down here; a global connection and its listener stay in
        // WebSocketDelegate after this module is cleaned.
        if(!mIsGlobal){
            if(webSocketClient != null){
                webSocketClient.close();
            }
            webSocketClient = null;
            moduleListenerContext = null;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the module, so the
     * heartbeat runs on that thread.
     */
    Handler handler = new Handler();
    //心跳检测
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //每隔mStep秒进行一次对长连接的心跳检测
            if (webSocketClient == null) {
                handler.removeCallbacks(runnable);
                return;
            }

            // The next run is scheduled before the send, so the loop keeps going even if this ping
            // is skipped because the state is not OPEN.
            handler.postDelayed(this, mStep * 1000);

            if(getReadyState().equals(ReadyState.OPEN)){
                // The ping is always sent as a text frame, whatever isBtyes was set to.
                webSocketClient.send(mPingData);
            }
        }
    };



    /**
     * With no client, NOT_YET_CONNECTED is reported, which the send and close checks treat as
     * "open was not called".
     */
    public ReadyState getReadyState(){
        return webSocketClient == null ? ReadyState.NOT_YET_CONNECTED : webSocketClient.getReadyState();
    }

    /**
     * A JSONException from put is printed and swallowed, so the key is left out and the caller
     * carries on building the response.
     */
    public void setJSONObject(JSONObject data,String key,Object value){
        try {
            data.put(key,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
