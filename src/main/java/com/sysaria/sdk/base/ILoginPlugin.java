/*
 * Login plugin: login also takes an SZRoleInfo, and both calls answer through IPluginCallback's
 * code and data.
 */
package com.sysaria.sdk.base;

import android.app.Activity;

import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;

public interface ILoginPlugin extends IPlugin {
    void login(Activity activity, IPluginCallback callback, SZRoleInfo roleInfo);

    void logout(Activity activity, IPluginCallback callback);
}
