/*
 * Fluent builder that fills one HttpParam created with the builder. Every setter writes straight
 * into that instance and returns the builder. getHttpParam hands out the same object, so setter
 * calls made afterwards still change a param that was already passed on.
 */
package com.sysaria.sdk.external.api;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class HttpParamBuilder {


    private final HttpParam P = new HttpParam();

    public HttpParam getHttpParam() {
        return P;
    }

    public HttpParamBuilder setBodyParams(Map<String, Object> bodyParams) {
        P.bodyParams = bodyParams;
        return this;
    }

    //直接传入数据
    public HttpParamBuilder setByteBody(byte[] byteBody) {
        P.byteBody = byteBody;
        return this;
    }
    //对body进行加密
    public HttpParamBuilder setEncrypt(int encrypt) {
        // Values 1 and 2 select a key source in HttpRequester.getEncryptKey. With 2, setPrivateKey
        // must also be given, or the request fails before it is queued.
        P.encrypt = encrypt;
        return this;
    }

    //请求头信息
    public HttpParamBuilder setHeaders(Map<String, Object> headers) {
        P.headers = headers;
        return this;
    }
    //设置请求方式(http/https/socket)
    public HttpParamBuilder setHttpType(boolean isHttp) {
        // Stored inverted: passing true clears useSocket, so HttpParam.isHttp then returns true.
        P.useSocket = !(isHttp);
        return this;
    }
    //请求结果回调
    public HttpParamBuilder setListener(INetworkListener listener) {
        P.listener = listener;
        return this;
    }
    //设置请求方式GET/POST
    public HttpParamBuilder setMethodType(MethodType methodType) {
        P.methodType = methodType;
        return this;
    }
    //私钥
    public HttpParamBuilder setPrivateKey(String privateKey) {
        P.privateKey = privateKey;
        return this;
    }

    public HttpParamBuilder setStrBody(String strBody) {
        P.strBody = strBody;
        return this;
    }
    //设置超时时间
    public HttpParamBuilder setTimeoutMs(int timeoutMs) {
        // Values below 1000, including an unset 0, become 10000 ms when the request is queued.
        P.timeoutMs = timeoutMs;
        return this;
    }
    //设置Uri
    public HttpParamBuilder setUri(String uri) {
        P.uri = uri;
        return this;
    }

    public HttpParamBuilder setUrlParams(Map<String, Object> urlParams) {
        P.urlParams = urlParams;
        return this;
    }
}
