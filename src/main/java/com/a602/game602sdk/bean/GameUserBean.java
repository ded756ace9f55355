/*
 * Holds the logged-in user's token, phone number, id, name and session token as snake_case fields
 * with plain getters and setters. is_set_password has a setter only. SetRealNameActivity reads
 * login_token from it through ToolsBeanUtils.
 */
package com.a602.game602sdk.bean;

/**
 * 游戏用户对象
 */
public class GameUserBean {
    private String login_token;
    private String mobile;
    private String user_id;
    private String user_name;
    private String session_token;
    private int is_set_password;

    public String getLogin_token() { return login_token; }
    public void setLogin_token(String login_token) { this.login_token = login_token; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getSession_token() { return session_token; }
    public void setSession_token(String session_token) { this.session_token = session_token; }
    public void setIs_set_password(int is_set_password) { this.is_set_password = is_set_password; }
}
