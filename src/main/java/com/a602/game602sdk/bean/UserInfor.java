/*
 * Holds the current user's session and user tokens, id, name, phone number and isRealName text.
 * The phone number and isRealName have setters but no getters; the other fields are plain getter
 * and setter pairs.
 */
package com.a602.game602sdk.bean;

/**
 * 当前登录用户信息
 */
public class UserInfor {
    private String session_token;
    private String telephone_number;
    private String user_id;
    private String user_name;
    private String user_token;
    private String isRealName;

    public String getSession_token() { return session_token; }
    public void setSession_token(String session_token) { this.session_token = session_token; }
    public void setTelephone_number(String telephone_number) { this.telephone_number = telephone_number; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getUser_token() { return user_token; }
    public void setUser_token(String user_token) { this.user_token = user_token; }
    public void setIsRealName(String isRealName) { this.isRealName = isRealName; }
}
