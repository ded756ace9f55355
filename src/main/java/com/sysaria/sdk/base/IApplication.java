/*
 * Gives a plugin the Application itself, apart from IPlugin's Activity-based init.
 */
package com.sysaria.sdk.base;

import android.app.Application;

/**
 * A plugin that also needs the Application's onCreate.
 */
public interface IApplication {
    void onCreate(Application application);
}
