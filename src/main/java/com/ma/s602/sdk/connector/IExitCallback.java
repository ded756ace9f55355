/*
 * SDK602 calls onExit with the dialog's choice, or onNoExiterProvide with null before init.
 */
package com.ma.s602.sdk.connector;

public interface IExitCallback {
    void onExit(boolean isCloseSDK);

    void onNoExiterProvide(IExitSdk exitSdk);
}
