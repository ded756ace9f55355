/*
 * The kinds of login result handed to OnLoginBackListener.onLogin.
 */
package com.a602.game602sdk.enumtion;

/**
 * 登录结果的方式
 */
public enum PublicEnum {
    REGISTER_REPEAT, REGISTER, PASSWORD, PHONENUMBER
}
