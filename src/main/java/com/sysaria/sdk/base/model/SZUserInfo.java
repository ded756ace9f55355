/*
 * Mutable holder for the user handed to the game. All six fields are set through setters, but only
 * uid, token and username can be read back. Every field stays null until its setter runs, and no
 * setter checks its argument.
 */
package com.sysaria.sdk.base.model;

/**
 * The logged-in user as the game receives it.
 */
public class SZUserInfo {
    private String uid;
    private String token;
    private String username;
    private String loginTypeName;
    private String ext;
    private String channelId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setLoginTypeName(String loginTypeName) {
        this.loginTypeName = loginTypeName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
