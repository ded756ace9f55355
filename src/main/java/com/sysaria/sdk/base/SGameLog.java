/*
 * Static log front for the SDK. Each one-argument method uses the tag SysaRiaSDK and calls its
 * two-argument form, which writes to android.util.Log only while the static debug flag is on.
 */
package com.sysaria.sdk.base;

import android.util.Log;

/**
 * The SDK's log. Nothing is written until the config turns debug mode on (sdkLogout, sdkSandBox
 * or the manifest's IS_SANDBOX).
 */
public class SGameLog {
    private static final String TAG = "SysaRiaSDK";
    /**
     * Starts false, so anything logged before setDebugMode(true) is dropped, not kept for later.
     */
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf lets a null message print as the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (debug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
