/*
 * Runs SDK setup when the app process starts: onCreate first calls the framework's onCreate and
 * then attach. attach only forwards the Application to SDKInitializer.init, so a game's own
 * Application gets the same setup with one call.
 */
package com.sysaria.sdk;

import android.app.Application;

import com.sysaria.sdk.info.SDKInitializer;

/**
 * The game's Application (manifest android:name). A game with an Application of its own calls
 * {@link #attach(Application)} from its onCreate instead.
 */
public class SysaRiaSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        attach(this);
    }

    /** Reads the config asset, builds the plugin registry and creates the plugins. */
    public static void attach(Application application) {
        SDKInitializer.init(application);
    }
}
