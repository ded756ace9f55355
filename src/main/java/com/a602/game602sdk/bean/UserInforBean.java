/*
 * One saved account, fixed at construction: name, password, user id and user token, with getters
 * only. toString leaves out the password and token, so printing a bean does not show them.
 */
package com.a602.game602sdk.bean;

/**
 * 本地保存的账号(数据库一行)
 */
public class UserInforBean {
    private final String user_name;
    private final String password;
    private final String user_id;
    private final String user_token;

    public UserInforBean(String user_name, String password, String user_id, String user_token) {
        this.user_name = user_name;
        this.password = password;
        this.user_id = user_id;
        this.user_token = user_token;
    }

    public String getUser_name() { return user_name; }
    public String getPassword() { return password; }
    public String getUser_id() { return user_id; }
    public String getUser_token() { return user_token; }

    @Override
    public String toString() {
        return "UserInforBean{user_name=" + user_name + ", user_id=" + user_id + "}";
    }
}
