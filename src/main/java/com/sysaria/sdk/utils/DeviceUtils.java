/*
 * Reads device facts and the app's manifest meta-data for the SDK. getInt and getBoolean both go
 * through metaData, which fetches ApplicationInfo with GET_META_DATA on every call and falls back
 * to an empty Bundle, so absent keys give the Bundle defaults. The OAID is the one piece of state:
 * setOaid stores it in a static field that getOaid returns, and it stays null until set.
 */
package com.sysaria.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts and the app's manifest meta-data.
 */
public class DeviceUtils {
    private static String oaid;

    static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /** A manifest meta-data int, 0 when absent. */
    public static int getInt(Context context, String key) {
        return metaData(context).getInt(key);
    }

    /** A manifest meta-data boolean, false when absent. */
    public static boolean getBoolean(Context context, String key) {
        return metaData(context).getBoolean(key);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getChannelId() {
        return Build.SERIAL;
    }

    public static String getIpAddress(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order. Any exception
            // yields "" instead, including a null interface list that Collections.list cannot
            // read.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address: fall through
        }
        return "";
    }

    /**
     * The value is shared process-wide, and a later call overwrites it; getOaid returns null if
     * this has not run yet.
     */
    public static void setOaid(String id) {
        oaid = id;
    }

    public static String getOaid() {
        return oaid;
    }
}
