/*
 * Reads and writes strings and ints in the app's private s602_sp preferences file; a missing key
 * reads as an empty string or as 0.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("s602_sp", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // following get already sees the value.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
