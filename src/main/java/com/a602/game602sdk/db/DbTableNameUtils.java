/*
 * Column names of the saved-accounts table, kept in one place so writes and reads use the same
 * text.
 */
package com.a602.game602sdk.db;

/**
 * 保存账号表的列名
 */
public class DbTableNameUtils {
    public static final String USER_NAME = "user_name";
    public static final String USER_PASSWORD = "password";
    public static final String USER_ID = "user_id";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_SESS_TOKEN = "sess_token";
    public static final String USER_TELE_NUMBER = "telephone_number";
    public static final String SET_PASS = "set_pass";
}
