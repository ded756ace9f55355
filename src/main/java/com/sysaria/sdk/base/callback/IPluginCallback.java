/*
 * Single result channel every plugin answers through: an int code plus String data.
 */
package com.sysaria.sdk.base.callback;

public interface IPluginCallback {
    void onFinished(int code, String data);
}
