/*
 * Shortcut for POST requests whose body is already a string. It builds an HttpParam with a
 * 60-second timeout, chooses the transport from the URL, and hands the param to NetworkManager.
 * The single instance is created on first use.
 */
package com.sysaria.sdk.external.api;

import java.util.Map;

public class HttpPoster {
    private static HttpPoster instance;

    public static HttpPoster getInstance() {
        if (instance == null) {
            instance = new HttpPoster();
        }
        return instance;
    }

    //uri全路径
    public void postRequest(String uri, Map<String, Object> headerParams, String body, INetworkListener responeListener) {
        //网络请求
        HttpParamBuilder builder = new HttpParamBuilder();
        builder.setUri(uri)
                .setMethodType(MethodType.POST)
                .setHeaders(headerParams)
                .setHttpType(UrlBuilder.isHttpUrl(uri))
                .setStrBody(body)
                .setTimeoutMs(60000)
                .setListener(responeListener);
        // Returns once the request is handed over; the outcome arrives later through the listener.
        NetworkManager.getInstance().send(builder.getHttpParam());
    }
}
