/*
 * Reads app facts for the SDK: the game id from manifest meta-data through DeviceUtils, the
 * installed versionName from PackageManager, and the active network through ConnectivityManager.
 * Each method keeps no state and answers an empty or default value instead of throwing when the
 * fact is missing.
 */
package com.sysaria.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {

    /** The manifest's SZ_GAME_ID as text. */
    public static String getGameId(Context context) {
        // An absent SZ_GAME_ID, or one not stored as an int, reads as 0, so this returns "0"
        // rather than null.
        return String.valueOf(DeviceUtils.getInt(context, "SZ_GAME_ID"));
    }

    /** The game's versionName, "" when its manifest gives none. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The active network's type name, e.g. "WIFI" or "MOBILE"; "" when there is none. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /**
     * True only when an active network exists and reports itself connected; a missing
     * ConnectivityManager counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
