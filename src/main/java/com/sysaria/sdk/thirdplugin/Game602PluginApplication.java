/*
 * Application subclass that runs the SDK602 application setup first, then attaches the SysaRia SDK
 * to it.
 */
package com.sysaria.sdk.thirdplugin;

import com.ma.s602.sdk.app.S6Application;
import com.sysaria.sdk.SysaRiaSDKApplication;

public class Game602PluginApplication extends S6Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SysaRiaSDKApplication.attach(this);
    }

}
