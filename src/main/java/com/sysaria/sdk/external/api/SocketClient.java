/*
 * Sends HttpParam requests through a proxy socket instead of HTTP. sendRequest packs the URL,
 * headers and body into bytes with ProxyHttpUtil and sends them with message type 101.
 * handleSocketResult then turns the callback state into a listener call inside a Runnable posted
 * with ThreadUtils. A send timeout marks the socket unavailable in NetworkManager and closes the
 * proxy, so later requests use HTTP. No encryption or decryption is applied on this path.
 */
package com.sysaria.sdk.external.api;

import com.google.gson.Gson;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.api.webproxy.ProxyClient;
import com.sysaria.sdk.external.api.webproxy.SocketCallback;
import com.sysaria.sdk.external.api.webproxy.model.ProxyResponse;
import com.sysaria.sdk.external.api.webproxy.node.NodeMessage;
import com.sysaria.sdk.external.api.webproxy.route.ProxyHttpUtil;
import com.sysaria.sdk.utils.CollectionUtil;
import com.sysaria.sdk.utils.ThreadUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SocketClient {


    private ProxyClient socketProxy;

    private static SocketClient instance;
    private SocketClient() {

    }

    public static synchronized SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    /**
     * Maps proxy states as follows: 0 is success, -1 a failed send, -2 a timeout, -3 an expired
     * callback, and any other value unknown. Every outcome, success or error, reaches the listener
     * from inside the posted Runnable.
     */
    private void handleSocketResult(final String url,final int ret, final Object data, final INetworkListener cb, final long costTime) {

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                String tips = null;
                switch (ret) {
                    case -3:
                        tips = "callback expired";
                        break;
                    case -2:
                        tips = "send request timeout";
                        SGameLog.i("NETWORK_SOCKET", tips);
                        // This is the only state that changes shared routing: the socket stays
                        // disabled until something calls setSocketAvailable(true) again.
                        NetworkManager.getInstance().setSocketAvailable(false);
                        socketProxy.close();
                        break;
                    case -1:
                        tips = "send request failed";
                        break;
                    case 0: //正常返回
                        // Success with no listener or no data returns quietly, without an error or
                        // a timing record.
                        if (cb != null && data != null) {
                            NodeMessage nodeMessage = (NodeMessage) data;
                            ProxyResponse response = null;
                            String response_str = null;
                            try {
                                response = new Gson().fromJson(new String(nodeMessage.getData()), ProxyResponse.class);
                                if (response == null) {
                                    // Gson returns null for an empty payload; the listener then
                                    // receives a null response, so it must accept null.
                                    cb.onFinished(null);
                                    return;
                                } else {
                                    response_str = response.getContent();
                                    SGameLog.i("NETWORK_SOCKET", "response:-->" + response_str);
                                    JSONObject jsonObject = new JSONObject(response_str);
                                    try {
                                        // A "ret" of 1 counts as success. Any other int becomes an
                                        // error such as "socket return ret = 0". A body without an
                                        // int "ret" is passed on whole.
                                        int oriRet = jsonObject.getInt("ret");
                                        if (oriRet == 1) {
                                            cb.onFinished(jsonObject);
                                            return;
                                        } else {
                                            tips = "socket return ret = " + oriRet;
                                        }
                                    } catch (JSONException e) {
                                        cb.onFinished(jsonObject);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                tips = "send request getdata JSONException: " + e.toString();
                                e.printStackTrace();
                            }
                            // Reached only when parsing failed or "ret" was not 1; every
                            // successful branch has already returned.
                            break;
                        }
                        return;
                    default:
                        tips = "unknown ret value";
                        break;
                }
                // recordRequestTime currently does nothing, so this call has no effect.
                recordRequestTime(url,tips, costTime);
                // Error states and failed parses reach the listener here, only when a tip was set
                // and a listener exists.
                if (tips != null && cb != null) {
                    cb.onError(tips);
                }
            }
        });
    }

    /**
     * If the URL cannot be packed, the error is reported at once on the caller's thread. Otherwise
     * timing starts just before sending, so costTime covers only the proxy round trip.
     */
    private void sendSocketRequest(final String url, final INetworkListener listener, JSONObject headers, Map<String, String> urlParams, String http_body, byte[] body_bytes) {
        SGameLog.i("NETWORK_SOCKET", "NetworkSocket sendRequest: " + url);
        byte[] bs = ProxyHttpUtil.urlToPB(url, headers, urlParams, http_body, body_bytes);
        if (bs == null) {
            SGameLog.i("SDK_NETWORK", "NetworkSocket bs error");
            if (listener != null) {
                recordRequestTime(url, "NetworkSocket ProxyHttpUtil.UrlToPB exception", 0);
                listener.onError("NetworkSocket ProxyHttpUtil.UrlToPB exception");
            }
            return;
        }
        final long startTime = System.currentTimeMillis();

        // GET and POST requests both use this same message type.
        socketProxy.sendData(101, bs, new SocketCallback() {
            @Override
            public void onResult(int state, Object data) {
                long costTime = System.currentTimeMillis() - startTime;
                handleSocketResult(url,state, data, listener, costTime);
            }
        });
    }
    // 请求耗时上报, 目前不做任何处理
    private void recordRequestTime(String url,String tips, long time) {
    }

    /**
     * Query parameters are already merged into the URL in both branches. GET sends no body. POST
     * passes the body map, the string body and the byte body together, with the body map going
     * into the argument named urlParams.
     */
    void sendRequest(HttpParam httpParam) {
        if (httpParam.getMethodType() == 0) {   //get

            sendSocketRequest(
                    httpParam.getFullUrlByUri(),
                    httpParam.getListener(),
                    new JSONObject(httpParam.getHeadersWithStrMap()),
                    null,
                    null,
                    null
            );
        } else { //post
            sendSocketRequest(
                    httpParam.getFullUrlByUri(),
                    httpParam.getListener(),
                    new JSONObject(httpParam.getHeadersWithStrMap()),
                    CollectionUtil.toStringMap(httpParam.getBodyParams()),
                    httpParam.getStrBody(),
                    httpParam.getByteBody()
            );
        }
    }
    boolean isSocketConnected() {
        // Counts as connected only when a proxy exists and its state is 2.
        boolean ret = (socketProxy == null) ? false : socketProxy.getState() == 2;
        return ret;
    }

}
