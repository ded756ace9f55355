/*
 * Sends HttpParam requests through one Volley queue, which init must create before any send. send
 * first rejects a request that asks for mode-2 encryption without a key. It then builds a
 * JsonObjectRequest whose headers and body are computed from the param when Volley asks for them.
 * Both encryption modes use one AES key for the outgoing body and for the "data" field of the
 * reply. Each result reaches the param's listener once, after which the listener is cleared.
 * Caching is off and Volley retries are disabled.
 */
package com.sysaria.sdk.external.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.crypto.AesCipher;
import com.sysaria.sdk.crypto.ByteCodec;
import com.sysaria.sdk.utils.CollectionUtil;
import com.sysaria.sdk.utils.TextCodec;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class HttpRequester {


    private static HttpRequester instance;
    private RequestQueue volleyQueue;

    private HttpRequester() {

    }

    public static synchronized HttpRequester getInstance() {
        if (instance == null) {
            instance = new HttpRequester();
        }
        return instance;
    }

    /**
     * Returns the headers as strings and adds "Charset: UTF-8" unless the caller already set a
     * Charset header; with no headers at all, that is the only header sent.
     */
    private Map<String, String> buildHeaders(HttpParam httpParam) {
        Map<String, String> headerMap = httpParam.getHeadersWithStrMap();
        if (headerMap == null || headerMap.isEmpty()) {
            headerMap = new HashMap<String, String>();
            headerMap.put("Charset", "UTF-8");
            return headerMap;
        }
        if (!headerMap.containsKey("Charset")) {
            headerMap.put("Charset", "UTF-8");
        }
        // A header needs a name: one put under "" (UserCenterManager.buildHeaders) is not sent.
        headerMap.remove("");
        return headerMap;
    }
    /**
     * With a key, the whole reply is replaced by the JSON decrypted from its "data" string, so the
     * envelope fields are dropped. If decryption yields nothing or invalid JSON, the listener gets
     * an empty object. Without a key the reply passes through unchanged.
     */
    private JSONObject decryptResponse(HttpParam httpParam, JSONObject data) {
        String privateKey = getEncryptKey(httpParam);
        if (!TextUtils.isEmpty(privateKey)) {
            String content = data.optString("data");
            content = AesCipher.decrypt(content, privateKey);
            if (!TextUtils.isEmpty(content)) {
                try {
                    data = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                    data = new JSONObject();
                }
            } else {
                data = new JSONObject();
            }
        }
        return data;
    }
    /**
     * Volley's DefaultRetryPolicy takes the timeout, 0 retries and a backoff of 1. A timeout of 0
     * or 500 ms becomes 10000 ms, while the 60000 from HttpPoster stays as given.
     */
    private <T> void applyRetryPolicy(Request<T> request, int ms) {
        if (ms < 1000) {
            ms = 10000;
        }
        request.setRetryPolicy(new DefaultRetryPolicy(ms, 0, 1f));
    }

    private Response.Listener<JSONObject> createSuccessListener(final HttpParam httpParam) {
        return new Response.Listener<JSONObject>() { //返回数据
            @Override
            public void onResponse(JSONObject response) {
                SGameLog.v("NETWORK_HTTP", "onResponse:" + httpParam.getFullUrlByUri());
                INetworkListener listener = httpParam.getListener();
                if (listener != null) {
                    // Decryption runs inside Volley's response delivery, just before the listener
                    // is called.
                    response = decryptResponse(httpParam, response);
                    listener.onFinished(response);
                    httpParam.setListener(null);
                }
            }
        };
    }
    private Response.ErrorListener createErrorListener(final HttpParam httpParam) {
        return new Response.ErrorListener() { //返回错误
            @Override
            public void onErrorResponse(VolleyError error) {
                SGameLog.v("NETWORK_HTTP", "|" + httpParam.getFullUrlByUri() + "\n" + error.toString());
                INetworkListener listener = httpParam.getListener();
                if (listener != null) {
                    // The error text is the error's message, or its toString when there is no
                    // message. When the server sent a body, it becomes status|body|network time,
                    // for example "500|{...}|120".
                    String errorString = error.getMessage() == null ? error.toString() : error.getMessage();
                    NetworkResponse errorResponse = error.networkResponse;
                    if (errorResponse != null && errorResponse.data != null) {
                        errorString = errorResponse.statusCode + "|" + new String(errorResponse.data) + "|" + error.getNetworkTimeMs();
                    }
                    listener.onError(errorString);
                    httpParam.setListener(null);
                    if (error instanceof NetworkError) {

                    } else if (error instanceof TimeoutError) {

                    } else if (error instanceof ParseError) {

                    } else if (error instanceof ServerError) {

                    } else if (error instanceof AuthFailureError) {

                    }
                }
            }
        };
    }
    /**
     * Returns the first non-empty body source, in the order byte array, string, body map. With a
     * key, each candidate is encrypted in the same order and the first non-empty ciphertext wins.
     * Strings become bytes with the platform default charset, which on Android is UTF-8. Returns
     * null when nothing is available, and getBody then falls back to Volley's default body.
     */
    private byte[] buildBody(HttpParam httpParam) {
        String key = getEncryptKey(httpParam);
        if (TextUtils.isEmpty(key)) {
            byte[] bytes = httpParam.getByteBody();
            if (bytes != null && bytes.length > 0) {
                return bytes;
            }
            String strBody = httpParam.getStrBody();
            if (!TextUtils.isEmpty(strBody)) {
                return strBody.getBytes();
            }
            String bodyStr = httpParam.getBodyParams2Str();
            if (!TextUtils.isEmpty(bodyStr)) {
                return bodyStr.getBytes();
            }
        } else {
            byte[] content = null;
            byte[] bytesBody = httpParam.getByteBody();
            String s = AesCipher.encryptBytes(bytesBody, key);
            if (!TextUtils.isEmpty(s)) {
                content = s.getBytes();
            }
            if (content != null && content.length > 0) {
                return content;
            }
            String strBody = httpParam.getStrBody();
            s = AesCipher.encrypt(strBody, key);
            if (!TextUtils.isEmpty(s)) {
                return s.getBytes();
            }
            String bodyStr = httpParam.getBodyParams2Str();
            s = AesCipher.encrypt(bodyStr, key);
            if (!TextUtils.isEmpty(s)) {
                return s.getBytes();
            }
        }
        return null;
    }
    /**
     * The mode-1 key depends on the request's "time" header, so requests with different "time"
     * values get different keys, and the derived text is cut to its first 16 characters. Mode 2
     * returns privateKey, or null when it is empty. Any other mode gives null, which means no
     * encryption.
     */
    private String getEncryptKey(HttpParam httpParam) {
        String res = null;
        if (httpParam.getEncrypt() == 1) {
            Map<String, String> headers = httpParam.getHeadersWithStrMap();
            // 由内置种子和请求头中的 time 派生出16位密钥
            byte[] bs = CollectionUtil.decodeWithKey(
                    TextCodec.encodeWithKey(ByteCodec.decode(TextCodec.encode(CollectionUtil.KEY_SEED)), "HLGFFIf HIOei".getBytes()),
                    "8@^!dad!^df1f#ei");
            String s = TextCodec.encode(new String(bs) + "|" + headers.get("time"));
            if (TextUtils.isEmpty(s)) {
                res = null;
            } else {
                res = s.substring(0, 16);
            }
        } else if (httpParam.getEncrypt() == 2) {
            res = httpParam.getPrivateKey();
            if (!TextUtils.isEmpty(res)) {
                return res;
            } else {
                return null;
            }
        }
        return res;
    }
    /**
     * Only mode 2 is checked up front. A missing key reports the error to the listener on the
     * caller's thread, and the request is never queued.
     */
    private boolean checkEncryptParams(HttpParam httpParam) {
        if (2 == httpParam.encrypt && TextUtils.isEmpty(httpParam.getPrivateKey())) {
            if (httpParam.getListener() != null) {
                httpParam.getListener().onError("need encrypt, but privateKey is empty");
            }
            return false;
        }

        return true;
    }

    /**
     * Installs a process-wide CookieManager that accepts all cookies, which the default
     * HttpURLConnection stack then uses for every connection in the app, and then creates the
     * queue. Calling send before this leaves volleyQueue null.
     */
    public void init(Context context) {
        CookieManager manager = new CookieManager();
        manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(manager);
        volleyQueue = Volley.newRequestQueue(context);
    }
    void send(final HttpParam httpParam, boolean innerCall) {
        boolean isKeyAvailable = checkEncryptParams(httpParam);
        if (isKeyAvailable) {

            // The null JSON body passed here is superseded by the getBody override for POST
            // requests.
            JsonObjectRequest volleyReq = new JsonObjectRequest(httpParam.getMethodType(),
                    httpParam.getFullUrlByUri(), null,
                    createSuccessListener(httpParam), createErrorListener(httpParam)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError { //返回头部
                    return buildHeaders(httpParam);
                }
                @Override
                public byte[] getBody() { //返回请求体
                    // Only POST (method code 1) builds a body; GET falls through to Volley's
                    // default body.
                    if (1 == httpParam.getMethodType()) {
                        byte[] bytes = buildBody(httpParam);
                        if (bytes != null) {
                            return bytes;
                        }
                    }
                    return super.getBody();
                }
            };
            // Caching is turned off so that every call reaches the server.
            volleyReq.setShouldCache(false);
            applyRetryPolicy(volleyReq, httpParam.getInitialTimeoutMs());
            volleyQueue.add(volleyReq);
        }
    }

}
