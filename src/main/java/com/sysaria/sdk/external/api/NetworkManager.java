/*
 * Entry point for sending requests: it holds the shared HttpRequester and SocketClient and decides
 * for each request which one carries it. init must run first, because it creates the Volley queue
 * from the application context. The socket path is used only while socketAvailable is set, the
 * request did not ask for HTTP, and the socket reports connected. Every other request, including
 * socket requests during an outage, goes over HTTP.
 */
package com.sysaria.sdk.external.api;

import android.content.Context;

import com.sysaria.sdk.base.SGameLog;

import java.util.Map;

public class NetworkManager {


    private static HttpRequester httpRequester;
    private static SocketClient socketClient;

    private static NetworkManager instance;

    private Context appContext;
    private Map<String, Object> extraParams = null;
    private boolean initialized = false;
    private boolean enabled = true;


    /**
     * Starts false, so every request goes over HTTP until setSocketAvailable(true) is called;
     * SocketClient sets it back to false after a socket send timeout.
     */
    private boolean socketAvailable = false;


    private NetworkManager() {
        super();
        httpRequester = HttpRequester.getInstance();
        socketClient = SocketClient.getInstance();
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public Context getContext() {
        return this.appContext;
    }
    public void init(Context context) {
        this.appContext = context.getApplicationContext();
        httpRequester.init(this.appContext);

        this.initialized = true;
    }

    public void send(HttpParam httpParam) {
        dispatchRequest(httpParam,false);
    }
    public void dispatchRequest(HttpParam httpParam, boolean innerCall) {
        // A null param is only logged, since there is no listener to notify.
        if (httpParam == null) {
            SGameLog.d("SDK_NETWORK", "htppParam is null");
        }
        else {
            SGameLog.d("SDK_NETWORK","isSocketAvailable:"+socketAvailable+" httpParam.isHttp():"+httpParam.isHttp()+" mSocket.socketConnect():"+ socketClient.isSocketConnected());
            if (socketAvailable && !httpParam.isHttp() && socketClient.isSocketConnected()) { //socket
                socketClient.sendRequest(httpParam);
            } else {
                httpRequester.send(httpParam, innerCall);
            }

        }
    }
    public void setSocketAvailable(boolean socketAvailable) {
        this.socketAvailable = socketAvailable;
    }
}
