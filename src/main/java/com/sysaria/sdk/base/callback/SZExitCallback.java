/*
 * Exit outcome for the game: success without data, or failure with a code and message.
 */
package com.sysaria.sdk.base.callback;

public interface SZExitCallback {
    void onExitSuccess();

    void onExitFail(int code, String msg);
}
