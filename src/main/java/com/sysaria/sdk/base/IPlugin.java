/*
 * Base of every plugin. init and exit both take the Activity and answer with an int code and
 * String data.
 */
package com.sysaria.sdk.base;

import android.app.Activity;

import com.sysaria.sdk.base.callback.IPluginCallback;

/**
 * A plugin named by the config; created by name with a public no-arg constructor.
 */
public interface IPlugin {
    void init(Activity activity, IPluginCallback callback);

    void exit(Activity activity, IPluginCallback callback);
}
