/*
 * Static helpers shared across the SDK: strings by resource name, manifest meta-data, device facts
 * for a Statistic, screen shape, and public static fields holding float-window state. The IMEI and
 * MAC getters catch their failures and return "" so a missing permission yields an empty value.
 * getDeviceId and getOaid fill a Statistic later, so readers must wait for handler message 1 or
 * accept an empty OAID.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.a602.game602sdk.bean.Statistic;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CommonUtils {
    /** Where the float window sits (from the init reply); 0 = no float window. */
    public static int FLOAT_VIEW_LOCATION = 0;
    /** The float menu's red dot: 1 = gift, 2 = message, 3 = both. */
    public static int CHILD_SHOW = 0;
    /** The float menu's icon list, as the server sent it. */
    public static Object iconJson;

    /** The text of the string resource of that name. */
    public static String getString(Context context, String name) {
        // A missing resource returns the name itself, e.g. getString(ctx, "s602_loading") gives
        // "s602_loading" when no such string exists.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /** Keeps Android P from showing its "hidden API" warning dialog. */
    public static void closeAndroidPDialog() {
        // Reflects on a framework field; any failure is swallowed and the warning stays as it was.
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(thread, true);
        } catch (Throwable ignored) {
        }
    }

    private static String metaData(Activity activity, String key) {
        try {
            // An absent bundle, key or package gives ""; numeric values come back as their text,
            // e.g. integer meta-data 1001 as "1001".
            Bundle meta = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The game's 602 app id: manifest meta-data A602_GAME_ID. */
    public static String getGameAppID(Activity activity) {
        return metaData(activity, "A602_GAME_ID");
    }

    /** The game's 602 app name: manifest meta-data A602_GAME_NAME. */
    public static String getGameAppName(Activity activity) {
        return metaData(activity, "A602_GAME_NAME");
    }

    /** The channel, "uid" or "uid#suid": manifest meta-data A602_CHANNEL. */
    public static String getChannelByFile(Activity activity) {
        return metaData(activity, "A602_CHANNEL");
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    public static String getWifiMACAddress(Activity activity) {
        // Any exception, such as a missing ACCESS_WIFI_STATE, gives ""; a null from getMacAddress
        // is returned as null.
        try {
            WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Activity activity) {
        // A denied READ_PHONE_STATE throws SecurityException, which is caught, so both a denial
        // and a null id give "".
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Activity activity) {
        // Not wrapped in try; a null id becomes "".
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getScreenDpi(Activity activity) {
        return String.valueOf(activity.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Width then height in pixels for the current orientation, e.g. "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** The fallback device id, made from the device's own facts. */
    public static String getFallbackDeviceId(Activity activity) {
        // Needs no permission, so it still works when IMEI and MAC are denied.
        return MD5Util.MD5(Build.MANUFACTURER + Build.MODEL + getAndroidId(activity));
    }

    /** Sets the device's OAID as the MSA SDK answers it; empty until it answers. */
    public static void getOaid(final Statistic statistic, Activity activity) {
        // Cleared first so a read before the MSA SDK answers sees "" rather than an older value.
        statistic.setOaid("");
        MdidSdkHelper.InitSdk(activity, false, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // An unsupported device or a null supplier leaves the OAID as "".
                if (isSupport && supplier != null) {
                    statistic.setOaid(supplier.getOAID());
                }
            }
        });
    }

    /** A screen taller than 1.97 times its width (an all-screen phone). */
    public static boolean isAllScreenDevice(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // Long side over short side keeps the test the same in either orientation: 1080x2340 gives
        // 2.17, counted as all-screen, while 1080x1920 gives 1.78 and is not.
        float longSide = Math.max(dm.widthPixels, dm.heightPixels);
        float shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // A zero short side answers false rather than comparing Infinity or NaN.
        return shortSide > 0 && longSide / shortSide >= 1.97f;
    }

    /** Works out the device id off the main thread, sets it and then tells the handler (what 1). */
    public static void getDeviceId(final Statistic statistic, final Activity activity, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Android id, IMEI and MAC are joined with no separator before hashing, so denied
                // permissions shrink the input to the Android id alone, and a null MAC joins as
                // "null".
                statistic.setDeviceId(MD5Util.MD5(getAndroidId(activity) + getIMEI(activity) + getWifiMACAddress(activity)));
                // Sent after setDeviceId, so a handler acting on what 1 reads the new id; the
                // handler's own looper decides where that runs.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }
}
