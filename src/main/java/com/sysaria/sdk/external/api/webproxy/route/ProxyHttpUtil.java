/*
 * Packs an HTTP request into JSON bytes for the socket proxy: one JSONObject holding the url,
 * headers, optional params and body.
 */
package com.sysaria.sdk.external.api.webproxy.route;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyHttpUtil {

    /** An HTTP request packed for the socket proxy: url, headers, params and body as JSON bytes. */
    public static byte[] urlToPB(String url, JSONObject headers, Map<String, String> urlParams, String body, byte[] bodyBytes) {
        try {
            JSONObject request = new JSONObject();
            request.put("url", url);
            request.put("headers", headers);
            // The params key is left out entirely when no URL parameters are given.
            if (urlParams != null) {
                request.put("params", new JSONObject(urlParams));
            }
            // Raw body bytes take precedence over the body string when both are passed.
            request.put("body", bodyBytes != null ? new String(bodyBytes) : body);
            return request.toString().getBytes();
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and null is returned, so callers must
            // handle a null result.
            e.printStackTrace();
            return null;
        }
    }
}
