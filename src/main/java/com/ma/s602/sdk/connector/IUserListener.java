/*
 * SDK602 calls onLogin on broadcast 3, and onLogout on broadcast 13 or from logout().
 */
package com.ma.s602.sdk.connector;

import com.ma.s602.sdk.entiy.S6User;

/**
 * onLogin: 0 成功；onLogout: 16 成功，17 失败
 */
public interface IUserListener {
    void onLogin(int result, S6User user);

    void onLogout(int result, String ext);
}
