/*
 * Carries everything one request needs: target, query and body data, headers, timeout, transport
 * choice, encryption mode and result listener. The fields are filled only through HttpParamBuilder
 * in the same package. The network classes read them back through these getters, which turn maps
 * into string maps, merge query parameters into the address, and turn the method enum into the
 * numeric code Volley uses.
 */
package com.sysaria.sdk.external.api;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.sysaria.h5game.util.JSONUtils;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.utils.CollectionUtil;

import java.util.Map;

@Keep
public class HttpParam {


    /**
     * HttpRequester.buildBody uses the first non-empty of these three body sources, in the order
     * byteBody, strBody, bodyParams.
     */
    protected String strBody;
    protected byte[] byteBody;
    protected Map<String, Object> bodyParams;

    protected Map<String, Object> urlParams;
    protected String uri;

    protected Map<String, Object> headers;
    /**
     * HttpRequester.applyRetryPolicy replaces values below 1000 with 10000.
     */
    protected int timeoutMs;

    protected INetworkListener listener;
    /**
     * True asks for the socket path, but NetworkManager still uses HTTP unless the socket is
     * enabled and connected.
     */
    protected boolean useSocket;
    protected MethodType methodType;

    /**
     * A value of 1 derives the AES key from a built-in seed and the "time" header, and 2 uses
     * privateKey; any other value sends and receives plain data.
     */
    protected int encrypt;
    protected String privateKey;

    //内部使用
    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }
    //内部使用
    public String getBodyParams2Str() {
        String mapBody = JSONUtils.mergeHttpParams(bodyParams);
        SGameLog.i("HttpParam","MapBody: "+mapBody);
        return mapBody;
    }
    //内部使用
    public byte[] getByteBody() {
        SGameLog.i("HttpParam","ByteBody: "+byteBody);
        return byteBody;
    }
    //内部使用
    public int getEncrypt() {
        return encrypt;
    }

    //内部使用
    //获取uri和urlParams全部的数据
    public String getFullUrlByUri() {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        String urlParamStr = JSONUtils.mergeHttpParams(urlParams);
        if (TextUtils.isEmpty(urlParamStr)) {
            return uri;
        } else {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(uri);
            // For "/p?x=1" the merged parameters are appended after "&". For "/p?" or "/p?x=1&"
            // they are appended directly. For "/p" a "?" is added first.
            if (uri.contains("?")) {
                if (uri.endsWith("?")) {
                    urlBuilder.append(urlParamStr);
                } else if (uri.endsWith("&")) {
                    urlBuilder.append(urlParamStr);
                } else {
                    urlBuilder.append("&").append(urlParamStr);
                }
            } else {
                urlBuilder.append("?").append(urlParamStr);
            }
            return urlBuilder.toString();
        }
    }



    //内部使用
    public Map<String, String> getHeadersWithStrMap() {
        return CollectionUtil.toStringMap(headers);
    }
    //内部使用
    //用于控制volley重连
    public int getInitialTimeoutMs() {
        return timeoutMs;
    }
    //内部使用
    public INetworkListener getListener() {
        return listener;
    }

    //内部使用
    //0: GET, 1: POST
    public int getMethodType() {
        // Any value other than GET, including a null methodType, maps to 1, which is POST.
        return methodType == MethodType.GET ? 0 : 1;
    }

    //内部使用
    //私有密钥
    public String getPrivateKey() {
        return privateKey;
    }

    //内部使用
    public String getStrBody() {
        SGameLog.i("HttpParam","StrBody: "+strBody);
        return strBody;
    }

    //内部使用
    public Map<String, String> getUrlParamsWithStrMap() {
        return CollectionUtil.toStringMap(urlParams);
    }

    //内部使用
    public boolean isHttp() {
        return !useSocket;
    }
    //内部使用
    //是否加密
    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    //内部使用
    //清空NetworkListener, 传入的参数不会被使用
    public void setListener(INetworkListener listener) {
        // Both HTTP result handlers call this after delivering a result; because they check for a
        // listener first, a later callback for the same param delivers nothing.
        this.listener = null;
    }
}
