/*
 * Init, login and logout each have a success method and a failure method, and each failure carries
 * an int code and a message. Login success also passes an isChangeUser flag.
 */
package com.sysaria.sdk.base.callback;

import com.sysaria.sdk.base.model.SZUserInfo;

/**
 * The game's callback for init, login and logout.
 */
public interface SZSDKCallback {
    void onInitSuccess();

    void onInitFail(int code, String msg);

    void onLoginSuccess(SZUserInfo userInfo, boolean isChangeUser);

    void onLoginFail(int code, String msg);

    void onLogoutSuccess();

    void onLogoutFail(int code, String msg);
}
