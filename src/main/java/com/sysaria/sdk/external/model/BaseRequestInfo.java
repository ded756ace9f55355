package com.sysaria.sdk.external.model;

public class BaseRequestInfo extends CommonParams {
    public void setSessionToken(String sessionToken) { this.sessionToken = sessionToken; }
}
